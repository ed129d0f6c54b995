/*
 * Draws a rectangle cut by a slanted gap into two four-sided halves, filling both with one parsed
 * colour or each with its own bitmap scaled to cover the whole area. Builder collects the settings
 * and build() passes it to the private constructor, which copies every field once. On draw, the
 * base ShapeDrawable paints its RectShape first, then mode picks a left/right split for any value
 * except 1 and a top/bottom split for 1. Both halves share one Paint and one Matrix, so each fill
 * overwrites the paint's colour or shader just before it draws.
 */
package com.mbridge.msdk.video.dynview.shape

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Shader
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape

import kotlin.jvm.internal.m_2

/**
 * Only Builder.build() can create an instance, and the builder's RectShape becomes the
 * ShapeDrawable's own shape.
 */
class SplitShapeDrawable private constructor(builder: Builder) : ShapeDrawable(builder.shape) {

    private var solid: Boolean
    private var firstBitmap: Bitmap?
    private var secondBitmap: Bitmap?
    private var mode: Int
    /**
     * Builder has no setter for offset or spacing, so they always keep its defaults of 100 and 10:
     * offset moves the cut's two ends in opposite directions from the centre line, which slants
     * it, and spacing is half the gap's width.
     */
    private var offset: Int
    private var spacing: Int
    private var width: Float
    private var height: Float

    /**
     * One paint serves both halves and both fill methods, so every fill must set its colour or
     * shader before it draws.
     */
    private val paint: Paint = Paint().apply {
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    /**
     * Nullable and recreated on demand in fillPathWithBitmap, which resets and rescales it before
     * each bitmap fill.
     */
    private var matrix: Matrix? = Matrix()

    init {
        solid = builder.solid
        firstBitmap = builder.firstBitmap
        secondBitmap = builder.secondBitmap
        mode = builder.mode
        offset = builder.offset
        spacing = builder.spacing
        width = builder.width
        height = builder.height
    }

    /**
     * Each setter returns Options, which declares only these four and not build(), so a chain that
     * also needs setMode, setWidth or build has to keep a Builder reference.
     */
    interface Options {
        fun setSolid(solid: Boolean): Options
        fun setFirstBitmap(bitmap: Bitmap?): Options
        fun setSecondBitmap(bitmap: Bitmap?): Options
        fun setHeight(height: Float): Options
    }

    class Builder internal constructor() : Options {
        internal var solid = false
        internal var firstBitmap: Bitmap? = null
        internal var secondBitmap: Bitmap? = null
        internal var mode = 0
        internal var width = 0f
        internal var height = 0f
        internal var offset = 100
        internal var spacing = 10
        internal var shape: RectShape = RectShape()

        override fun setSolid(solid: Boolean): Options {
            this.solid = solid
            return this
        }

        override fun setFirstBitmap(bitmap: Bitmap?): Options {
            this.firstBitmap = bitmap
            return this
        }

        override fun setSecondBitmap(bitmap: Bitmap?): Options {
            this.secondBitmap = bitmap
            return this
        }

        fun setMode(mode: Int): Options {
            this.mode = mode
            return this
        }

        fun setWidth(width: Float): Options {
            this.width = width
            return this
        }

        override fun setHeight(height: Float): Options {
            this.height = height
            return this
        }

        fun build(): SplitShapeDrawable {
            return SplitShapeDrawable(this)
        }
    }

    /**
     * The base shape is painted first, so both halves land on top of it and the gap shows whatever
     * the base paint drew.
     */
    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        if (mode == 1) {
            drawHorizontalSplit(canvas)
        } else {
            drawVerticalSplit(canvas)
        }
    }

    /**
     * Reports translucent because the gap and the scaled bitmaps may leave pixels that are not
     * opaque.
     */
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    private fun drawVerticalSplit(canvas: Canvas) {
        // Example with width 400, height 200, offset 100 and spacing 10: halfWidth is 200, the
        // left half runs (0,0),(0,200),(90,200),(290,0) and the right half
        // (310,0),(400,0),(400,200),(110,200), so the gap is 20 wide at both edges and slants
        // across.
        val halfWidth = width / 2.0f

        Path().apply {
            moveTo(0.0f, 0.0f)
            lineTo(0.0f, height)
            lineTo(halfWidth - offset - spacing, height)
            lineTo(offset + halfWidth - spacing, 0.0f)
            // A failed fill is printed and skipped, so the second half is still drawn; when solid
            // is false, a null or recycled bitmap leaves this half unpainted.
            if (solid) {
                try {
                    fillPathWithColor(canvas, this)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                firstBitmap?.takeIf { !it.isRecycled }?.let {
                    try {
                        fillPathWithBitmap(canvas, this, firstBitmap)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        // The open contour is closed implicitly by the FILL style, joining the last point back to
        // the starting point.
        Path().apply {
            moveTo(offset + halfWidth + spacing, 0.0f)
            lineTo(width, 0.0f)
            lineTo(width, height)
            lineTo(halfWidth - offset + spacing, height)
            if (solid) {
                try {
                    fillPathWithColor(canvas, this)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                secondBitmap?.takeIf { !it.isRecycled }?.let {
                    try {
                        fillPathWithBitmap(canvas, this, secondBitmap)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    private fun drawHorizontalSplit(canvas: Canvas) {
        // Example with width 400, height 400, offset 100 and spacing 10: halfHeight is 200, the
        // top half's lower edge runs from y=290 on the left to y=90 on the right, and the bottom
        // half's upper edge from y=310 to y=110.
        val halfHeight = height / 2.0f

        Path().apply {
            moveTo(0.0f, 0.0f)
            lineTo(0.0f, offset + halfHeight - spacing)
            lineTo(width, halfHeight - offset - spacing)
            lineTo(width, 0.0f)
            if (solid) {
                try {
                    fillPathWithColor(canvas, this)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                firstBitmap?.takeIf { !it.isRecycled }?.let {
                    try {
                        fillPathWithBitmap(canvas, this, firstBitmap)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        Path().apply {
            moveTo(0.0f, offset + halfHeight + spacing)
            lineTo(0.0f, height)
            lineTo(width, height)
            lineTo(width, halfHeight - offset + spacing)
            if (solid) {
                try {
                    fillPathWithColor(canvas, this)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                secondBitmap?.takeIf { !it.isRecycled }?.let {
                    try {
                        fillPathWithBitmap(canvas, this, secondBitmap)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    private fun fillPathWithBitmap(canvas: Canvas?, path: Path?, bitmap: Bitmap?) {
        // Null arguments or a bitmap that is recycled between the caller's check and this call end
        // the method without drawing.
        if (canvas == null || path == null || bitmap == null || bitmap.isRecycled) return

        // Scale the bitmap so that it covers the whole drawable area
        if (bitmap.width != 0 && bitmap.height != 0) {
            // Takes the larger ratio so the bitmap covers both dimensions: a 100x100 bitmap on a
            // 400x200 area gives max(4, 2) = 4, so 400x400, overflowing vertically, anchored at
            // the top-left with no centring.
            val scaleFactor = maxOf(width / bitmap.width, height / bitmap.height)
            // When the bitmap has a zero dimension this block is skipped and the matrix keeps
            // whatever scale it last held.
            if (matrix == null) matrix = Matrix()
            matrix?.reset()
            matrix?.preScale(scaleFactor, scaleFactor)
        }

        // CLAMP repeats the edge pixels if the path reaches past the scaled bitmap.
        val shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).apply {
            setLocalMatrix(matrix)
        }
        paint.shader = shader
        canvas.drawPath(path, paint)
    }

    private fun fillPathWithColor(canvas: Canvas, path: Path) {
        // The colour string is parsed on every fill; a parse failure throws, and the caller's
        // catch prints it and skips the half.
        paint.color = Color.parseColor(m_2.b(100, byteArrayOf()))
        canvas.drawPath(path, paint)
    }

    companion object {
        /**
         * The entry point from outside the module, since Builder's constructor is internal.
         */
        @JvmStatic
        fun builder() = Builder()
    }
}
