/*
 * Captures one frame of the screen through a MediaProjection, crops it, and optionally saves it to
 * external storage or shares it. The constructor sizes an ImageReader to the real display.
 * startScreenShot then mirrors the display into that reader, waits, grabs the latest frame and
 * passes it to SaveTask. SaveTask decodes and crops on a background thread, then on the main
 * thread shares, recycles the bitmap, releases the virtual display, stops the projection and
 * finally calls the listener. The crop position and the save and share decisions come from static
 * JSBridge fields read at capture time.
 */
package com.dalraria.football.screenshot;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.dalraria.football.R;
import com.dalraria.football.util.ShareUtil;

import game.JSBridge;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;

public class Shotter {
    public static final String TAG = "Shotter";

    private MediaProjection mMediaProjection;
    private ImageReader mImageReader;
    private int mWidth;
    private int mHeight;
    private VirtualDisplay mVirtualDisplay;
    private OnShotListener mOnShotListener;

    /**
     * The context is held by a SoftReference and is read again through getContext or
     * mRefContext.get() at each use.
     */
    private final SoftReference<Context> mRefContext;
    private String mLocalUrl = "";

    public static interface OnShotListener {
        /**
         * finish shot
         */
        void onFinish();
    }

    private Context getContext() {
        return mRefContext.get();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private MediaProjectionManager getMediaProjectionManager() {
        return (MediaProjectionManager) getContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    public Shotter(Context activity, int resultCode, Intent data) {
        mRefContext = new SoftReference<>(activity);
        mMediaProjection = getMediaProjectionManager().getMediaProjection(resultCode, data);
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics includes the system bar areas, so the reader matches the full physical
        // screen rather than the app window.
        display.getRealMetrics(metrics);
        mWidth = metrics.widthPixels;
        mHeight = metrics.heightPixels;
        // RGBA_8888 gives 4 bytes per pixel in a single plane, which SaveTask relies on by reading
        // only planes[0]; maxImages 1 keeps only the newest frame.
        mImageReader = ImageReader.newInstance(mWidth, mHeight, PixelFormat.RGBA_8888, 1);
    }

    public class SaveTask extends AsyncTask<Image, Void, Bitmap> {

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        protected Bitmap doInBackground(Image... params) {
            if (null == params || params.length < 1 || null == params[0]) {
                // A missing or null frame yields a null bitmap, and onPostExecute still runs its
                // release steps in that case.
                return null;
            }

            Bitmap bitmap = null;
            Image image = params[0];
            int width = image.getWidth();
            int height = image.getHeight();
            final Image.Plane[] planes = image.getPlanes();
            final ByteBuffer buffer = planes[0].getBuffer();
            int pixelStride = planes[0].getPixelStride();
            int rowStride = planes[0].getRowStride();
            // Rows may carry padding bytes. For example, width 1080, pixelStride 4 and rowStride
            // 4352 give rowPadding 32, so the bitmap below is 1080 + 8 = 1088 pixels wide and
            // copyPixelsFromBuffer fills it row for row; the crop then drops the extra columns.
            int rowPadding = rowStride - pixelStride * width;

            bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(buffer);
            // Centers a window at most 850 pixels wide: width 1080 gives x = 115 and w = 850,
            // while width 720 gives x = 0 and w = 720.
            int x = (width > 850) ? (width - 850) / 2 : 0;
            // JSBridge.sScreenshotY and sScreenshotHeight are multiplied by the frame height; for
            // example, height 2000 with 0.1 and 0.5 gives y = 200 and h = 1000.
            int y = (int) (height * JSBridge.sScreenshotY);
            int w = width > 850 ? 850 : width;
            if (w + x > width) {
                w = width - x;
            }
            int h = (int) (height * JSBridge.sScreenshotHeight);
            bitmap = Bitmap.createBitmap(bitmap, x, y, w, h);
            // The Image is closed once its pixels are copied, so the reader can accept another
            // frame.
            image.close();

            if (bitmap != null && JSBridge.sIsSaveToAlbum == 1) {
                // Saving runs here on the background thread, before the bitmap reaches
                // onPostExecute.
                saveImageToGallery(mRefContext.get(), bitmap);
            }

            return bitmap;
        }


        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            if (JSBridge.sIsWechatShare) {
                // The flag is cleared before sharing, so each share request is served by exactly
                // one capture.
                JSBridge.sIsWechatShare = false;
                if (null != bitmap) {
                    ShareUtil.shareImage(JSBridge.sShareTitle, JSBridge.sShareTip, JSBridge.sShareUrl, bitmap);
                } else {
                    Toast.makeText(mRefContext.get(), mRefContext.get().getResources().getString(R.string.screenshot_error_tip), Toast.LENGTH_SHORT).show();
                }
            }

            // The bitmap is recycled once the share call returns, so nothing after this point may
            // use it.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

            // release
            if (mVirtualDisplay != null) {
                mVirtualDisplay.release();
            }

            if (mImageReader != null) {
                mImageReader.close();
            }

            if (mMediaProjection != null) {
                mMediaProjection.stop();
            }

            // onFinish runs last, after the display and projection are released.
            if (mOnShotListener != null) {
                mOnShotListener.onFinish();
            }
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 60 into a fixed folder in external storage, named by
     * the current millisecond time, then broadcasts a media-scan intent for the file. It returns
     * the compress result; an IOException returns false before any broadcast is sent.
     */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap) {
        File appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "wuhusanguo");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);

        boolean saved = false;
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                fos.flush();
            } finally {
                fos.close();
            }

            Uri uri = Uri.fromFile(file);
            // Scanning makes the new file visible to gallery apps; the broadcast is sent even when
            // compress returned false.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        if (saved) {
            return true;
        }

        return false;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void virtualDisplay() {
        // The virtual display mirrors the screen at the reader's size and the system density,
        // rendering frames straight into the reader's surface. Since API 34 a callback must be
        // registered first.
        mMediaProjection.registerCallback(new MediaProjection.Callback() {}, null);
        mVirtualDisplay = mMediaProjection.createVirtualDisplay("screen-mirror", mWidth, mHeight,
                Resources.getSystem().getDisplayMetrics().densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                mImageReader.getSurface(), null, null);
    }

    private int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    private int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public void startScreenShot(OnShotListener listener, String localUrl) {
        mLocalUrl = localUrl;
        startScreenShot(listener);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void startScreenShot(OnShotListener listener) {
        this.mOnShotListener = listener;

        virtualDisplay();

        // The Handler binds to the calling thread's Looper, so startScreenShot must be called from
        // a thread that has one, such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // The 800 ms delay gives the mirror time to render; acquireLatestImage returns
                // null if no frame has arrived yet, which SaveTask treats as a failed capture.
                Image image = mImageReader.acquireLatestImage();
                new SaveTask().execute(image);
            }
        }, 800);
    }
}
