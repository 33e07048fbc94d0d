package com.taobao.newxp.view.feed;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A FrameLayout that tells a listener its measure specs before measuring its children, so the
 * listener can add children that are measured in the same pass.
 */
public class LazyLoadView extends FrameLayout {

    /** Called at the start of each measure with the specs given to this view. */
    public interface onMeasuredListener {
        void onMeasured(int widthMeasureSpec, int heightMeasureSpec);
    }

    private onMeasuredListener mMeasuredListener;

    public LazyLoadView(Context context) {
        super(context);
    }

    public void setMeasuredListener(onMeasuredListener listener) {
        mMeasuredListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMeasuredListener != null) {
            mMeasuredListener.onMeasured(widthMeasureSpec, heightMeasureSpec);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
