package com.app.foodmandu.util;

import android.graphics.Paint;
import android.widget.TextView;

/**
 * Draws a line through a TextView's text (e.g. an old price).
 */
public class StrikeThroughText {

    public static void setStrikeThrough(TextView textView) {
        if (textView == null) return;
        textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
