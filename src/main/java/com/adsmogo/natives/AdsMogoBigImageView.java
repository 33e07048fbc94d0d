/*
 * Builds a feed ad view with a title over an image. The constructor inflates a layout, hides the
 * price block, sets the title and sizes the image height from a dp value. Image loading waits for
 * onAttachedToWindow, which fetches the URL and reports onShow to the listener given through
 * setListener. Clicks anywhere on the view go to the same listener.
 */
package com.adsmogo.natives;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adsmogo.listener.AdsMogoNativeViewListener;
import com.taobao.newxp.view.feed.FeedRes;
import com.taobao.newxp.view.feed.FeedViewFactory;
import com.taobao.newxp.view.widget.CYCImageView;

public class AdsMogoBigImageView extends RelativeLayout {

    private CYCImageView mImageView;
    private AdsMogoNativeViewListener listener;
    private String imgUrl;

    public AdsMogoBigImageView(final Context context, String title, String img, int height) {
        super(context);
        imgUrl = img;
        View view = View.inflate(context,
            FeedRes.layout_taobao_xp_feed_style_pager(context), this);
        TextView textV = (TextView) view.findViewById(FeedRes
            .taobao_xp_title(context));
        mImageView = (CYCImageView) view
            .findViewById(FeedRes.taobao_xp_image(context));
        RelativeLayout rlrootPrice = (RelativeLayout) view
        .findViewById(FeedRes
            .taobao_xp_root_price(context));
        // The views looked up here may be missing from the layout, so each one is touched only
        // when it was found.
        if (rlrootPrice != null) {
            rlrootPrice.setVisibility(View.GONE);
        }
        if (textV != null) {
            textV.setText(title);
        }
        try {
            int i = 0;
            // The height comes in as dp and is capped at 200 dp, and zero gives 180 dp. At density
            // 2.0, 150 becomes 300 px, 250 is cut to 400 px and 0 gives 360 px.
            if (height != 0) {
                i = dip2px(context, height);
                if (i > dip2px(context, 200f)) {
                    i = dip2px(context, 200f);
                }
            } else {
                i = dip2px(context, 180f);
            }
            mImageView.getLayoutParams().height = i;
        } catch (Exception e) {
        }
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClicked();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This only runs while the image has no drawable, so a view attached again after its image
        // is set neither reloads nor reports another show.
        if (mImageView.getDrawable() == null) {
            if (!TextUtils.isEmpty(imgUrl)) {
                FeedViewFactory.getImageFetcher().loadImage(imgUrl, mImageView);
            }
            if (listener != null)
                listener.onShow(this);
        }
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    public void setListener(AdsMogoNativeViewListener listener) {
        this.listener = listener;
    }
}
