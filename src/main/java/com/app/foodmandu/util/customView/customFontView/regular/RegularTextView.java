/*
 * Each constructor first lets the parent read its XML attributes and style, then passes the
 * regular font to AppFonts.apply. The font therefore replaces the typeface but keeps any bold or
 * italic style already set, and all three inflation paths end up the same.
 */
package com.app.foodmandu.util.customView.customFontView.regular;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.app.foodmandu.R;
import com.app.foodmandu.util.customView.customFontView.AppFonts;

/**
 * TextView in the app's regular font.
 */
public class RegularTextView extends AppCompatTextView {

    public RegularTextView(Context context) {
        super(context);
        AppFonts.apply(this, R.font.avenir_regular);
    }

    public RegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppFonts.apply(this, R.font.avenir_regular);
    }

    public RegularTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppFonts.apply(this, R.font.avenir_regular);
    }
}
