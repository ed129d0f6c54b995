/*
 * Blurs two cached campaign images off the main thread and installs them as a split-shape
 * background on a view. A caller passes applyBackground a cache keyed by MD5 hashes of image URLs
 * and a DynViewConfig, and the first two campaigns' URLs are hashed to find their bitmaps. When
 * both bitmaps are present, blurAndSetBackground queues a task on the light thread pool that blurs
 * them, fills a SplitShapeDrawable builder and posts the result back to the view. The target view
 * is state shared between these methods: applyBackground sets it and releaseBitmaps clears it, so
 * clearing it before the posted step runs leaves the background untouched. One shared instance
 * comes from getInstance.
 */
package com.mbridge.msdk.video.dynview.util.draw

import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import com.mbridge.msdk.foundation.same.threadpool.ThreadPools
import com.mbridge.msdk.foundation.tools.BitmapBlurUtil
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.foundation.tools.SameMD5
import com.mbridge.msdk.video.dynview.DynViewConfig
import com.mbridge.msdk.video.dynview.shape.SplitShapeDrawable
import decoder.StringDecoder
import kotlin.jvm.internal.m_2

class BackgroundBlurHelper private constructor() {
    private var targetView: View? = null
    private var firstBitmap: Bitmap? = null
    private var secondBitmap: Bitmap? = null

    /**
     * Clearing targetView here also cancels any pending background update, because the blur task
     * reads the field again before and after posting.
     */
    fun releaseBitmaps() {
        if (targetView != null) {
            targetView = null
        }
        // A bitmap is nulled only when this call recycles it; one that is already recycled stays
        // in its field.
        firstBitmap?.let {
            if (!it.isRecycled) {
                it.recycle()
                firstBitmap = null
            }
        }
        secondBitmap?.let {
            if (!it.isRecycled) {
                it.recycle()
                secondBitmap = null
            }
        }
    }

    fun applyBackground(bitmapCache: Map<String?, Bitmap?>?, config: DynViewConfig?, view: View?) {
        // At least two cache entries and two campaigns are required, since only indices 0 and 1
        // are read below.
        if (view == null || config == null || bitmapCache == null
            || bitmapCache.isEmpty() || bitmapCache.size < 2
            || config.getCampaigns() == null || config.getCampaigns().size < 2
        ) {
            return
        }

        this.targetView = view
        val splitMode = config.getSplitMode()
        val width = config.getWidth()
        val height = config.getHeight()

        try {
            val newBg = config.getCampaigns()
            // A null campaign yields an empty key, which the TextUtils.isEmpty check below turns
            // into a null bitmap.
            val firstUrl = if (newBg[0] != null) {
                SameMD5.getMD5(newBg[0]!!.imageUrl)
            } else {
                ""
            }
            val secondUrl = if (newBg[1] != null) {
                SameMD5.getMD5(newBg[1]!!.imageUrl)
            } else {
                ""
            }

            val backgroundBitmap = if (!TextUtils.isEmpty(firstUrl) && bitmapCache.containsKey(
                    firstUrl
                )
            ) {
                bitmapCache[firstUrl]
            } else {
                null
            }

            val splitBgBitmap = if (!TextUtils.isEmpty(secondUrl) && bitmapCache.containsKey(
                    secondUrl
                )
            ) {
                bitmapCache[secondUrl]
            } else {
                null
            }

            // Nothing is drawn unless both images are found and still usable; a single missing
            // image skips the whole update.
            if (backgroundBitmap != null && !backgroundBitmap.isRecycled
                && splitBgBitmap != null && !splitBgBitmap.isRecycled
            ) {
                blurAndSetBackground(splitMode, width, height, backgroundBitmap, splitBgBitmap)
            }
        } catch (e: Exception) {
            Logger2.e(StringDecoder.decode(14, byteArrayOf()), e.message)
        }
    }

    /**
     * The lock covers only building and submitting the task; the blur itself runs later on the
     * pool thread, outside the lock.
     */
    @Synchronized
    private fun blurAndSetBackground(
        splitMode: Int,
        width: Float,
        height: Float,
        backgroundBitmap: Bitmap,
        splitBgBitmap: Bitmap
    ) {
        try {
            val blurTask = Runnable {
                try {
                    // Both images use the same blur radius of 10.
                    val blurredBackground =
                        BitmapBlurUtil.blur(backgroundBitmap, 10)
                    val blurredSplitBg =
                        BitmapBlurUtil.blur(splitBgBitmap, 10)

                    val splitShapeBuilder = SplitShapeDrawable.builder()
                    splitShapeBuilder.setMode(splitMode)
                        .setFirstBitmap(blurredBackground)
                        .setSecondBitmap(blurredSplitBg)

                    // Mode 2 always puts the larger dimension first
                    if (splitMode == 2) {
                        // For example, width 300 and height 500 in mode 2 give setWidth(500) and
                        // setHeight(300).
                        if (width > height) {
                            splitShapeBuilder.setWidth(width).setHeight(height)
                        } else {
                            splitShapeBuilder.setWidth(height).setHeight(width)
                        }
                    } else {
                        splitShapeBuilder.setWidth(width).setHeight(height)
                    }

                    // Drawing must happen on the view's UI thread, so the built drawable is
                    // applied through post rather than from the pool thread.
                    targetView?.post {
                        if (targetView != null && splitShapeBuilder.build() != null) {
                            targetView?.background = splitShapeBuilder.build()
                        }
                    }
                } catch (e: Exception) {
                    Logger2.e(m_2.b(140, byteArrayOf()), e.message)
                }
            }

            // Blurring is kept off the calling thread by running it on the light pool; a failure
            // to submit is only logged.
            ThreadPools.getLightPool().execute(blurTask)
        } catch (e: Exception) {
            Logger2.d(StringDecoder.decode(97, byteArrayOf()), e.message)
        }
    }

    companion object {
        /**
         * Volatile makes the instance written inside the lock visible to the unlocked first check
         * in getInstance.
         */
        @Volatile
        private var instance: BackgroundBlurHelper? = null

        @JvmStatic
        fun getInstance(): BackgroundBlurHelper? {
            // Double-checked locking takes the lock only while no instance exists; the second
            // check stops two racing threads from each creating one.
            if (instance == null) {
                synchronized(BackgroundBlurHelper::class.java) {
                    if (instance == null) {
                        instance = BackgroundBlurHelper()
                    }
                }
            }
            return instance
        }
    }
}
