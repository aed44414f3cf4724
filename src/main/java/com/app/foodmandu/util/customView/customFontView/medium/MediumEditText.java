package com.app.foodmandu.util.customView.customFontView.medium;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.res.ResourcesCompat;

import com.app.foodmandu.R;

/**
 * EditText in the app's medium font.
 */
public class MediumEditText extends AppCompatEditText {

    public MediumEditText(Context context) {
        super(context);
        init(context);
    }

    public MediumEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MediumEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        if (isInEditMode()) return;
        try {
            Typeface typeface = ResourcesCompat.getFont(context, R.font.avenir_medium);
            // keeps a bold/italic style set in XML
            if (typeface != null) setTypeface(typeface, getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL);
        } catch (Exception ignored) {
            // the font could not be loaded: the default typeface stays
        }
    }
}
