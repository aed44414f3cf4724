/*
 * Each constructor first lets the parent edit text read its XML attributes and style, then passes
 * the regular font to AppFonts.apply. The font therefore replaces the typeface but keeps any bold
 * or italic style already set, the same for all three paths.
 */
package com.app.foodmandu.util.customView.customFontView.regular;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.app.foodmandu.R;
import com.app.foodmandu.util.customView.customFontView.AppFonts;

/**
 * EditText in the app's regular font.
 */
public class RegularEditText extends AppCompatEditText {

    public RegularEditText(Context context) {
        super(context);
        AppFonts.apply(this, R.font.avenir_regular);
    }

    public RegularEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppFonts.apply(this, R.font.avenir_regular);
    }

    public RegularEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppFonts.apply(this, R.font.avenir_regular);
    }
}
