package com.taobao.newxp.view.feed;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager that reports a tap (not a drag) as a click on its current page. Taps are seen in
 * dispatchTouchEvent, so they are found whatever the pages do with the touch.
 */
public class ItemClickViewPager extends ViewPager {

    /** Told the current page's view (null when not found) and the current position. */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mOnItemClickListener;
    private GestureDetector mTapDetector;

    public ItemClickViewPager(Context context) {
        super(context);
        init(context);
    }

    public ItemClickViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mOnItemClickListener != null) {
                    int position = getCurrentItem();
                    mOnItemClickListener.onItemClick(findPage(position), position);
                    return true;
                }
                return false;
            }
        });
        mTapDetector.setIsLongpressEnabled(false);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mTapDetector.onTouchEvent(ev);
        // With a listener the pager keeps the gesture, so it sees the up of a tap even when
        // neither the pages nor the pager itself consumed the down.
        return super.dispatchTouchEvent(ev) || mOnItemClickListener != null;
    }

    /** The child tagged with the position (the adapter tags each page), or null. */
    private View findPage(int position) {
        Integer tag = Integer.valueOf(position);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (tag.equals(child.getTag())) {
                return child;
            }
        }
        return null;
    }
}
