/*
 * A frame layout that tells the provider set on it about its window lifecycle: attaching reports
 * view state 1 and detaching reports view state 2. With no provider set, attach and detach report
 * nothing.
 */
package com.mbridge.msdk.advanced.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.mbridge.msdk.advanced.middle.NativeAdvancedProvider;

/** The view the app puts on screen for a native-advanced ad; it knows its provider. */
public class MBOutNativeAdvancedViewGroup extends FrameLayout {
    /**
     * Null until setProvider is called, and setProvider(null) clears it again.
     */
    private NativeAdvancedProvider provider;

    public MBOutNativeAdvancedViewGroup(Context context) {
        super(context);
    }

    public void setProvider(NativeAdvancedProvider provider) { this.provider = provider; }

    public NativeAdvancedProvider getProvider() { return provider; }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs after the superclass attach, so the view is already attached when the provider
        // hears state 1.
        if (provider != null) provider.updateViewState(1);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (provider != null) provider.updateViewState(2);
    }
}
