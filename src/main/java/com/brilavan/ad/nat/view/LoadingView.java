/*
 * Image view that shows either a spinning loading drawable or a still error drawable. onLoading
 * sets the loading flag, shows the loading image and starts an endless one-second linear rotation
 * about the view's centre. onLoadError clears the flag, stops the rotation and shows the error
 * image. Detaching from the window clears the animation, and reattaching restarts it only while
 * the loading flag is still set.
 */
package com.brilavan.ad.nat.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

public class LoadingView extends ImageView {
    private Drawable loadingDrawable, errorDrawable;
    private RotateAnimation rotateAnimation;
    private boolean loading = false;

    public boolean isLoading() {
        return loading;
    }

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both drawables are loaded once here from fixed resource ids and reused on every state
        // change.
        loadingDrawable = ContextCompat.getDrawable(context, 2131231133);
        errorDrawable = ContextCompat.getDrawable(context, 2131231132);
        rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the spin after reattachment, because detaching cleared it; the animation check
        // avoids restarting a rotation that is already set.
        if (loading && rotateAnimation != null && rotateAnimation != null &&
                ((getAnimation() == null) || (getAnimation() != null && getAnimation() != rotateAnimation))) {
            startAnimation(rotateAnimation);
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearAnimation();
    }

    public void onLoadError() {
        loading = false;
        clearAnimation();
        setImageDrawable(errorDrawable);
    }

    public void onLoading() {
        loading = true;
        setImageDrawable(loadingDrawable);
        // Calling onLoading again while the view is already spinning keeps the running rotation
        // instead of starting it again from zero.
        if (rotateAnimation != null && ((getAnimation() == null) || (getAnimation() != null && getAnimation() != rotateAnimation))) {
            startAnimation(rotateAnimation);
        }
    }
}
