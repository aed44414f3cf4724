/*
 * A RelativeLayout that inflates partial_transcaptionimage into itself, showing an image under a
 * caption. The initial drawable and caption visibility come from XML attributes read in
 * initialize. They are applied only in onFinishInflate, which is also the only place resImage and
 * transparentCaption are assigned. The image and caption setters therefore rely on the view having
 * been inflated from XML. setExtraInfo builds a two-part styled caption and hides the caption when
 * it has nothing to show.
 */
package com.app.foodmandu.feature.Custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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

public class TransparentCaptionImageView extends RelativeLayout {

    private ImageView resImage;
    /**
     * Set only from the XML attribute. It stays null when there are no attributes or the attribute
     * is absent.
     */
    private Drawable imageDrawable;
    private TextView transparentCaption;
    /**
     * Stays false when no AttributeSet is given. When attributes exist but the caption flag is
     * missing, it defaults to true.
     */
    private boolean showCaption;

    public TransparentCaptionImageView(Context context) {
        super(context);
        initialize(context, null);
    }

    public TransparentCaptionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public TransparentCaptionImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    public TransparentCaptionImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context, attrs);
    }

    private void initialize(Context context, @Nullable AttributeSet attributeSet) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.partial_transcaptionimage, this);
        if (attributeSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.TransparentCaptionImageView);
            // index 1: image source, index 0: caption visibility
            imageDrawable = typedArray.getDrawable(1);
            showCaption = typedArray.getBoolean(0, true);
            // Hands the TypedArray back to the system. The drawable and boolean were copied out
            // before this line, since the array must not be used afterwards.
            typedArray.recycle();
        }
    }

    /**
     * Loads a local resource with the ph_b placeholder and no fade-in callback.
     */
    public void setImage(int imageResource) {
        Picasso.get().load(imageResource).placeholder(R.drawable.ph_b).into(resImage);
    }

    /**
     * A null or empty link is ignored, so the current image stays. When a load succeeds, the image
     * fades from 0 to 1 alpha over 1000 ms.
     */
    public void setImage(final String imageLink) {
        if (imageLink != null && !imageLink.isEmpty()) {
            Picasso.get().load(imageLink).placeholder(R.drawable.ph_b).into(resImage, new Callback() {
                @Override
                public void onSuccess() {
                    Animation fadeInAnimation = new AlphaAnimation(0f,1f);
                    fadeInAnimation.setInterpolator(new AccelerateInterpolator());
                    fadeInAnimation.setDuration(1000);
                    resImage.startAnimation(fadeInAnimation);
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Does the same load as setImage(String), but without a callback, so no fade animation runs.
     */
    public void setImageWithoutAnim(final String imageLink) {
        if (imageLink != null && !imageLink.isEmpty()) {
            Picasso.get().load(imageLink).placeholder(R.drawable.ph_b).into(resImage);
        }
    }

    /**
     * Only 1 shows the caption; any other value hides it. INVISIBLE keeps its space in the layout.
     */
    private void setCaptionPresence(int caption) {
        showCaption = caption == 1;
        transparentCaption.setVisibility(showCaption ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * For example, ("Open", "") gives a bold "Open", and ("Open", "10 AM") gives a bold "Open", a
     * newline, then "10 AM" at 0.8 size. If both are empty, the caption is only hidden and its old
     * text stays. Neither argument may be null.
     */
    public void setExtraInfo(String extraInfo1, String extraInfo2) {
        if (extraInfo1.isEmpty() && extraInfo2.isEmpty()) {
            setCaptionPresence(0);
        } else {
            setCaptionPresence(1);

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            SpannableString spannableString, spannableString2;

            if (!extraInfo1.isEmpty()){
                spannableString = new SpannableString(extraInfo1);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, extraInfo1.length(), 0);
                spannableStringBuilder.append(spannableString);
            }
            // The newline is added only when both parts exist, so a single part has no blank line
            // before or after it.
            if (!extraInfo1.isEmpty() && !extraInfo2.isEmpty()) {
                spannableStringBuilder.append(new SpannableString("\n"));
            }
            if (!extraInfo2.isEmpty()){
                spannableString2 = new SpannableString(extraInfo2);
                spannableString2.setSpan(new StyleSpan(Typeface.NORMAL), 0, extraInfo2.length(), 0);
                // Draws the second line at 80% of the caption's text size.
                spannableString2.setSpan(new RelativeSizeSpan(0.8f), 0, extraInfo2.length(), 0);
                spannableStringBuilder.append(spannableString2);
            }

            // The SPANNABLE buffer type keeps the bold and size spans on the caption text.
            transparentCaption.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        resImage = findViewById(R.id.transparentcaptionImage);
        transparentCaption = findViewById(R.id.transparentCaption);
        // Applies the values read in initialize. A null imageDrawable leaves the image view empty
        // until a setter loads something.
        transparentCaption.setVisibility(showCaption? View.VISIBLE: View.INVISIBLE);
        resImage.setImageDrawable(imageDrawable);
    }
}
