package com.mbridge.msdk.foundation.same.image;

import android.graphics.Bitmap;

/** Hears an image load's outcome (with the image's URL). */
public interface ImageLoadListener {
    void onFailedLoad(String message, String url);

    void onSuccessLoad(Bitmap bitmap, String url);
}
