package com.app.foodmandu.util.progresswheel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;

import com.app.foodmandu.R;

/**
 * Full-screen, non-cancelable progress shown while an order is being placed. One instance is
 * kept, so the call that dismisses it reaches the dialog that was shown. The dialog window is only
 * made when it is first shown (a null context shows nothing).
 */
public class CheckoutProgressDialog {

    private static CheckoutProgressDialog instance;

    private final Context context;
    private Dialog dialog;

    private CheckoutProgressDialog(Context context) {
        this.context = context;
    }

    public static CheckoutProgressDialog getInstance(Context context) {
        if (instance == null || instance.context != context && context != null) {
            if (instance != null) instance.dismissDialog();
            instance = new CheckoutProgressDialog(context);
        }
        return instance;
    }

    private Dialog getDialog() {
        if (dialog == null && context != null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.checkout_progress_dialog_view);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        return dialog;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void showProgresss() {
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        Dialog d = getDialog();
        if (d != null && !d.isShowing()) {
            try {
                d.show();
            } catch (RuntimeException ignored) {
                // the window of the context is gone
            }
        }
    }

    public void dismissDialog() {
        if (isShowing()) {
            try {
                dialog.dismiss();
            } catch (RuntimeException ignored) {
                // the window of the context is gone
            }
        }
    }
}
