/*
 * Turns a URL into a Bitmap. A hit in the 16-entry memory cache is posted back at once; otherwise
 * a TaskManager task fetches the bytes through HttpClientManager, decodes them and caches the
 * result. Both outcomes reach the listener through HandlerUtil.
 */
package com.brilavan.core.common.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.brilavan.core.common.net.HttpClientManager;
import com.brilavan.core.common.net.HttpResponse;
import com.brilavan.core.common.task.TaskManager;
import com.brilavan.core.common.utils.HandlerUtil;

/** Loads pictures (ad images, icons) from their URL in the background, with a memory cache. */
public class NewPictureLoader {
    public interface PictureBitmapListener {
        void onLoadSuccess(String url, Bitmap bitmap);

        void onLoadFail(String url, String msg);
    }

    private static NewPictureLoader sInstance;
    /**
     * sizeOf is not overridden, so LruCache counts entries: at most 16 bitmaps are kept, whatever
     * their size.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<>(16);

    public static synchronized NewPictureLoader getInstance() {
        if (sInstance == null) sInstance = new NewPictureLoader();
        return sInstance;
    }

    /** Reports the bitmap, or why there is none, on the main thread. */
    public void downPictureBitmap(Context context, String url, PictureBitmapListener listener) {
        // LruCache rejects null keys, so a null URL skips the lookup and goes straight to the
        // fetch.
        Bitmap cached = url == null ? null : cache.get(url);
        if (cached != null) {
            HandlerUtil.post(() -> listener.onLoadSuccess(url, cached));
            return;
        }
        TaskManager.getInstance().runProxy(() -> {
            HttpResponse response = HttpClientManager.getInstance().getByteDataByUrlsync(url);
            byte[] bytes = response.byteBody;
            Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap != null) {
                cache.put(url, bitmap);
                HandlerUtil.post(() -> listener.onLoadSuccess(url, bitmap));
            } else {
                // A missing body and a failed decode both land here; the message carries the
                // response's code and message.
                HandlerUtil.post(() -> listener.onLoadFail(url, "load failed: " + response.code + " " + response.message));
            }
        });
    }
}
