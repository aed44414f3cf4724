package com.app.foodmandu.util.CustomFont;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import com.app.foodmandu.R;

/**
 * TextView in the app's regular font; a bold text style set in XML or code is kept.
 */
public class CustomFontTextView extends AppCompatTextView {

    public CustomFontTextView(Context context) {
        super(context);
        init(context);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        if (isInEditMode()) return;
        try {
            Typeface typeface = ResourcesCompat.getFont(context, R.font.avenir_regular);
            // keeps a bold/italic style set in XML
            if (typeface != null) setTypeface(typeface, getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL);
        } catch (Exception ignored) {
            // the font could not be loaded: the default typeface stays
        }
    }
}
