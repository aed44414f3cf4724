/*
 * Each constructor first lets the parent read the XML attributes and style, then passes the demi
 * font to AppFonts.apply. The font therefore replaces the typeface but keeps any bold or italic
 * style already set, and all three inflation paths end up the same.
 */
package com.app.foodmandu.util.customView.customFontView.bold;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.app.foodmandu.R;
import com.app.foodmandu.util.customView.customFontView.AppFonts;

/**
 * TextView in the app's bold (demi) font.
 */
public class BoldTextView extends AppCompatTextView {

    public BoldTextView(Context context) {
        super(context);
        AppFonts.apply(this, R.font.avenir_demi);
    }

    public BoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppFonts.apply(this, R.font.avenir_demi);
    }

    public BoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppFonts.apply(this, R.font.avenir_demi);
    }
}
