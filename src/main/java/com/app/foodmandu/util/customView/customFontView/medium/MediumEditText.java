/*
 * Each constructor first lets the parent edit text read its XML attributes and style, then passes
 * the medium font to AppFonts.apply. The font therefore replaces the typeface but keeps any bold
 * or italic style already set, the same for all three paths.
 */
package com.app.foodmandu.util.customView.customFontView.medium;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.app.foodmandu.R;
import com.app.foodmandu.util.customView.customFontView.AppFonts;

/**
 * EditText in the app's medium font.
 */
public class MediumEditText extends AppCompatEditText {

    public MediumEditText(Context context) {
        super(context);
        AppFonts.apply(this, R.font.avenir_medium);
    }

    public MediumEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppFonts.apply(this, R.font.avenir_medium);
    }

    public MediumEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppFonts.apply(this, R.font.avenir_medium);
    }
}
