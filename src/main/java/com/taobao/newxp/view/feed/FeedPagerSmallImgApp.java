/*
 * Builds a small-image app card for the feed pager. The constructor fills the title and
 * description, sizes the image from landing_size and wires the download button, while
 * onAttachedToWindow requests the image once the card is attached without a drawable. The button
 * hands the promoter, the context and the current service to DisplayManager.adpter, so a service
 * set later through setService is the one used at click time. The card loads through the corner
 * loader on every path except the sized load.
 */
package com.taobao.newxp.view.feed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.newxp.Promoter;
import com.taobao.newxp.controller.DisplayManager;
import com.taobao.newxp.controller.ExchangeDataService;
import com.taobao.newxp.view.widget.CYCImageView;

public class FeedPagerSmallImgApp extends FrameLayout {

    ExchangeDataService mExchangeDataService;
    Promoter mPromoter;
    CYCImageView mImageView;
    public int mReduceHeight = 0;
    public int imageHeight = 0;

    public FeedPagerSmallImgApp(Context context, Promoter promoter, ExchangeDataService exchangeDataService) {
        super(context);

        this.mExchangeDataService = exchangeDataService;
        this.mPromoter = promoter;
        View cntView = View.inflate(context, FeedRes.layout_taobao_xp_feed_style_pager_smallimg_app(context), this);

        TextView textV = (TextView) cntView.findViewById(FeedRes.taobao_xp_title(context));
        textV.setText(mPromoter.title);
        
        TextView textDes = (TextView) cntView.findViewById(FeedRes.taobao_xp_des(context));
        textDes.setText(mPromoter.description);

        mImageView = (CYCImageView) cntView.findViewById(FeedRes.taobao_xp_image(context));

        try {
            // landing_size has the form "<width>x<height>"
            if(!TextUtils.isEmpty(mExchangeDataService.getEntity().landing_size)) {
                String[] str = mExchangeDataService.getEntity().landing_size.split("x");
                int height = Integer.parseInt(str[1]);
                // Example: "120x80" at density 2.0 gives 160 px, which is capped at dip2px(60) =
                // 120 px and applied to the image's layout params.
                imageHeight = dip2px(context, height);
                if (imageHeight > dip2px(context, 60)) {
                    imageHeight = dip2px(context, 60);
                }
                ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
                lp.height = imageHeight;
            } else {
                // In this branch only imageHeight records 60 dp; the image keeps the height from
                // the inflated layout.
                imageHeight = dip2px(context, 60);
            }
        } catch (Exception e) {
        }

        mImageView.setImageDrawable(null);
        
        Button button = (Button) cntView.findViewById(FeedRes.taobao_xp_download(context));
        button.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Reads mExchangeDataService when clicked, not when the listener is created.
                DisplayManager.adpter(mPromoter, getContext(), mExchangeDataService, true);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor cleared the drawable, so the first attach always requests the image;
        // later attaches with a drawable already set skip the request.
        if (mImageView.getDrawable() == null) {

            if(TextUtils.isEmpty(mExchangeDataService.getEntity().landing_size)) {
                FeedViewFactory.getImageFetcher().loadImageCorner(mPromoter.img, mImageView);
            } else {
                try {
                    String[] str = mExchangeDataService.getEntity().landing_size.split("x");
                    // Here the last argument is true, where the other feed cards pass false; a
                    // parse failure of landing_size falls back to the corner loader.
                    FeedViewFactory.getImageFetcher().loadImage(mPromoter.img, mImageView,
                            Integer.parseInt(str[0]), Integer.parseInt(str[1]), mExchangeDataService, mPromoter, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    FeedViewFactory.getImageFetcher().loadImageCorner(mPromoter.img, mImageView);
                }
            }

        }
    }

    public void setService(ExchangeDataService e){
        this.mExchangeDataService = e;
    }

    /**
     * Same rounding as FeedPager.px2dip: 120 px at density 1.5 gives 80 + 0.5 = 80.5, which is
     * truncated to 80.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 60 dp at density 3.0 gives 180.5, which is truncated to 180.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
