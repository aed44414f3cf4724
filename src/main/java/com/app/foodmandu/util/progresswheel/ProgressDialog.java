package com.app.foodmandu.util.progresswheel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.app.foodmandu.R;

/**
 * Modal "please wait" dialog: a spinning {@link ProgressWheel} and a message. The dialog window is
 * only made when it is first shown, so an instance can be created before its context is ready
 * (a null context just shows nothing). {@link #getInstance} keeps one instance per context.
 */
public class ProgressDialog {

    private static ProgressDialog instance;

    private final Context context;
    private Dialog dialog;
    private TextView txtMessage;
    private CharSequence message;

    public ProgressDialog(Context context) {
        this.context = context;
    }

    public static ProgressDialog getInstance(Context context) {
        if (instance == null || instance.context != context) {
            instance = new ProgressDialog(context);
        }
        return instance;
    }

    private Dialog getDialog() {
        if (dialog == null && context != null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.progress_dialog_view);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            txtMessage = dialog.findViewById(R.id.txtProgressMessage);
            applyMessage();
        }
        return dialog;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void setMessage(String message) {
        this.message = message;
        applyMessage();
    }

    private void applyMessage() {
        if (txtMessage != null) {
            txtMessage.setText(message);
            txtMessage.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    public void showProgress() {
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
        if (instance == this) instance = null;
    }
}
