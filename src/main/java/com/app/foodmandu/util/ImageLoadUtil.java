/*
 * Wraps Picasso, Glide and Lottie calls that put remote images, GIFs and animations into views.
 * For the Picasso helpers, a null or empty path loads nothing, so the view keeps whatever it
 * already shows.
 */
package com.app.foodmandu.util;

import android.content.Context;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.app.foodmandu.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class ImageLoadUtil {

    public static void loadHomeImage(Context context, String imgPath, final ImageView imageView, int placeHolder) {
        if (imgPath != null && !imgPath.isEmpty()) {
            // noFade turns off Picasso's own fade so the one-second alpha animation on success is
            // the only fade-in; a failed load only prints the stack trace and leaves the
            // placeholder.
            Picasso.get().load(imgPath).placeholder(placeHolder).noFade()
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            Animation anim = new AlphaAnimation(0.0f, 1.0f);
                            anim.setInterpolator(new AccelerateInterpolator());
                            anim.setDuration(1000);
                            imageView.startAnimation(anim);
                        }

                        @Override
                        public void onError(Exception e) {
                            e.printStackTrace();
                        }
                    });
        }
    }

    public static void loadImage(String imgPath, final ImageView imageView, int placeHolder) {
        if (imgPath != null && !imgPath.isEmpty()) {
            Picasso.get().load(imgPath).placeholder(placeHolder).noFade().into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(Exception e) {
                    // On failure, the bundled placeholder drawable is loaded in place of the
                    // caller's placeholder.
                    Picasso.get().load(R.drawable.foodmandu_placeholder).into(imageView);
                }
            });
        }
    }


    public static void setLottieObject(LottieAnimationView lottieAnimation, String path, int rawPath) {
        // The assets folder is set before setAnimation so images referenced by the animation are
        // looked up there; playback then loops indefinitely.
        lottieAnimation.setImageAssetsFolder(path);
        lottieAnimation.setAnimation(rawPath);
        lottieAnimation.playAnimation();
        lottieAnimation.loop(true);
        lottieAnimation.setAdjustViewBounds(true);
    }

    public static void loadGif(Context context, String url, ImageView gif) {
        try {
            // Skips the memory cache and stores only the decoded resource on disk; any exception
            // while starting the request is printed instead of thrown.
            Glide.with(context)
                    .load(url)
                    .apply(RequestOptions.skipMemoryCacheOf(true))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                    .into(gif);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
