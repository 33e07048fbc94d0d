/*
 * Builds a feed ad view with a small image and two text fields, hides the price block and sizes
 * the image height from a dp value. The constructor clears the image so that onAttachedToWindow,
 * which loads only when no drawable is present, fetches the URL on the first attach. It then
 * reports onShow to the listener given through setListener, and clicks on the whole view go to
 * that same listener.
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

public class AdsMogoSmallImageView extends RelativeLayout {

    private CYCImageView mImageView;
    private AdsMogoNativeViewListener listener;
    private String imgUrl;

    public AdsMogoSmallImageView(Context context, String title, String tip,
            String img, int height) {
        super(context);
        this.imgUrl = img;
        View view = View.inflate(context,
                FeedRes.layout_taobao_xp_feed_style_pager_smallimg_item(context), this);
        TextView textTitle = (TextView) view.findViewById(FeedRes
                .taobao_xp_title(context));
        // The title view gets tip, and the tip view, made visible below, gets title. These views
        // are used without null checks, so the layout must hold each id.
        textTitle.setText(tip);
        TextView textTip = (TextView) view.findViewById(FeedRes
                .taobao_xp_tip_new(context));
        RelativeLayout rlrootPrice = (RelativeLayout) view
                .findViewById(FeedRes
                        .taobao_xp_root_price(context));
        rlrootPrice.setVisibility(View.GONE);
        textTip.setVisibility(View.VISIBLE);
        textTip.setText(title);
        mImageView = (CYCImageView) view
                .findViewById(FeedRes.taobao_xp_image(context));
        try {
            int i = 0;
            // Height in dp is capped at 100 dp, and zero also gives 100 dp. At density 1.5, 40
            // becomes 60 px, while 120 is cut to 150 px.
            if (height != 0) {
                i = dip2px(context, height);
                if (i > dip2px(context, 100f)) {
                    i = dip2px(context, 100f);
                }
            } else {
                i = dip2px(context, 100f);
            }
            mImageView.getLayoutParams().height = i;
        } catch (Exception e) {
        }
        mImageView.setImageDrawable(null);

        setOnClickListener(new OnClickListener() {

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

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 33 dp at density 1.5 is 49.5,
     * which gives 50 px.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    public void setListener(AdsMogoNativeViewListener listener) {
        this.listener = listener;
    }
}
