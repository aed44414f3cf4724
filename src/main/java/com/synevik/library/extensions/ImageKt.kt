/*
 * Loads images into views through Coil and draws text into bitmaps. initCoil must run first: it
 * installs the default loader with SVG and animated-image decoders, and the load functions fetch
 * that loader via Coil.loader(). loadPreview loads a remote URL or a local file with a transparent
 * placeholder, an error drawable and a ResizeTarget, and loadImage filters blank input before
 * calling it. loadAvatar applies a crop transformation. asBitmap renders a string's first line
 * centred on a coloured bitmap, and scaleValue rescales a size proportionally.
 */
package com.synevik.library.extensions

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import coil.Coil
import coil.ComponentRegistry
import coil.ImageLoaderBuilder
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.decode.SvgDecoder
import coil.request.LoadRequestBuilder
import com.synevik.library.R
import com.synevik.library.e.alignmaps.CropTransformation
import com.synevik.library.utils.image.coil.target.ResizeTarget
import java.io.File
import kotlin.math.roundToInt

fun initCoil(context: Context) {
    val imageLoaderBuilder = ImageLoaderBuilder(context)
    val componentRegistryBuilder = ComponentRegistry.Builder()
    componentRegistryBuilder.add(SvgDecoder(context))
    // Animated images: platform ImageDecoder on API 28+, GIF decoder below
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        componentRegistryBuilder.add(ImageDecoderDecoder())
    } else {
        componentRegistryBuilder.add(GifDecoder())
    }
    imageLoaderBuilder.componentRegistry(componentRegistryBuilder.build())
    Coil.setDefaultImageLoader(imageLoaderBuilder.build())
}

fun AppCompatImageView.loadPreview(url: String?) {
    // Returns early when context.isAlive is false. A null url also loads nothing.
    if (!context.isAlive) return
    if (url != null) {
        val drawable = ColorDrawable(Color.TRANSPARENT)
        // Bounds of 1x1 give the transparent placeholder a defined size.
        drawable.setBounds(0, 0, 1, 1)
        val request: LoadRequestBuilder.() -> Unit = {
            placeholder(drawable)
            error(R.drawable.image_placeholder)
            target(ResizeTarget(this@loadPreview))
        }
        // Remote URLs are loaded as is, anything else as a local file path
        if (url.matches("""(https?:\/\/(?:www\.|(?!www))[a-zA-Z0-9][a-zA-Z0-9-]+[a-zA-Z0-9]\.[^\s]{2,}|www\.[a-zA-Z0-9][a-zA-Z0-9-]+[a-zA-Z0-9]\.[^\s]{2,}|https?:\/\/(?:www\.|(?!www))[a-zA-Z0-9]+\.[^\s]{2,}|www\.[a-zA-Z0-9]+\.[^\s]{2,})""".toRegex())) {
            val loader = Coil.loader()
            val builder = LoadRequestBuilder(context, loader.defaults).data(url)
            // Applies the shared placeholder, error drawable and ResizeTarget to this builder
            // before it is built.
            builder.request()
            loader.load(builder.build())
        } else {
            // Strings that fail the URL pattern, such as /sdcard/a.png, are loaded as file paths.
            val file = File(url)
            val loader = Coil.loader()
            val builder = LoadRequestBuilder(context, loader.defaults).data(file)
            builder.request()
            loader.load(builder.build())
        }
    }
}

fun AppCompatImageView.loadImage(url: String?) {
    // Null, empty and whitespace-only URLs are skipped before delegating to loadPreview.
    if (url?.isNotBlank() == true) {
        loadPreview(url)
    }
}

fun ImageView.loadAvatar(imageUrl: String) {
    if (!context.isAlive) return
    val loader = Coil.loader()
    val builder = LoadRequestBuilder(context, loader.defaults).data(imageUrl).target(this)
    builder.transformations(CropTransformation())
    builder.target(this)
    loader.load(builder.build())
}

fun String.asBitmap(
    color: Int,
    backgroundColor: Int,
    width: Int,
    height: Int,
    textSize: Float = -1f
): Bitmap {
    // Without a positive textSize, the text is a third of the width. For example, width 90 gives
    // size 30.
    val size = if (textSize > 0) textSize else width.toFloat() / 3.0f
    val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        this.textSize = size
        this.color = color
    }
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val staticLayout =
        StaticLayout(
            this, textPaint, size.roundToInt() * 2, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f,
            false
        )
    val left = staticLayout.getLineLeft(0)
    val bitmapWidth = staticLayout.getLineWidth(0)
    val bitmapHeight = staticLayout.getLineBottom(0)
    with(Canvas(bitmap)) {
        drawColor(backgroundColor)
        translate(
            ((width - bitmapWidth) / 2f) - left,
            ((height - bitmapHeight) / 2f)
        )
        staticLayout.draw(this)
    }
    return bitmap
}

/**
 * Computes in float. For example, value 30 rescaled from 100 to 150 gives 45.
 */
fun scaleValue(oldSize: Float, newSize: Float, value: Int) = (value / oldSize * newSize).roundToInt()
