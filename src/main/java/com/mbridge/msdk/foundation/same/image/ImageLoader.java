/*
 * Fetches images by URL on a cached thread pool, decodes them with BitmapFactory and keeps each
 * decoded bitmap in a map keyed by URL. load answers from the map when it can. Otherwise a worker
 * downloads the image, caches it on success and posts the outcome to the main looper. Entries are
 * never removed from the map.
 */
package com.mbridge.msdk.foundation.same.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.foundation.same.threadpool.ThreadPools;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

/** Loads ad images by URL in the background and keeps them in memory; the listener hears on the main thread. */
public final class ImageLoader {
    private static volatile ImageLoader instance;
    private final ConcurrentHashMap<String, Bitmap> cache = new ConcurrentHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    private ImageLoader() {
    }

    /**
     * The context is unused. Double-checked locking on the volatile field creates a single
     * instance.
     */
    public static ImageLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) instance = new ImageLoader();
            }
        }
        return instance;
    }

    public boolean isCached(String url) {
        return url != null && cache.containsKey(url);
    }

    public void load(String url, ImageLoadListener listener) {
        if (url == null || url.isEmpty()) {
            if (listener != null) listener.onFailedLoad("empty url", url);
            return;
        }
        // A cache hit reaches the listener synchronously on the calling thread, unlike a download
        // result, which is posted to the main thread.
        Bitmap cached = cache.get(url);
        if (cached != null) {
            if (listener != null) listener.onSuccessLoad(cached, url);
            return;
        }
        // Two loads of the same uncached URL both download, and the later put replaces the earlier
        // bitmap.
        ThreadPools.getCachedPool().execute(() -> {
            Bitmap bitmap = null;
            String error = null;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
                // decodeStream gives null for data it cannot decode, which is reported as a
                // failure.
                if (bitmap == null) error = "not an image";
            } catch (Exception e) {
                error = e.getMessage();
            }
            final Bitmap b = bitmap;
            final String err = error;
            // Only successes are cached, so a failed URL is fetched again on the next load.
            if (b != null) cache.put(url, b);
            if (listener != null) main.post(() -> {
                if (b != null) listener.onSuccessLoad(b, url);
                else listener.onFailedLoad(err, url);
            });
        });
    }
}
