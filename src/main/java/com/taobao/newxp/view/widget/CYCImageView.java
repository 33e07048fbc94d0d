package com.taobao.newxp.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that can take its height from its width and its image's ratio.
 */
public class CYCImageView extends ImageView {

    private boolean mAutoFitHeight;

    public CYCImageView(Context context) {
        super(context);
    }

    public CYCImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** True makes the height follow the measured width at the drawable's ratio. */
    public void setAutoFitHeight(boolean autoFitHeight) {
        mAutoFitHeight = autoFitHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable d = getDrawable();
        if (mAutoFitHeight && d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            int width = getMeasuredWidth();
            int imageWidth = width - getPaddingLeft() - getPaddingRight();
            int height = imageWidth * d.getIntrinsicHeight() / d.getIntrinsicWidth()
                    + getPaddingTop() + getPaddingBottom();
            setMeasuredDimension(width, height);
        }
    }
}
