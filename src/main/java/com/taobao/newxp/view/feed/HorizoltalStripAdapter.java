/*
 * Supplies a HorizontalStrip with one fixed-width item view per promoter, choosing the app or the
 * plain item view by isApp and giving each the same ExchangeDataService. Only view creation and
 * the child count carry data. The image, dimension, fit-view, height and observer hooks do nothing
 * or return null, and there is no leading margin.
 */
package com.taobao.newxp.view.feed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.newxp.Promoter;
import com.taobao.newxp.controller.ExchangeDataService;

import java.util.List;

public class HorizoltalStripAdapter implements IStripAdapter {

    /**
     * The item count and positions come straight from this list.
     */
    List<Promoter> promoters;
    /**
     * Pixel width given to every item, while the height matches the parent.
     */
    int width;
    /**
     * Flags copied into each item view; both stay false when a shorter constructor is used.
     */
    public boolean isCornerImage;
    public boolean isApp;
    ExchangeDataService mExchangeDataService;

    public HorizoltalStripAdapter(List<Promoter> promoters, int width, ExchangeDataService mExchangeDataService) {
        super();
        this.promoters = promoters;
        this.width = width;
        this.mExchangeDataService = mExchangeDataService;
    }

    public HorizoltalStripAdapter(List<Promoter> promoters, int width, ExchangeDataService mExchangeDataService,
            boolean isCornerImage) {
        super();
        this.promoters = promoters;
        this.width = width;
        this.mExchangeDataService = mExchangeDataService;
        this.isCornerImage = isCornerImage;
    }

    public HorizoltalStripAdapter(List<Promoter> promoters, int width, ExchangeDataService mExchangeDataService,
                                  boolean isCornerImage, boolean isApp) {
        super();
        this.promoters = promoters;
        this.width = width;
        this.mExchangeDataService = mExchangeDataService;
        this.isCornerImage = isCornerImage;
        this.isApp = isApp;
    }

    @Override
    public View getViewAt(Context context, HorizontalStrip strip, int position) {
        // A fresh view is built on every call with no reuse, and an out-of-range position throws
        // from List.get.
        Promoter promoter = promoters.get(position);
        FrameLayout layout;
        if (isApp) {
            // The service reaches the item both through its constructor and again through
            // setService.
            layout = new FeedItemViewApp(context, promoter, mExchangeDataService);
            ((FeedItemViewApp) layout).isCornerImage = isCornerImage;
            ((FeedItemViewApp) layout).setService(mExchangeDataService);
            layout.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            layout = new FeedItemView(context, promoter, mExchangeDataService);
            ((FeedItemView) layout).isCornerImage = isCornerImage;
            ((FeedItemView) layout).setService(mExchangeDataService);
            layout.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return layout;
    }

    @Override
    public int getChildCount() {
        return promoters.size();
    }

    @Override
    public boolean hasLeadingMargin() {
        return false;
    }

    @Override
    public void setTotalHeight(int l) {
    }

    @Override
    public void registerDataSetObserver(HorizontalStrip.DataSetObserver mDataSetObserver) {
    }

    /**
     * No drawables are provided, so callers get null for every position.
     */
    @Override
    public Drawable getImageAt(int position) {
        return null;
    }

    @Override
    public void getImageDimensionAt(int position, Dimension dimension, float scale) {
    }

    @Override
    public View getFitView(Context context, int width, int height, int position) {
        return null;
    }

}
