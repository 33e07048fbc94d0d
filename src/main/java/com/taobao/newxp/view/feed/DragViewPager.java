package com.taobao.newxp.view.feed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * An ItemClickViewPager whose swiping can be turned off; taps still reach the item-click
 * listener when it is.
 */
public class DragViewPager extends ItemClickViewPager {

    private boolean mScrollAble = true;

    public DragViewPager(Context context) {
        super(context);
    }

    public DragViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollAble(boolean scrollAble) {
        mScrollAble = scrollAble;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mScrollAble && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mScrollAble && super.onTouchEvent(ev);
    }
}
