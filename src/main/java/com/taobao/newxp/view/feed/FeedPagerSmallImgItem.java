/*
 * Builds the small-image item card for the feed pager. The constructor switches between a
 * title-with-new-tip layout and a title-with-price layout, sizes the image from landing_size, and
 * clears the image so onAttachedToWindow requests it on first attachment. Prices follow the same
 * rule as the other feed cards: a struck-through regular price appears beside a positive promoter
 * price. The image height is capped at 100 dp. setService swaps the service whose entity the load
 * reads.
 */
package com.taobao.newxp.view.feed;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.newxp.Promoter;
import com.taobao.newxp.controller.ExchangeDataService;
import com.taobao.newxp.view.widget.CYCImageView;

/**
 * xp feed viewpage item部分的小图插卡
 */
public class FeedPagerSmallImgItem extends FrameLayout {

    ExchangeDataService mExchangeDataService;
    Promoter mPromoter;
    CYCImageView mImageView;
    public int mReduceHeight = 0;
    public int imageHeight = 0;

    public FeedPagerSmallImgItem(Context context, Promoter promoter, ExchangeDataService exchangeDataService) {
        super(context);

        this.mExchangeDataService = exchangeDataService;
        this.mPromoter = promoter;
        View cntView = View.inflate(context, FeedRes.layout_taobao_xp_feed_style_pager_smallimg_item(context), this);

        TextView textV = (TextView) cntView.findViewById(FeedRes.taobao_xp_title(context));
        textV.setText(mPromoter.title);

        // The "new" tip and the price row alternate: after the branch below, exactly one of them
        // is visible.
        TextView textNew = (TextView) cntView.findViewById(FeedRes.taobao_xp_tip_new(context));
            
        TextView textPrice = (TextView) cntView.findViewById(FeedRes.taobao_xp_price(context));
        RelativeLayout rlrootPrice = (RelativeLayout) cntView.findViewById(FeedRes.taobao_xp_root_price(context));
        if (TextUtils.isEmpty(promoter.price)) {
            rlrootPrice.setVisibility(View.GONE);
            textNew.setVisibility(View.VISIBLE);
            // Without a price the title is set to 18 sp; with a price it keeps the layout's size.
            textV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        } else {
            // These wrap_content params replace the title's inflated params, so its placement
            // comes only from them: a 20 dp top margin, which is 40 px at density 2.0.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, dip2px(context, 20), 0, 0);
            textV.setLayoutParams(lp);
            rlrootPrice.setVisibility(View.VISIBLE);
            textNew.setVisibility(View.GONE);
            // With a positive promoter price, both prices are shown and the regular one is struck
            // through. Otherwise the regular price appears alone in the promoter-price view, and
            // the other view is hidden but keeps its space.
            if (promoter.promoterPrice > 0) {
                TextView textPromoterPrice = (TextView) cntView.findViewById(FeedRes.taobao_xp_promoterPrice(context));
                textPromoterPrice.setText("¥ " + promoter.promoterPrice);
                textPrice.setText("¥ " + promoter.price);
                textPrice.getPaint().setFlags(textPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                TextView textSell = (TextView) cntView.findViewById(FeedRes.taobao_xp_sell(context));
                // Negative counts leave the layout's text in the sales view.
                if (promoter.sell > -1) {
                    textSell.setText("月销" + promoter.sell + "笔");
                }
            } else {
                TextView textPromoterPrice = (TextView) cntView.findViewById(FeedRes.taobao_xp_promoterPrice(context));
                textPromoterPrice.setText("¥ " + promoter.price);
                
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
                int height = Integer.parseInt(str[1]);
                // Example: "200x150" at density 2.0 gives 300 px, which is capped to dip2px(100) =
                // 200 px and set on the image's layout params. Without landing_size, imageHeight
                // records 100 dp but the layout height stays as inflated. A parse failure leaves
                // imageHeight at 0.
                imageHeight = dip2px(context, height);
                
                if (imageHeight > dip2px(context, 100)) {
                    imageHeight = dip2px(context, 100);
                }
                
                ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
                lp.height = imageHeight;
            } else {
                imageHeight = dip2px(context, 100);
            }
        } catch (Exception e) {
        }

        mImageView.setImageDrawable(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Requests the image only while it has no drawable, which the constructor ensures for the
        // first attach.
        if (mImageView.getDrawable() == null) {

            if(TextUtils.isEmpty(mExchangeDataService.getEntity().landing_size)) {
                FeedViewFactory.getImageFetcher().loadImage(mPromoter.img, mImageView);
            } else {
                try {
                    String[] str = mExchangeDataService.getEntity().landing_size.split("x");
                    // Width and height from landing_size go to the sized loader; if they fail to
                    // parse, the card falls back to the unsized load.
                    FeedViewFactory.getImageFetcher().loadImage(mPromoter.img, mImageView,
                            Integer.parseInt(str[0]), Integer.parseInt(str[1]), mExchangeDataService, mPromoter, false);
                } catch (Exception e) {
                    e.printStackTrace();
                    FeedViewFactory.getImageFetcher().loadImage(mPromoter.img, mImageView);
                }
            }

        }
    }

    public void setService(ExchangeDataService e){
        this.mExchangeDataService = e;
    }

    /**
     * Positive input rounds to the nearest dp: 250 px at density 2.0 gives 125 + 0.5 = 125.5,
     * which is truncated to 125.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 100 dp at density 2.0 gives 200.5, which is truncated to 200.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
