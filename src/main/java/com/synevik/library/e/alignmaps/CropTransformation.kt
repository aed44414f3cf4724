/*
 * Scales a bitmap so it covers the requested pixel size with its aspect ratio kept, then draws it
 * into a pooled bitmap of that size. transform centres any overflow horizontally, while
 * computeOffset picks the vertical offset from cropType.
 */
package com.synevik.library.e.alignmaps

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF

import coil.bitmappool.BitmapPool
import coil.size.PixelSize
import coil.size.Size
import coil.transform.Transformation

import kotlin.math.max

internal class CropTransformation(
    private val cropType: CropType = CropType.CENTER
) : Transformation {

    override fun key() = "${CropTransformation::class.java.name}-${cropType}"

    override suspend fun transform(pool: BitmapPool, input: Bitmap, size: Size): Bitmap {
        val inputWidth = (size as? PixelSize)?.width ?: input.width
        val inputHeight = (size as? PixelSize)?.height ?: input.height

        val config = input.config ?: Bitmap.Config.ARGB_8888
        val result = pool.get(inputWidth, inputHeight, config)
        result.setHasAlpha(true)

        val scaleX = inputWidth / input.width.toFloat()
        val scaleY = inputHeight / input.height.toFloat()
        // Taking the larger factor makes the image cover both sides: 200x100 into 100x100 gives
        // scale 1, width 200 and left -50, which cuts 50 pixels from each side.
        val scale = max(scaleX, scaleY)

        val width = input.width * scale
        val height = input.height * scale

        val left = (inputWidth - width) / 2
        val top = computeOffset(inputHeight.toFloat(), height)

        val targetRect = RectF(left, top, left + width, top + height)

        val ourCanvas = Canvas(result)
        ourCanvas.drawBitmap(
            input,
            null,
            targetRect,
            null
        )
        // The input goes back to the pool only after the draw, because the canvas reads it while
        // drawing.
        pool.put(input)

        return result
    }

    private fun computeOffset(measuredHeight: Float, height: Float): Float {
        return when (cropType) {
            CropType.TOP -> 0f
            CropType.CENTER -> (measuredHeight - height) / 2
            CropType.BOTTOM -> measuredHeight - height
        }
    }

    enum class CropType {
        TOP, CENTER, BOTTOM
    }
}
