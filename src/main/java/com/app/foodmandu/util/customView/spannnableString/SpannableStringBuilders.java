package com.app.foodmandu.util.customView.spannnableString;

import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Collapsible text: cuts a TextView down to {@code maxLine} lines followed by a clickable
 * "Read More"; tapping it shows the whole text followed by "Read Less", which collapses it again.
 */
public class SpannableStringBuilders {

    private static final String EXPAND_TEXT = "Read More";
    private static final String COLLAPSE_TEXT = "Read Less";

    /**
     * @param maxLine    the number of lines shown while collapsed
     * @param expandText the label of the link appended to the cut text
     * @param viewMore   true to collapse the text, false to show it in full with a collapse link
     */
    public static void makeTextViewResizable(final TextView tv, final int maxLine, final String expandText,
                                             final boolean viewMore) {
        if (tv == null) return;
        // The full text is kept in the tag, since the shown text gets cut.
        tv.setTag(tv.getText());
        final CharSequence fullText = (CharSequence) tv.getTag();
        ViewTreeObserver vto = tv.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                applyResize(tv, fullText, maxLine, expandText, viewMore);
            }
        });
        tv.requestLayout();
    }

    private static void applyResize(TextView tv, CharSequence fullText, int maxLine, String expandText,
                                    boolean viewMore) {
        Layout layout = tv.getLayout();
        if (layout == null) return;
        if (viewMore) {
            if (maxLine <= 0 || layout.getLineCount() <= maxLine) {
                // Fits already: nothing to cut.
                return;
            }
            String label = expandText == null || expandText.isEmpty() ? EXPAND_TEXT : expandText;
            int lineEnd = layout.getLineEnd(maxLine - 1);
            int cut = Math.max(0, lineEnd - label.length() - 4);
            CharSequence shown = fullText.subSequence(0, Math.min(cut, fullText.length()));
            tv.setText(withLink(tv, shown + "... ", label, fullText, maxLine, false));
        } else {
            tv.setText(withLink(tv, fullText + " ", COLLAPSE_TEXT, fullText, maxLine, true));
        }
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static SpannableStringBuilder withLink(final TextView tv, CharSequence text, final String label,
                                                   final CharSequence fullText, final int maxLine,
                                                   final boolean collapseOnClick) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int start = builder.length();
        builder.append(label);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                tv.setLayoutParams(tv.getLayoutParams());
                tv.setText(fullText, TextView.BufferType.SPANNABLE);
                tv.invalidate();
                makeTextViewResizable(tv, maxLine, EXPAND_TEXT, collapseOnClick);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setFakeBoldText(true);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
