/*
 * setObjectAnimator only stores the animator. onAttachedToWindow starts it, and
 * onDetachedFromWindow cancels it before the superclass detach, so a re-attached view starts it
 * again. An animator set while the view is already attached waits for the next attach.
 */
package com.mbridge.msdk.video.module;

import android.animation.Animator;
import android.content.Context;
import android.widget.TextView;

/** The call-to-action button of the reward video; its animator runs while it is shown. */
public class MBridgeClickCTAView extends TextView {
    private Animator objectAnimator;

    public MBridgeClickCTAView(Context context) {
        super(context);
    }

    public void setObjectAnimator(Animator animator) {
        this.objectAnimator = animator;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (objectAnimator != null) {
            objectAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
