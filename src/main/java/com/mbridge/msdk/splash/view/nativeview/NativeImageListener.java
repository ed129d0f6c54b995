package com.mbridge.msdk.splash.view.nativeview;

/** Told when a splash campaign's image is downloaded, or failed. */
public interface NativeImageListener {
    void onImageLoaded();

    void onImageFailed();
}
