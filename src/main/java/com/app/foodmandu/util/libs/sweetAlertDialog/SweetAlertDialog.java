/*
 * Builds a styled alert on top of Dialog. Settings live in fields, and updateViews copies them
 * onto the views that onCreate looks up. Setters called before the dialog is created are only
 * stored and are applied once the layout exists, while setters called later update the visible
 * dialog at once. Button clicks go through onClick, which passes the dialog to the matching
 * listener or closes it with a short fade. dismissWithAnimation and show share the closing flag,
 * so repeated dismiss calls during the fade are ignored and a later show starts again at full size
 * and opacity.
 */
package com.app.foodmandu.util.libs.sweetAlertDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.app.foodmandu.R;

/**
 * Alert dialog with an icon for its type, a title, a message and a confirm button, plus an
 * optional cancel button. Alert types: 0 normal (no icon), 1 error, 2 success, 3 warning,
 * 4 custom image (see {@link #setCustomImage}). Setters return the dialog so they can be chained.
 * Without a click listener a button just closes the dialog.
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {

    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int CUSTOM_IMAGE_TYPE = 4;

    /**
     * Length of the fade-and-shrink in dismissWithAnimation, in milliseconds.
     */
    private static final long DISMISS_ANIMATION_MS = 150;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    /**
     * Fixed at construction; updateViews maps it to an icon, and any value other than 1 to 4 shows
     * no icon.
     */
    private final int alertType;
    private final boolean showTitle;
    private String titleText;
    private String contentText;
    private String confirmText;
    private String cancelText;
    private boolean showCancel;
    private boolean equalButtons;
    private Drawable customImage;
    private OnSweetClickListener confirmClickListener;
    private OnSweetClickListener cancelClickListener;
    /**
     * Set when a dismissal starts and cleared again by show, so a second tap cannot start a second
     * fade.
     */
    private boolean closing;

    /**
     * All view fields stay null until onCreate runs; updateViews checks dialogView to tell whether
     * they exist yet.
     */
    private View dialogView;
    private ImageView imgIcon;
    private TextView txtTitle;
    private TextView txtContent;
    private Button btnConfirm;
    private Button btnCancel;

    public SweetAlertDialog(Context context) {
        this(context, NORMAL_TYPE);
    }

    public SweetAlertDialog(Context context, int alertType) {
        this(context, alertType, true);
    }

    /**
     * @param showTitle false hides the title line, for dialogs that only carry a message
     */
    public SweetAlertDialog(Context context, int alertType, boolean showTitle) {
        super(context);
        this.alertType = alertType;
        this.showTitle = showTitle;
        setCancelable(true);
        // The back key cancels the dialog, but a tap outside it does not.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sweet_alert_dialog_view);
        if (getWindow() != null) {
            // A transparent window background leaves only the layout's own shape visible, without
            // the default dialog frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialogView = findViewById(R.id.sweetDialogRoot);
        imgIcon = findViewById(R.id.sweetIcon);
        txtTitle = findViewById(R.id.sweetTitle);
        txtContent = findViewById(R.id.sweetContent);
        btnConfirm = findViewById(R.id.sweetConfirm);
        btnCancel = findViewById(R.id.sweetCancel);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // Applies everything the setters stored before the dialog was created.
        updateViews();
    }

    private void updateViews() {
        // Before onCreate the setters only store their values, and this return keeps them from
        // touching views that do not exist yet.
        if (dialogView == null) return;
        Drawable icon = null;
        switch (alertType) {
            case ERROR_TYPE:
                icon = ContextCompat.getDrawable(getContext(), R.drawable.sweet_alert_ic_error);
                break;
            case SUCCESS_TYPE:
                icon = ContextCompat.getDrawable(getContext(), R.drawable.sweet_alert_ic_success);
                break;
            case WARNING_TYPE:
                icon = ContextCompat.getDrawable(getContext(), R.drawable.sweet_alert_ic_warning);
                break;
            case CUSTOM_IMAGE_TYPE:
                icon = customImage;
                break;
            default:
                break;
        }
        imgIcon.setImageDrawable(icon);
        // A custom-type dialog with no image gives a null icon here, so the image view collapses
        // just as it does for the normal type.
        imgIcon.setVisibility(icon == null ? View.GONE : View.VISIBLE);

        txtTitle.setText(titleText);
        // The title shows only if the constructor allows it and the text is neither null nor
        // empty; for example, setTitleText("") hides the title even when showTitle is true.
        txtTitle.setVisibility(showTitle && titleText != null && !titleText.isEmpty() ? View.VISIBLE : View.GONE);
        txtContent.setText(contentText);
        txtContent.setVisibility(contentText != null && !contentText.isEmpty() ? View.VISIBLE : View.GONE);

        // A null text falls back to the string resource, so setting a label back to null restores
        // the default.
        btnConfirm.setText(confirmText != null ? confirmText : getContext().getString(R.string.sweet_alert_ok));
        btnCancel.setText(cancelText != null ? cancelText : getContext().getString(R.string.sweet_alert_cancel));
        btnCancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);

        // equalButtons is never reset, so once it is set the buttons keep sharing the row.
        if (equalButtons) {
            for (Button button : new Button[]{btnConfirm, btnCancel}) {
                // Width 0 with weight 1 on each button splits the LinearLayout row evenly; when
                // cancel is GONE, confirm takes the whole row.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
                params.width = 0;
                params.weight = 1;
                button.setLayoutParams(params);
            }
        }
    }

    public int getAlertType() {
        return alertType;
    }

    public String getTitleText() {
        return titleText;
    }

    public SweetAlertDialog setTitleText(String text) {
        titleText = text;
        updateViews();
        return this;
    }

    public String getContentText() {
        return contentText;
    }

    public SweetAlertDialog setContentText(String text) {
        contentText = text;
        updateViews();
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmText = text;
        updateViews();
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        cancelText = text;
        updateViews();
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean isShow) {
        showCancel = isShow;
        updateViews();
        return this;
    }

    /**
     * Gives the confirm and cancel buttons the same width.
     */
    public SweetAlertDialog setEqualButton() {
        equalButtons = true;
        updateViews();
        return this;
    }

    /**
     * The icon of a custom-image dialog (type 4); null shows none.
     */
    public SweetAlertDialog setCustomImage(Drawable drawable) {
        customImage = drawable;
        updateViews();
        return this;
    }

    public SweetAlertDialog setCustomImage(@DrawableRes int resourceId) {
        return setCustomImage(ContextCompat.getDrawable(getContext(), resourceId));
    }

    /**
     * A listener replaces the default close, so a listener that wants the dialog gone must dismiss
     * it itself.
     */
    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmClickListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelClickListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by view id; clicks from any other view are ignored.
        if (v.getId() == R.id.sweetConfirm) {
            if (confirmClickListener != null) {
                confirmClickListener.onClick(this);
            } else {
                dismissWithAnimation();
            }
        } else if (v.getId() == R.id.sweetCancel) {
            if (cancelClickListener != null) {
                cancelClickListener.onClick(this);
            } else {
                dismissWithAnimation();
            }
        }
    }

    /**
     * Fades the dialog out, then dismisses it.
     */
    public void dismissWithAnimation() {
        // A second call while the fade is running returns here, so safeDismiss is scheduled only
        // once.
        if (closing) return;
        closing = true;
        // When the dialog has no views yet or is not on screen, there is nothing to animate, so it
        // is dismissed straight away.
        if (dialogView == null || !isShowing()) {
            safeDismiss();
            return;
        }
        // Fades to transparent and shrinks to 90% over 150 ms, and the end action dismisses the
        // dialog.
        dialogView.animate().alpha(0f).scaleX(0.9f).scaleY(0.9f).setDuration(DISMISS_ANIMATION_MS)
                .withEndAction(this::safeDismiss).start();
    }

    private void safeDismiss() {
        try {
            super.dismiss();
        } catch (RuntimeException ignored) {
            // the window of the context is gone
        }
    }

    @Override
    public void show() {
        // The same dialog may be shown again, so this undoes what the last dismissal left behind:
        // the closing flag and the faded, shrunken view.
        closing = false;
        if (dialogView != null) {
            dialogView.setAlpha(1f);
            dialogView.setScaleX(1f);
            dialogView.setScaleY(1f);
        }
        super.show();
    }
}
