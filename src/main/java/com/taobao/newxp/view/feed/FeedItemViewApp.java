/*
 * Builds an app-style feed card that shows only the promoter title and an image. The constructor
 * inflates the layout, sets the title and clears the image. onAttachedToWindow then starts the
 * image load the first time the card is attached without a drawable. The image view is put in
 * auto-fit height mode, and landing_size is read only when choosing between the sized and unsized
 * loader.
 */
package com.taobao.newxp.view.feed;

import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.newxp.Promoter;
import com.taobao.newxp.controller.ExchangeDataService;
import com.taobao.newxp.view.widget.CYCImageView;

/**
 * xp feed list 大图插卡view
 */
public class FeedItemViewApp extends FrameLayout {

    ExchangeDataService mExchangeDataService;
    Promoter mPromoter;
    CYCImageView mImageView;

    int mScreenWidth;
    public int imageHeight;
    /**
     * When set before attachment, the card loads the promoter icon through the corner loader
     * instead of the main image.
     */
    public boolean isCornerImage;

    public FeedItemViewApp(Context context, Promoter promoter, ExchangeDataService exchangeDataService) {
        super(context);
        this.mExchangeDataService = exchangeDataService;

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        mScreenWidth = display.getWidth();

        this.mPromoter = promoter;
        View cntView = View.inflate(context, FeedRes.layout_taobao_xp_feed_style_simple_app(context), this);

        TextView textV = (TextView) cntView.findViewById(FeedRes.taobao_xp_title(context));
        textV.setText(mPromoter.title);

        mImageView = (CYCImageView) cntView.findViewById(FeedRes.taobao_xp_image(context));
        mImageView.setAutoFitHeight(true);
        // Clearing the drawable makes the first attach see null and start the download.
        mImageView.setImageDrawable(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mImageView.getDrawable() == null) {
            if (isCornerImage) {
                FeedViewFactory.getImageFetcher().loadImageCorner(mPromoter.icon, mImageView);
            } else {
                if(TextUtils.isEmpty(mExchangeDataService.getEntity().landing_size)) {
                    FeedViewFactory.getImageFetcher().loadImage(mPromoter.img, mImageView);
                } else {
                    try {
                        // "640x200" yields width 640 and height 200 for the sized loader; a value
                        // without "x" or with non-numeric parts throws, and the card falls back to
                        // the unsized load.
                        String[] str = mExchangeDataService.getEntity().landing_size.split("x");
                        FeedViewFactory.getImageFetcher().loadImage(mPromoter.img, mImageView,
                                Integer.parseInt(str[0]), Integer.parseInt(str[1]), mExchangeDataService, mPromoter, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FeedViewFactory.getImageFetcher().loadImage(mPromoter.img, mImageView);
                    }
                }
            }
        }
    }

    public void setService(ExchangeDataService e){
        this.mExchangeDataService = e;
    }
}
