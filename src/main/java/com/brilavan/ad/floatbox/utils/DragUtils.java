/*
 * Snaps a floating window view to the nearest horizontal screen edge after a drag, switches its
 * background to a left or right edge shape, and slides it there with a bouncing animation. The
 * one-argument overload delegates with a 500 ms duration. Both overloads share one static
 * WindowManager, fetched from the first view's context and reused on every later call. Each
 * animation frame uses it to push the updated x back to the window.
 */
package com.brilavan.ad.floatbox.utils;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;

import com.brilavan.mediation.ad.manager.R;

import decoder.StringDecoder;

public class DragUtils {

    /**
     * Assigned only while null and never reset, so views from later contexts are moved through the
     * first one.
     */
    private static WindowManager windowManager;


    /**
     * 拖拽结束后自动向边缘移动
     *
     * @param triggerView
     */
    public static void dragEnd(View triggerView) {
        dragEnd(triggerView, 500);
    }


    /**
     * 拖拽结束后自动向边缘移动
     *
     * @param triggerView
     * @param duration
     */
    public static void dragEnd(final View triggerView, int duration) {

        if (triggerView == null) {
            return;
        }
        if (windowManager == null) {
            windowManager = (WindowManager) triggerView.getContext().getSystemService(StringDecoder.decode(34, new byte[]{}));
        }

        // Only a view added directly to a window carries WindowManager.LayoutParams with an x
        // offset; any other view is left where it is.
        if (!(triggerView.getLayoutParams() instanceof WindowManager.LayoutParams)) {
            return;
        }

        final WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) triggerView.getLayoutParams();
        int triggerViewWidth = triggerView.getWidth();
        // Compares the view's horizontal centre, not its left edge, with the screen midpoint: with
        // x 300, width 200 and screen width 1080, the centre 400 is below 540, so the view goes to
        // x 0.
        int triggerViewLocationX = layoutParams.x + triggerViewWidth / 2;
        int targetX;
        int screenWidth = DisplayUtils.getScreenWidth(triggerView.getContext());
        if (triggerViewLocationX < screenWidth / 2) {
            targetX = 0;
            FloatUtils.setFloatViewBackground(triggerView, R.id.float_box_tv,
                    R.drawable.float_view_end_drag_left_shape);
        } else {
            // The right-edge target keeps the whole view on screen, e.g. 1080 - 200 = 880.
            targetX = screenWidth - triggerViewWidth;
            FloatUtils.setFloatViewBackground(triggerView, R.id.float_box_tv, R.drawable.float_view_end_drag_right_shape);
        }

        // 动画效果
        ValueAnimator valueAnimator = ValueAnimator.ofInt(layoutParams.x, targetX);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the interpolated x into the shared params and re-lays out the
                // window, so the window moves while the animation runs.
                int animatedValue = (int) animation.getAnimatedValue();
                layoutParams.x = animatedValue;
                windowManager.updateViewLayout(triggerView, layoutParams);
            }
        });
        valueAnimator.setInterpolator(new BounceInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }
}
