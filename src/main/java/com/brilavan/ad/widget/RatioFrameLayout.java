/*
 * Overrides onMeasure so that, once a positive ratio is set, both measure specs become EXACTLY.
 * Orientation 0 keeps the given height and sets the width to height times ratio. Any other value
 * keeps the given width and sets the height to width divided by ratio. With the default ratio 0,
 * or any value below it, measuring is plain FrameLayout.
 */
package com.brilavan.ad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A FrameLayout kept at a width:height ratio. In portrait (the default) the width is given and the
 * height follows; in landscape (orientation 0) the height is given and the width follows.
 */
public class RatioFrameLayout extends FrameLayout {
    private float ratio;
    private int screenOrientation = 1;

    public RatioFrameLayout(Context context) {
        super(context);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    public void setScreenOrientation(int orientation) {
        screenOrientation = orientation;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0) {
            if (screenOrientation == 0) {
                // Only the spec's size is read. A parent passing size 0 gives a zero-sized layout.
                int height = View.MeasureSpec.getSize(heightMeasureSpec);
                // The cast truncates. Height 100 at ratio 1.6 gives width 160, while in the other
                // branch width 100 gives height 62, not 62.5.
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (height * ratio), View.MeasureSpec.EXACTLY);
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
            } else {
                int width = View.MeasureSpec.getSize(widthMeasureSpec);
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (width / ratio), View.MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
