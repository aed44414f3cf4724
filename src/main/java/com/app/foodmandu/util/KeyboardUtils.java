package com.app.foodmandu.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows and hides the soft keyboard for a screen.
 */
public class KeyboardUtils {

    private final Context context;

    public KeyboardUtils(Context context) {
        this.context = context;
    }

    private InputMethodManager imm() {
        return context == null ? null : (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Makes a touch on the view, or on any view inside it that is not a text field, hide the
     * keyboard.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        if (!(view instanceof EditText)) {
            view.setOnTouchListener((v, event) -> {
                hideSoftKeyboard(v);
                return false;
            });
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                hideKeyboard(group.getChildAt(i));
            }
        }
    }

    /** Hides the keyboard now, from the view's window or else the screen's focused view. */
    public void hideSoftKeyboard(View view) {
        InputMethodManager imm = imm();
        if (imm == null) {
            return;
        }
        if (view != null && view.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } else if (context instanceof Activity) {
            View focused = ((Activity) context).getCurrentFocus();
            View target = focused != null ? focused : ((Activity) context).getWindow().getDecorView();
            imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }

    /** Hides the keyboard and clears the focus of the screen's focused field. */
    public void hideSoftKeyboardNavigation(View view) {
        hideSoftKeyboard(view);
        if (context instanceof Activity && ((Activity) context).getCurrentFocus() != null) {
            ((Activity) context).getCurrentFocus().clearFocus();
        }
    }

    public void showSoftKeyboard(EditText editText) {
        InputMethodManager imm = imm();
        if (editText == null || imm == null) {
            return;
        }
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
