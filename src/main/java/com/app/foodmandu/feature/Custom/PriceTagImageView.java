/*
 * A RelativeLayout that inflates partial_pricetagimage into itself and shows a food image with a
 * price label over it. setFoodImage loads a URL through Picasso and then fades the image in.
 * setFoodPrice shows or hides the label. The two child views are looked up once after the
 * constructor inflates the layout, and again in onFinishInflate when the view comes from XML. Both
 * setters use those fields, so they must run after construction.
 */
package com.app.foodmandu.feature.Custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.foodmandu.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class PriceTagImageView extends RelativeLayout {

    private ImageView foodImage;
    private TextView foodPrice;

    public PriceTagImageView(Context context) {
        super(context);
        initialize(context);
    }

    public PriceTagImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public PriceTagImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    private void initialize(Context context) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout attaches to this view as its root; foodImage and foodPrice are looked up
        // right after it is inflated.
        mInflater.inflate(R.layout.partial_pricetagimage, this);
        foodImage = findViewById(R.id.pricecaptionImage);
        foodPrice = findViewById(R.id.pricecaptionText);
    }

    /**
     * An empty link skips loading, so the view keeps whatever image it already had. The link must
     * not be null, because isEmpty is called on it.
     */
    public void setFoodImage(final String imageLink) {
        if (!imageLink.isEmpty()) {
            // noFade turns off Picasso's own fade, so the AlphaAnimation in onSuccess is the only
            // fade. ph_a is shown until the download finishes.
            Picasso.get().load(imageLink).placeholder(R.drawable.ph_a).noFade().into(foodImage, new Callback() {
                @Override
                public void onSuccess() {
                    // Fades alpha from 0 to 1 over 1000 ms, starting slowly and speeding up.
                    Animation fadeInAnimation = new AlphaAnimation(0f,1f);
                    fadeInAnimation.setInterpolator(new AccelerateInterpolator());
                    fadeInAnimation.setDuration(1000);
                    foodImage.startAnimation(fadeInAnimation);
                }

                @Override
                public void onError(Exception e) {
                    // A failed load is only logged. No error image is set here.
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * An empty price makes the label INVISIBLE rather than GONE, so it still takes up its space
     * and the layout does not shift.
     */
    public void setFoodPrice(String price) {
        if (!price.isEmpty()){
            foodPrice.setText(price);
            foodPrice.setVisibility(VISIBLE);
        } else {
            foodPrice.setVisibility(INVISIBLE);
        }
    }

    /**
     * Runs after this view's XML children are inflated. It repeats the lookups done in initialize,
     * so both fields point at the same views.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        foodImage = findViewById(R.id.pricecaptionImage);
        foodPrice = findViewById(R.id.pricecaptionText);
    }
}
