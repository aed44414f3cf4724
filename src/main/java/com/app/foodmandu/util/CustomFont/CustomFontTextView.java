package com.app.foodmandu.util.CustomFont;

import android.content.Context;
import android.util.AttributeSet;

import com.app.foodmandu.util.customView.customFontView.regular.RegularTextView;

/**
 * TextView in the app's regular font, under the name some screens import.
 */
public class CustomFontTextView extends RegularTextView {

    public CustomFontTextView(Context context) {
        super(context);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
