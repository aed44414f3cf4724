package com.app.foodmandu.util.customView.customFontView;

import android.graphics.Typeface;
import android.widget.TextView;

import androidx.annotation.FontRes;
import androidx.core.content.res.ResourcesCompat;

/**
 * Sets one of the app's fonts on a text view; a bold or italic style set in XML is kept.
 */
public final class AppFonts {

    private AppFonts() {
    }

    public static void apply(TextView view, @FontRes int font) {
        if (view.isInEditMode()) return;
        try {
            Typeface typeface = ResourcesCompat.getFont(view.getContext(), font);
            if (typeface != null) {
                view.setTypeface(typeface, view.getTypeface() != null ? view.getTypeface().getStyle() : Typeface.NORMAL);
            }
        } catch (Exception ignored) {
            // the font could not be loaded: the default typeface stays
        }
    }
}
