/*
 * Loads a remote image into an ImageView with Picasso, showing the placeholder while it loads.
 */
package com.app.foodmandu.util

import android.widget.ImageView
import com.squareup.picasso.Picasso

object ImageLoadUtils {

    // Load Image Thumbnail
    fun loadImage(imageUrl: String?, imageView: ImageView?, imgPlaceHolder: Int) {
        // A null or empty URL leaves the view unchanged; not even the placeholder is set.
        if (!imageUrl.isNullOrEmpty()) {
            Picasso.get()
                    .load(imageUrl)
                    .placeholder(imgPlaceHolder)
                    .noFade()
                    .into(imageView, object : com.squareup.picasso.Callback {
                        override fun onSuccess() {

                        }

                        // On failure, the placeholder resource is loaded into the view again.
                        override fun onError(e: Exception) {
                            Picasso.get().load(imgPlaceHolder).into(imageView)
                        }
                    })
        }
    }
}
