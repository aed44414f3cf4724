/*
 * Builds and shows notice pop-ups, either from a Notice object or from a raw message plus an event
 * name. Each one inflates one of three notice layouts into an AlertDialog with a transparent
 * background and the animationDialog window style. Every show method first stores the notice id in
 * Prefs. It then returns without showing anything when the text or id is empty or the id is "0".
 * The latest dialog is kept in a field so dismissDialog and the shared onClick handler can close
 * it, and button lambdas replace that handler when a notice supplies its own labels.
 */
package com.app.foodmandu.util;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.app.foodmandu.Notice;
import com.app.foodmandu.R;
import com.app.foodmandu.model.listener.OnItemClickListener;
import com.app.foodmandu.model.listener.OnNoticeClickListener;
import com.app.foodmandu.util.prefs.Prefs;
import com.squareup.picasso.Picasso;

public class DialogClass implements View.OnClickListener, DialogInterface.OnDismissListener {
    private final Context context;
    private final OnItemClickListener listener;
    /**
     * Set by the string-based showDialog even when that call returns early; it starts as an empty
     * string.
     */
    private String event = "";
    /**
     * Holds only the most recently created notice dialog; each show call overwrites it, so
     * dismissDialog closes whichever was built last.
     */
    private AlertDialog dialog;
    private LayoutInflater factory;
    private View dialogView;
    /**
     * Assigned through setShareListener and stays null until that is called.
     */
    OnShareClickListener onShareClickListener;

    /**
     * Event names compared with equals in showDialog(String, ...): Melderel, Mega and the Game_
     * names skip the NOTICE_ID save, and Festival selects the festival layout with plain text.
     */
    public static String Melderel = "Melderel";
    public static String Festival = "FoodFest2019";
    public static String Daraz = "Daraz";
    public static String Mega = "Mega";
    public static String Game_Win = "Game_Win";
    public static String Game_Loose = "Game_Loose";
    public static String Game_Success = "Game_Success";
    public static String Game_UnSuccess = "Game_UnSuccess";
    public static String Game_Info = "Game_Info";


    public DialogClass(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The id is written under the caller's prefsKey before the emptiness check, so a notice that
     * is not shown still has its id stored. getNoticeString and getNoticeId are called with
     * isEmpty directly, so both must be non-null.
     */
    public void showDialog(Notice notice, final OnNoticeClickListener listener, String prefsKey) {

        Prefs.putString(prefsKey, notice.getNoticeId());

        if (notice.getNoticeString().isEmpty() || notice.getNoticeId().equalsIgnoreCase("0") || notice.getNoticeId().isEmpty())
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        dialog = builder.create();
        if (dialog.getWindow() != null) {
            // The style goes into the window attributes before show so the dialog's enter and exit
            // animations use it.
            dialog.getWindow().getAttributes().windowAnimations = R.style.animationDialog;
        }
        factory = LayoutInflater.from(context);
        dialogView = factory.inflate(R.layout.home_festival_notice_dialog_layout, null);
        dialog.setView(dialogView);
        // A transparent window background leaves only the inflated layout's own background visible
        // instead of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView overLayImage = (ImageView) dialogView.findViewById(R.id.overlapImage);
        RelativeLayout layOutTop = (RelativeLayout) dialogView.findViewById(R.id.layoutTop);
        ImageView bannerImg = (ImageView) dialogView.findViewById(R.id.imgNoticeBanner);
        Button btn_action = (Button) dialogView.findViewById(R.id.goto_button);
        Button btn_cancel = (Button) dialogView.findViewById(R.id.close_button);
        TextView txtCancel = (TextView) dialogView.findViewById(R.id.txvClose);


        // Without an image, the banner is hidden and the overlay image and top layout are shown
        // instead; the dialog keeps the builder's default cancelable setting.
        if (notice.getImagePath() == null || notice.getImagePath().isEmpty()) {
            bannerImg.setVisibility(View.GONE);
            overLayImage.setVisibility(View.VISIBLE);
            layOutTop.setVisibility(View.VISIBLE);

            // With a custom ok title, the close button shows that title and reports onCancelClick
            // before dismissing; without one, this branch attaches no click listener to it.
            if (notice.getOkTitle() != null && !notice.getOkTitle().isEmpty()) {
                btn_cancel.setVisibility(View.VISIBLE);
                btn_cancel.setText(notice.getOkTitle());
                btn_cancel.setOnClickListener(v -> {
                    listener.onCancelClick();
                    dismissDialog();
                });
                txtCancel.setVisibility(View.GONE);
            }

        } else {
            // Picasso loads the banner asynchronously, so the dialog can appear before the image
            // does.
            Picasso.get().load(notice.getImagePath()).into(bannerImg);
            bannerImg.setVisibility(View.VISIBLE);
            overLayImage.setVisibility(View.GONE);
            layOutTop.setVisibility(View.GONE);

            // Both close controls first get this class's onClick, which only dismisses. With an ok
            // title, the text close gets a lambda that replaces that handler and the button is
            // hidden, so only the text close reports onCancelClick.
            txtCancel.setOnClickListener(this);
            btn_cancel.setOnClickListener(this);
            if (notice.getOkTitle() != null && !notice.getOkTitle().isEmpty()) {
                txtCancel.setText(notice.getOkTitle());
                txtCancel.setOnClickListener(v -> {
                    listener.onCancelClick();
                    dismissDialog();
                });
                txtCancel.setVisibility(View.VISIBLE);
                btn_cancel.setVisibility(View.GONE);
            }
            // An image notice can be closed only through its buttons, not by the back key or an
            // outside touch.
            dialog.setCancelable(false);

        }
        TextView text = (TextView) dialogView.findViewById(R.id.notice_text);
        text.setClickable(true);
        text.setMovementMethod(LinkMovementMethod.getInstance());
        // The message is parsed as HTML, and LinkMovementMethod makes any links in it tappable.
        text.setText(Html.fromHtml(notice.getNoticeString()));


        // The action button appears only with a non-empty action title; its click dismisses first
        // and then calls listener.onClick.
        if (notice.getActionTitle() == null || notice.getActionTitle().isEmpty()) {
            btn_action.setVisibility(View.GONE);
        } else {
            btn_action.setVisibility(View.VISIBLE);
            btn_action.setText(notice.getActionTitle());
            btn_action.setOnClickListener(v -> {
                dismissDialog();
                listener.onClick();
            });
        }
        // onDismiss below is empty, so closing the dialog triggers no further callback.
        dialog.setOnDismissListener(this);
        dialog.show();
    }

    /**
     * NOTICE_ID is saved for every event except Melderel, Mega and the Game_* events. It is saved
     * before the empty-message check, so a skipped message still stores its id. The event is kept
     * even when nothing is shown.
     */
    void showDialog(String message, String id, String event, boolean isCancelable) {

        if (event.equals(Melderel) || event.equals(Game_Win) || event.equals(Game_Loose) || event.equals(Game_Success) || event.equals(Game_UnSuccess) || event.equals(Game_Info) || event.equals(Mega)) {
            ;
        } else {
            Prefs.putString("NOTICE_ID", id);
        }
        this.event = event;
        // A message or id that is empty, or an id equal to "0" ignoring case, stops here with no
        // dialog.
        if (message.isEmpty() || id.equalsIgnoreCase("0") || id.isEmpty())
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.animationDialog;
        factory = LayoutInflater.from(context);
        // Festival notices show the message as plain text
        boolean isHTMLMessage = false;
        if (event.equals(Festival)) {
            dialogView = factory.inflate(R.layout.home_festival_notice_dialog_layout, null);
        } else {
            dialogView = factory.inflate(R.layout.notice_dialog_layout, null);
            isHTMLMessage = true;
        }
        dialog.setView(dialogView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Cancelable follows the caller's flag here, while the image and Lottie notice variants
        // force it off.
        dialog.setCancelable(isCancelable);

        TextView noticeText = (TextView) dialogView.findViewById(R.id.notice_text);
        noticeText.setClickable(true);
        noticeText.setMovementMethod(LinkMovementMethod.getInstance());
        if (isHTMLMessage) {
            noticeText.setText(Html.fromHtml(message));
        } else {
            noticeText.setText(message);
        }


        // findViewById returns null when the inflated layout has no close_button, so the check
        // lets either layout work; its click goes to onClick, which only dismisses.
        Button okBtn = (Button) dialogView.findViewById(R.id.close_button);

        if (okBtn != null)
            okBtn.setOnClickListener(this);

        dialog.setOnDismissListener(this);

        dialog.show();
    }

    /**
     * Follows the same early steps as showDialog(Notice, ...) but uses the anniversary layout, and
     * the dialog can never be cancelled by the back key or an outside touch.
     */
    public void showLottieDialog(Notice notice, final OnNoticeClickListener listener, String prefsKey) {

        Prefs.putString(prefsKey, notice.getNoticeId());

        if (notice.getNoticeString().isEmpty() || notice.getNoticeId().equalsIgnoreCase("0") || notice.getNoticeId().isEmpty())
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        dialog = builder.create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.animationDialog;
        }
        factory = LayoutInflater.from(context);
        dialogView = factory.inflate(R.layout.home_aniversary_notice_dialog_layout, null);
        dialog.setView(dialogView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button btn_action = (Button) dialogView.findViewById(R.id.goto_button);
        Button btn_cancel = (Button) dialogView.findViewById(R.id.close_button);
        TextView noticeText = (TextView) dialogView.findViewById(R.id.notice_text);

        // onClick dismisses by default; a custom ok title swaps in a lambda that calls
        // onCancelClick before dismissing.
        btn_cancel.setOnClickListener(this);
        if (notice.getOkTitle() != null && !notice.getOkTitle().isEmpty()) {
            btn_cancel.setText(notice.getOkTitle());
            btn_cancel.setOnClickListener(v -> {
                listener.onCancelClick();
                dismissDialog();
            });

        }
        noticeText.setClickable(true);
        noticeText.setMovementMethod(LinkMovementMethod.getInstance());
        noticeText.setText(Html.fromHtml(notice.getNoticeString()));


        // The literal string "null" also counts as no action title. Exactly one button is visible:
        // the action button when a title exists, otherwise the close button.
        if (notice.getActionTitle() == null || notice.getActionTitle().isEmpty() || "null".equals(notice.getActionTitle())) {
            btn_action.setVisibility(View.GONE);
            btn_cancel.setVisibility(View.VISIBLE);
        } else {
            btn_action.setVisibility(View.VISIBLE);
            btn_cancel.setVisibility(View.GONE);
            btn_action.setText(notice.getActionTitle());
            btn_action.setOnClickListener(v -> {
                dismissDialog();
                listener.onClick();
            });
        }
        dialog.setCancelable(false);

        dialog.setOnDismissListener(this);
        // A dim amount of 0 leaves the screen behind the dialog undarkened.
        dialog.getWindow().setDimAmount(0);
        dialog.show();
        // Posted 100 ms after show on the calling thread's Looper, so the celebration dialog opens
        // above the notice dialog.
        new Handler().postDelayed(() -> showCelebration(), 100);
    }

    /**
     * Uses a local dialog rather than the field, so dismissDialog still targets the notice. The
     * animation plays once, and this dialog dismisses itself when the animation ends.
     */
    private void showCelebration() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        AlertDialog dialog = builder.create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.animationDialog;
        }
        View dialogView = LayoutInflater.from(context).inflate(R.layout.home_celebration, null);
        dialog.setView(dialogView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setDimAmount(0);

        LottieAnimationView lavCelebration = dialogView.findViewById(R.id.lavCelebration);
        lavCelebration.loop(false);
        lavCelebration.playAnimation();

        lavCelebration.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                dialog.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        dialog.show();
    }

    /**
     * The null check covers a click arriving before this instance has created any dialog.
     */
    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    /**
     * Returns this so the call can be chained after the constructor.
     */
    public DialogClass setShareListener(OnShareClickListener listener) {
        this.onShareClickListener = listener;
        return this;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
    }

    public interface OnShareClickListener {
        void onShare();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // All three close ids only dismiss; listener callbacks live in the lambdas that replace
        // this handler in the show methods.
        switch (v.getId()) {

            case R.id.goto_button:
                dismissDialog();
                break;
            case R.id.close_button:
                dismissDialog();
                break;
            case R.id.txvClose:
                dismissDialog();
                break;
            default:
                break;
        }
    }
}
