/*
 * Ties an AnimatorSet to the window: the set starts when the layout is attached and is cancelled
 * on detach, before the superclass detach runs. Set it before attaching, because setAnimatorSet
 * alone starts nothing.
 */
package com.mbridge.msdk.video.dynview.widget

import android.animation.AnimatorSet
import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

// A template layout that runs its animator set while it is on screen.
class MBridgeRelativeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {
    private var animatorSet: AnimatorSet? = null

    fun setAnimatorSet(animatorSet: AnimatorSet?) {
        this.animatorSet = animatorSet
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        animatorSet?.start()
    }

    override fun onDetachedFromWindow() {
        animatorSet?.cancel()
        super.onDetachedFromWindow()
    }
}
