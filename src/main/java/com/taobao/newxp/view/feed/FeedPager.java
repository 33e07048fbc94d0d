/*
 * Builds the large-image card shown as a page in a feed pager. The constructor fills the title,
 * the price row and the image height, and onAttachedToWindow requests the image once the card is
 * attached without a drawable. When there is no price, the price row is removed and the public
 * mReduceHeight records the space it took. The public imageHeight records the pixel height chosen
 * for the image. The static dip2px and px2dip convert between dp and pixels and are also called
 * from FeedItemView.
 */
package com.taobao.newxp.view.feed;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
 * xp feed viewpage 大图插卡view
 */
public class FeedPager extends FrameLayout {

    ExchangeDataService mExchangeDataService;
    Promoter mPromoter;
    CYCImageView mImageView;
    /**
     * Pixels saved by hiding the price row; stays 0 when a price is shown.
     */
    public int mReduceHeight = 0;
    public int imageHeight = 0;

    public FeedPager(Context context, Promoter promoter, ExchangeDataService exchangeDataService) {
        super(context);

        this.mExchangeDataService = exchangeDataService;
        this.mPromoter = promoter;
        View cntView = View.inflate(context, FeedRes.layout_taobao_xp_feed_style_pager(context), this);

        TextView textV = (TextView) cntView.findViewById(FeedRes.taobao_xp_title(context));
        // An empty title falls back to the description.
        if (!TextUtils.isEmpty(mPromoter.title)) {
            textV.setText(mPromoter.title);
        } else {
            textV.setText(mPromoter.description);
        }

        TextView textPrice = (TextView) cntView.findViewById(FeedRes.taobao_xp_price(context));
        if (TextUtils.isEmpty(promoter.price)) {
            RelativeLayout rlrootPrice = (RelativeLayout) cntView.findViewById(FeedRes.taobao_xp_root_price(context));
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            // height saved by hiding the price row
            mReduceHeight = (int) (textPrice.getLineHeight() + metrics.density * 2);
            rlrootPrice.setVisibility(View.GONE);
        } else {
            // A positive promoter price is shown as the current price with the regular price
            // struck through. Otherwise the regular price goes in the promoter-price view, and the
            // struck-through view is hidden but keeps its space.
            if (promoter.promoterPrice > 0) {
                TextView textPromoterPrice = (TextView) cntView.findViewById(FeedRes.taobao_xp_promoterPrice(context));
                textPromoterPrice.setText("¥ " + promoter.promoterPrice);
                textPrice.setText("¥ " + promoter.price);
                textPrice.getPaint().setFlags(textPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                TextView textSell = (TextView) cntView.findViewById(FeedRes.taobao_xp_sell(context));
                // Sales text appears only for counts of zero or more; a lower count leaves the
                // layout's text.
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
                // Example: "640x200" at density 2.0 gives 400 px, below the cap of dip2px(300) =
                // 600 px, so it stays 400; "640x400" would give 800 and be cut to 600. Without
                // landing_size the height is 150 dp. A parse failure leaves imageHeight at 0 and
                // the layout untouched.
                int height = Integer.parseInt(str[1]);
                imageHeight = dip2px(context, height);

                if (imageHeight > dip2px(context, 300)) {
                    imageHeight = dip2px(context, 300);
                }
            } else {
                imageHeight = dip2px(context, 150);
            }

            ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
            lp.height = imageHeight;
        } catch (Exception e) {
        }

        mImageView.setImageDrawable(null);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Loading happens only while the image has no drawable, which the constructor guarantees
        // for the first attach.
        if (mImageView.getDrawable() == null) {

            if(TextUtils.isEmpty(mExchangeDataService.getEntity().landing_size)) {
                FeedViewFactory.getImageFetcher().loadImage(mPromoter.img, mImageView);
            } else {
                try {
                    String[] str = mExchangeDataService.getEntity().landing_size.split("x");
                    // Width and height from landing_size go to the sized loader; a parse failure
                    // falls back to the unsized load.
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
     * Divides by density and adds 0.5 before truncating, so positive input rounds to the nearest
     * dp: 301 px at density 2.0 gives 150.5 + 0.5 = 151.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Multiplies by density and rounds the same way: 150 dp at density 1.5 gives 225.5, which is
     * truncated to 225.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
