package com.taobao.newxp.view.feed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A HorizontalStrip that reports a tap on a card, and whose drag scrolling can be turned off.
 */
public class ItemClickStrip extends HorizontalStrip {

    /** Told the tapped card and its position. */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mOnItemClickListener;

    public ItemClickStrip(Context context) {
        super(context);
    }

    public ItemClickStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /** False stops drag scrolling; taps still reach the listener. */
    public void setScrollAble(boolean scrollAble) {
        mScrollAble = scrollAble;
    }

    @Override
    protected void onTap(float x, float y) {
        if (mOnItemClickListener == null) {
            return;
        }
        int cx = (int) x + getScrollX();
        int cy = (int) y + getScrollY();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE && cx >= child.getLeft() && cx < child.getRight()
                    && cy >= child.getTop() && cy < child.getBottom()) {
                mOnItemClickListener.onItemClick(child, i);
                return;
            }
        }
    }
}
