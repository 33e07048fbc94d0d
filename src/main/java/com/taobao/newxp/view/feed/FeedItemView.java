/*
 * Builds one large-image ad card for a feed list from a Promoter and an ExchangeDataService. The
 * constructor inflates the layout, fills either the ad-words title or the price row, and sizes the
 * image from the service entity's landing_size. onAttachedToWindow starts the image download the
 * first time the card is attached. The constructor clears the image, so the first attach finds no
 * drawable and issues a request. setService swaps the service whose entity the load reads, so it
 * has to be called before attachment to affect the image.
 */
package com.taobao.newxp.view.feed;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.newxp.Promoter;
import com.taobao.newxp.controller.ExchangeDataService;
import com.taobao.newxp.view.widget.CYCImageView;

/**
 * xp feed list 大图插卡view
 */
public class FeedItemView extends FrameLayout {

    /**
     * Read again in onAttachedToWindow, so its entity must be non-null when the card is attached.
     */
    ExchangeDataService mExchangeDataService;
    Promoter mPromoter;
    CYCImageView mImageView;

    int mScreenWidth;
    public int imageHeight;
    /**
     * Set by callers before attachment; when true, the card loads the promoter icon through the
     * corner loader instead of the sized main image.
     */
    public boolean isCornerImage;

    public FeedItemView(Context context, Promoter promoter, ExchangeDataService exchangeDataService) {
        super(context);
        this.mExchangeDataService = exchangeDataService;

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        mScreenWidth = display.getWidth();

        this.mPromoter = promoter;
        View cntView = View.inflate(context, FeedRes.layout_taobao_xp_feed_style_simple(context), this);

        TextView textV = (TextView) cntView.findViewById(FeedRes.taobao_xp_title(context));
        textV.setText(mPromoter.ad_words);

        RelativeLayout rlrootPrice = (RelativeLayout) cntView.findViewById(FeedRes.taobao_xp_root_price(context));
        // There are three cases. If neither price nor ad words is set, both rows are hidden with
        // GONE and take no space. If only ad words are set, the price row keeps its space as
        // INVISIBLE and the title is shown. Any non-empty price shows the price row and hides the
        // title as INVISIBLE, whatever ad_words holds.
        if (TextUtils.isEmpty(promoter.price) && TextUtils.isEmpty(promoter.ad_words)) {
            rlrootPrice.setVisibility(View.GONE);
            textV.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(promoter.price) && !TextUtils.isEmpty(promoter.ad_words)) {
            rlrootPrice.setVisibility(View.INVISIBLE);
            textV.setVisibility(View.VISIBLE);
        } else {
            textV.setVisibility(View.INVISIBLE);
            rlrootPrice.setVisibility(View.VISIBLE);
            TextView textPromoterPrice = (TextView) cntView.findViewById(FeedRes.taobao_xp_promoterPrice(context));
            // A positive promoter price is shown first, with the regular price struck through
            // beside it; otherwise the regular price alone goes in the promoter-price view.
            if (promoter.promoterPrice > 0) {
                textPromoterPrice.setText("¥ " + promoter.promoterPrice);
                TextView textPrice = (TextView) cntView.findViewById(FeedRes.taobao_xp_price(context));
                textPrice.setText("¥ " + promoter.price);
                textPrice.getPaint().setFlags(textPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                TextView textSell = (TextView) cntView.findViewById(FeedRes.taobao_xp_sell(context));
                // A negative sales count leaves the layout's text in the sales view; a count of
                // zero or more reads as monthly sales of N orders.
                if (promoter.sell > -1) {
                    textSell.setText("月销" + promoter.sell + "笔");
                }
            } else {
                textPromoterPrice.setText("¥ " + promoter.price);

                TextView textPrice = (TextView) cntView.findViewById(FeedRes.taobao_xp_price(context));
                textPrice.setVisibility(View.INVISIBLE);

                TextView textSell = (TextView) cntView.findViewById(FeedRes.taobao_xp_sell(context));
                if (promoter.sell > -1) {
                    textSell.setText("月销" + promoter.sell + "笔");
                }
            }

        }

        mImageView = (CYCImageView) cntView.findViewById(FeedRes.taobao_xp_image(context));
        try {
            // landing_size has the form "<width>x<height>"
            if(!TextUtils.isEmpty(mExchangeDataService.getEntity().landing_size)) {
                String[] str = mExchangeDataService.getEntity().landing_size.split("x");
                // Example: "640x200" splits into ["640", "200"], and at density 2.0 the height
                // becomes 400 px, which the next check caps at dip2px(100) = 200 px. A missing "x"
                // or a non-numeric part throws, and the catch skips both the assignment and the
                // layout change, leaving imageHeight at 0.
                int height = Integer.parseInt(str[1]);
                imageHeight = FeedPager.dip2px(context, height);
                if (imageHeight > FeedPager.dip2px(context, 100)) {
                    imageHeight = FeedPager.dip2px(context, 100);
                }
            } else {
                imageHeight = FeedPager.dip2px(context, 100);
            }
            ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
            lp.height = imageHeight;
        } catch (Exception e) {
        }

        // Clearing the drawable makes the first onAttachedToWindow see null and start the
        // download.
        mImageView.setImageDrawable(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Loading is skipped when the image already holds a drawable, so reattaching the same card
        // does not request it again.
        if (mImageView.getDrawable() == null) {
            if (isCornerImage) {
                FeedViewFactory.getImageFetcher().loadImageCorner(mPromoter.icon, mImageView);
            } else {
                if(TextUtils.isEmpty(mExchangeDataService.getEntity().landing_size)) {
                    FeedViewFactory.getImageFetcher().loadImage(mPromoter.img, mImageView);
                } else {
                    try {
                        String[] str = mExchangeDataService.getEntity().landing_size.split("x");
                        // The width and height parsed from landing_size go to the sized loader; if
                        // either part fails to parse, the catch falls back to the unsized load of
                        // the same image.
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
