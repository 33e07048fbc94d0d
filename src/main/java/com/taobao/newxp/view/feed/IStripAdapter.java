package com.taobao.newxp.view.feed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Supplies the cards of a HorizontalStrip.
 */
public interface IStripAdapter {

    /** The card at the position; its LayoutParams give its width in px. */
    View getViewAt(Context context, HorizontalStrip strip, int position);

    /** The number of cards. */
    int getChildCount();

    /** Whether the strip puts a margin before the first card. */
    boolean hasLeadingMargin();

    /** Told the strip's measured height. */
    void setTotalHeight(int height);

    /** The strip registers an observer whose onChanged rebuilds the cards. */
    void registerDataSetObserver(HorizontalStrip.DataSetObserver observer);

    Drawable getImageAt(int position);

    void getImageDimensionAt(int position, Dimension dimension, float scale);

    View getFitView(Context context, int width, int height, int position);
}
