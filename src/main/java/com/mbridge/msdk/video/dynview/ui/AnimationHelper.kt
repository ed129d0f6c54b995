/*
 * Builds endlessly repeating animators that callers must start and cancel themselves, plus a
 * one-shot fade. The button scales 1 → 1.1 → 1 over 1000 ms. The images slide along X and back
 * over 3000 ms, the primary by +30 px and the secondary by −30 px, so the two move as mirror
 * images.
 */
package com.mbridge.msdk.video.dynview.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.view.View

// The animations of the DynView templates: a pulsing button, drifting images, a fade-in.
class AnimationHelper {

    fun createButtonAnimator(view: View): ObjectAnimator {
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 1.1f, 1.0f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 1.1f, 1.0f)
        )
        animator.duration = 1000L
        animator.repeatCount = ValueAnimator.INFINITE
        return animator
    }

    fun createPrimaryImageAnimator(view: View): Animator = drift(view, 1f)

    fun createSecondaryImageAnimator(view: View): Animator = drift(view, -1f)

    fun playViewAnimation(view: View?, duration: Long) {
        if (view == null) return
        // Alpha is set to 0 first, so the fade always runs from invisible to 1, even on a view
        // already showing.
        view.alpha = 0f
        view.animate().alpha(1f).setDuration(duration).start()
    }

    private fun drift(view: View, direction: Float): Animator {
        val animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0f, 30f * direction, 0f)
        animator.duration = 3000L
        animator.repeatCount = ValueAnimator.INFINITE
        return animator
    }
}
