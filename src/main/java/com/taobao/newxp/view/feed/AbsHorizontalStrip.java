/*
 * Measures each child that is not GONE, sums their widths with margins, and lays them out left to
 * right; scrolling is horizontal and clamped to the content width minus the view width. After each
 * layout and each scroll change it recomputes the first and last visible positions, and tells the
 * listener only when that range changes and is not empty. The intercept and touch handlers share
 * the down point, last point and drag flag. A move past the touch slop starts a drag that takes
 * the gesture from the children and the parent, and an up with no drag near the down point becomes
 * a tap.
 */
package com.taobao.newxp.view.feed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontally scrolling row whose children are its cards, laid out left to right with a
 * margin between neighbours. Dragging scrolls it; a touch that does not move past the touch
 * slop is a tap, handed to onTap.
 */
public abstract class AbsHorizontalStrip extends ViewGroup {

    /** Told the inclusive range of visible positions whenever it changes. */
    public interface onChildVisibleChanged {
        void onChildVisibleChanged(int first, int last);
    }

    /** Whether dragging scrolls the strip. */
    protected boolean mScrollAble = true;

    private final int mLayoutMargin;
    private final int mTouchSlop;
    private onChildVisibleChanged mVisibleListener;
    /**
     * Set in onLayout and read by scrollTo; it is zero before the first layout, so scrolling
     * clamps to 0 until then.
     */
    private int mContentWidth;
    /**
     * -1 means no range has been reported; resetVisible restores it so the same range is reported
     * again after a rebuild.
     */
    private int mFirstVisible = -1;
    private int mLastVisible = -1;
    private float mDownX;
    private float mLastX;
    private boolean mDragging;

    public AbsHorizontalStrip(Context context) {
        this(context, null);
    }

    public AbsHorizontalStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. density 1.3 gives 10.4
        // + 0.5 = 10.9, so 10 px.
        mLayoutMargin = (int) (8 * context.getResources().getDisplayMetrics().density + 0.5f);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The margin between neighbouring cards, in px (8dp). */
    public int getLayoutMargin() {
        return mLayoutMargin;
    }

    /** The margin before the first card (and after the last); none here. */
    protected int getLeadingMargin() {
        return 0;
    }

    public void setChildVisibleChanged(onChildVisibleChanged listener) {
        mVisibleListener = listener;
    }

    /** The positions whose card intersects the visible area; empty when none. */
    public List<Integer> getVisibleChild() {
        List<Integer> visible = new ArrayList<Integer>();
        int left = getScrollX();
        int right = left + getWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A card that only touches an edge (its right equal to scrollX) is not visible, and
            // zero-width cards never count; positions are child indices, so GONE children leave
            // gaps.
            if (child.getVisibility() != GONE && child.getRight() > left && child.getLeft() < right
                    && child.getWidth() > 0) {
                visible.add(i);
            }
        }
        return visible;
    }

    /** Called for a tap at (x, y) in this view's coordinates. */
    protected void onTap(float x, float y) {
    }

    /** Resets the visible range so the next layout reports it again. */
    protected void resetVisible() {
        mFirstVisible = -1;
        mLastVisible = -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int contentWidth = 0;
        int maxHeight = 0;
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            // A fixed width is measured exactly; MATCH_PARENT or WRAP_CONTENT is resolved against
            // this view's own spec with no padding taken off, while the height spec subtracts the
            // vertical padding.
            int childWidthSpec = lp.width >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(widthMeasureSpec, 0, lp.width);
            child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, verticalPadding, lp.height));
            contentWidth += child.getMeasuredWidth();
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            count++;
        }
        if (count > 0) {
            // E.g. three 100 px cards with a 12 px margin give 300 + 24 = 324, or 348 when the
            // leading margin is also 12.
            contentWidth += mLayoutMargin * (count - 1) + getLeadingMargin() * 2;
        }
        setMeasuredDimension(
                resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(maxHeight + verticalPadding, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft() + getLeadingMargin();
        int top = getPaddingTop();
        boolean first = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The margin goes only between cards; the space before the first comes from the
            // leading margin in the starting x.
            if (!first) {
                x += mLayoutMargin;
            }
            first = false;
            child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // With no laid-out child, first stays true and no trailing margin is added, so the content
        // is just the two paddings wide.
        mContentWidth = x + (first ? 0 : getLeadingMargin()) + getPaddingRight();
        // Re-applies the clamp, since a rebuild can shrink the content below the current scroll
        // position.
        scrollTo(getScrollX(), 0);
        updateVisible();
    }

    /** Scrolls horizontally only, within 0 to the content width minus the view width. */
    @Override
    public void scrollTo(int x, int y) {
        // E.g. content 500 and width 320 give max 180, so scrollTo(250) stops at 180 and
        // scrollTo(-5) at 0.
        int max = Math.max(0, mContentWidth - getWidth());
        super.scrollTo(Math.max(0, Math.min(x, max)), 0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateVisible();
    }

    private void updateVisible() {
        List<Integer> visible = getVisibleChild();
        int first = visible.isEmpty() ? -1 : visible.get(0);
        int last = visible.isEmpty() ? -1 : visible.get(visible.size() - 1);
        if (first == mFirstVisible && last == mLastVisible) {
            return;
        }
        mFirstVisible = first;
        mLastVisible = last;
        // An empty range is stored but not reported, so the listener only ever gets real
        // positions.
        if (first >= 0 && mVisibleListener != null) {
            mVisibleListener.onChildVisibleChanged(first, last);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mLastX = mDownX;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfMoved(ev.getX());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        // Once a drag starts this returns true, so the touched child gets ACTION_CANCEL and later
        // moves arrive in onTouchEvent.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mLastX = x;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfMoved(x);
                if (mDragging) {
                    // The cast truncates; subtracting the applied dx rather than setting mLastX to
                    // x keeps the fraction, e.g. mLastX 100 and x 97.6 scroll 2 px and leave
                    // mLastX at 98.
                    int dx = (int) (mLastX - x);
                    scrollBy(dx, 0);
                    mLastX -= dx;
                }
                break;
            case MotionEvent.ACTION_UP:
                // With scrolling off no drag ever starts, but a move beyond the slop still cancels
                // the tap.
                if (!mDragging && Math.abs(x - mDownX) <= mTouchSlop) {
                    onTap(x, ev.getY());
                }
                mDragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        // Returning true keeps the rest of the gesture here even when the down landed on no card.
        return true;
    }

    private void startDragIfMoved(float x) {
        if (!mDragging && mScrollAble && Math.abs(x - mDownX) > mTouchSlop) {
            mDragging = true;
            // Starting from the crossing point avoids a jump by the slop distance on the first
            // scroll.
            mLastX = x;
            ViewParent parent = getParent();
            if (parent != null) {
                // Stops an enclosing scroll container from taking over the gesture mid-drag.
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
    }
}
