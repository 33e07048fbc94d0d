package com.taobao.newxp.view.feed;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A strip whose cards come from an IStripAdapter: child i is the adapter's card i.
 */
public class HorizontalStrip extends AbsHorizontalStrip {

    /** Registered on the adapter; onChanged rebuilds the cards. */
    public interface DataSetObserver {
        void onChanged();
    }

    private IStripAdapter mAdapter;

    public HorizontalStrip(Context context) {
        super(context);
    }

    public HorizontalStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Replaces the cards with the adapter's and lays them out again. */
    public void setAdapter(final IStripAdapter adapter) {
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    if (mAdapter == adapter) {
                        buildCards();
                    }
                }
            });
        }
        buildCards();
    }

    private void buildCards() {
        removeAllViews();
        resetVisible();
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getChildCount(); i++) {
                addView(mAdapter.getViewAt(getContext(), this, i));
            }
        }
        requestLayout();
    }

    @Override
    protected int getLeadingMargin() {
        return mAdapter != null && mAdapter.hasLeadingMargin() ? getLayoutMargin() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mAdapter != null) {
            mAdapter.setTotalHeight(getMeasuredHeight());
        }
    }
}
