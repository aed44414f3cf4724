/*
 * Static helpers shared across the app's screens: alert, confirm and progress dialogs, login and
 * token state kept in Prefs, network and device checks, and a few view utilities. The dialog
 * helpers report button presses through a Handler.Callback, and some tag the Message with a what
 * or obj value the caller has to check. Login state is written into Prefs by the setters here and
 * read back by isLoginExpired, which takes the issue date either from Prefs or from the first
 * stored UserCredentials row, depending on the social-login flag. The one piece of shared mutable
 * state is the static progress dialog: showProgressDialog creates it at most once, until
 * dismissProgressDialog or removeAllProgress sets it back to null. resetLoginCredentials undoes a
 * login by clearing preferences and deleting the stored cart, user and profile rows.
 */
package com.app.foodmandu.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.Formatter;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.foodmandu.Log.Logger;
import com.app.foodmandu.R;
import com.app.foodmandu.enums.SocialLoginType;
import com.app.foodmandu.feature.splash.SplashScreenActivity;
import com.app.foodmandu.model.CartItem;
import com.app.foodmandu.model.Food;
import com.app.foodmandu.model.Profile;
import com.app.foodmandu.model.ShoppingCart;
import com.app.foodmandu.model.SocialLogin;
import com.app.foodmandu.model.UserCredentials;
import com.app.foodmandu.model.UserInfo;
import com.app.foodmandu.model.event.CartChangeEvent;
import com.app.foodmandu.model.listener.OnItemClickListener;
import com.app.foodmandu.util.constants.Constants;
import com.app.foodmandu.util.libs.sweetAlertDialog.SweetAlertDialog;
import com.app.foodmandu.util.prefs.Prefs;
import com.app.foodmandu.util.progresswheel.ProgressDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class Util {

    /**
     * The single progress dialog for the whole process. Null means none is open; the lint
     * suppression is there because the dialog holds a Context in a static field.
     */
    @SuppressLint("StaticFieldLeak")
    private static ProgressDialog mProgressDialog;

    /**
     * isLoginExpired reads this flag to choose between the social-login branch and the
     * stored-credentials branch.
     */
    public static void setSocialLoginStatus(boolean status) {
        Prefs.putBoolean("prefs_social_login", status);
    }

    public static boolean getSocialLoginStatus() {
        return Prefs.getBoolean("prefs_social_login", false);
    }

    /**
     * Both null and zero length count as empty.
     */
    static boolean isNotEmpty(final CharSequence cs) {
        return !isEmpty(cs);
    }

    private static boolean isEmpty(final CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    /**
     * Compares how long ago the token was issued with its lifetime in seconds, and returns true
     * when that lifetime is exceeded. It also returns true when the issue date cannot be parsed or
     * no login data exists. The social branch reads both values from Prefs; the other branch reads
     * the first UserCredentials row.
     */
    public static boolean isLoginExpired() {
        boolean isExpired;
        if (getSocialLoginStatus()) {
            double tokenExpireDate = getTokenExpireDate();//expire date in seconds.....
            String tokenIssueDate = Util.getIssueDate();
            Calendar expireDateCalendar = Calendar.getInstance();
            Calendar issueDateCalendar = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.ENGLISH);
            try {
                issueDateCalendar.setTime(simpleDateFormat.parse(tokenIssueDate));
                // Formatting the current time and parsing it back drops the milliseconds, so both
                // calendars have the same one-second precision before they are subtracted.
                String expierDateString = simpleDateFormat.format(expireDateCalendar.getTime());
                expireDateCalendar.setTime(simpleDateFormat.parse(expierDateString));
                long timeDifference = expireDateCalendar.getTimeInMillis() - issueDateCalendar.getTimeInMillis();
                // For example, a lifetime of 3600 seconds allows 3,600,000 ms. An issue date
                // 3,700,000 ms in the past gives true. Because of Math.abs, an issue date that far
                // in the future also counts as expired.
                isExpired = Math.abs(timeDifference) > tokenExpireDate * 1000.0;
            } catch (ParseException e) {
                e.printStackTrace();
                // An unparseable issue date counts as expired, which forces a new login rather
                // than keeping an unchecked token.
                isExpired = true;
            }
            Logger.d("login", "isExpired: " + isExpired);
            return isExpired;
        } else {
            // getAll is queried up to three times here; only the first row's lifetime and issue
            // date are used.
            if (UserCredentials.getAll() != null && UserCredentials.getAll().size() > 0) {
                UserCredentials userCredentials = UserCredentials.getAll().get(0);
                double tokenExpireDate = userCredentials.getExpiresIn();//expire date in seconds.....
                String tokenIssueDate = userCredentials.getIssuedDate();
                Calendar expireDateCalendar = Calendar.getInstance();
                Calendar issueDateCalendar = Calendar.getInstance();
                // Credential issue dates use a day-name pattern such as "Mon, 05 Jan 2015
                // 10:00:00", unlike the numeric pattern of the social branch. Each string must
                // match the pattern of its own branch.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.ENGLISH);

                try {
                    issueDateCalendar.setTime(simpleDateFormat.parse(tokenIssueDate));
                    String expireDateString = simpleDateFormat.format(expireDateCalendar.getTime());
                    expireDateCalendar.setTime(simpleDateFormat.parse(expireDateString));
                    long timeDifference = expireDateCalendar.getTimeInMillis() - issueDateCalendar.getTimeInMillis();
                    isExpired = Math.abs(timeDifference) > tokenExpireDate * 1000.0;
                } catch (ParseException e) {
                    e.printStackTrace();
                    isExpired = true;
                }
                Logger.d("login", "isExpired: " + isExpired);
                return isExpired;
            }
        }

        // Reached only when the social flag is off and no credential rows exist, so having no
        // login data counts as expired.
        Logger.d("login", "isExpired: " + true);
        return true;
    }

    /**
     * Appends a fixed phrase to the given text, chosen by isFavourite, and shows it as a short
     * toast.
     */
    public static void favouriteToast(Context context, String data, boolean isFavourite) {
        String favMsg = data;
        if (!isFavourite) {
            favMsg += " is removed from favourite";
        } else {
            favMsg += " is added to favourite";
        }
        toast(context, favMsg);
    }

    /**
     * Two calendars are on the same day when era, year and day-of-year match, each read in that
     * calendar's own time zone. A null argument throws IllegalArgumentException instead of
     * returning false.
     */
    public static boolean isSameDay(Calendar date1, Calendar date2) {
        if (date1 == null || date2 == null) {
            throw new IllegalArgumentException("The dates must not be null");
        }
        return (date1.get(Calendar.ERA) == date2.get(Calendar.ERA) &&
                date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR) &&
                date1.get(Calendar.DAY_OF_YEAR) == date2.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * Compares with the current moment in the default time zone and locale.
     */
    public static boolean isToday(Calendar date) {
        return isSameDay(date, Calendar.getInstance());
    }

    /**
     * The context must be an Activity, because it is cast without checking. Nothing is shown when
     * the context is null or the Activity is finishing. An empty or null message is replaced by
     * the general error string.
     */
    public static void errorsDialog(Context context, String message) {
        if ((message == null || message.isEmpty()) && context != null && !((Activity) context).isFinishing()) {
            message = context.getString(R.string.errorGeneral);
        }

        if (context != null && !((Activity) context).isFinishing()) {
            new SweetAlertDialog(context, 1)
                    .setTitleText(context.getString(R.string.txtFailed))
                    .setContentText(message)
                    .show();
        }

    }

    /**
     * Failure dialog that cannot be dismissed by back or by touching outside. Only the confirm
     * button closes it, after passing the callback a Message with what set to 3. The fallback
     * message is looked up before the null check on context, so the context has to be non-null.
     */
    public static void errorDialogCallback(Context context, String message, Handler.Callback callback) {

        if (message == null || message.isEmpty()) {
            message = context.getString(R.string.errorGeneral);
        }

        if (context != null) {
            SweetAlertDialog dialog = new SweetAlertDialog(context, 1)
                    .setTitleText("Failed!")
                    .setContentText(message)
                    .setConfirmText("Okay")
                    .setConfirmClickListener(sweetAlertDialog -> {
                        Message message1 = new Message();
                        message1.what = 3;
                        // The callback runs before the dismiss animation starts, so it sees the
                        // dialog still attached.
                        callback.handleMessage(message1);
                        sweetAlertDialog.dismissWithAnimation();
                    });
            dialog.setCancelable(false);
            dialog.show();
        }

    }

    /**
     * Same as the overload above, with caller-supplied button text, and it also skips showing when
     * the Activity is finishing.
     */
    public static void errorDialogCallback(Context context, String message, Handler.Callback callback, String buttonTest) {

        if (message == null || message.isEmpty()) {
            message = context.getString(R.string.errorGeneral);
        }

        if (context != null && !((Activity) context).isFinishing()) {
            SweetAlertDialog dialog = new SweetAlertDialog(context, 1)
                    .setTitleText("Failed!")
                    .setContentText(message)
                    .setConfirmText(buttonTest)
                    .setConfirmClickListener(sweetAlertDialog -> {
                        Message message1 = new Message();
                        message1.what = 3;
                        callback.handleMessage(message1);
                        sweetAlertDialog.dismissWithAnimation();
                    });
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Unlike the error dialogs, an empty or null message shows nothing at all instead of falling
     * back to a default text.
     */
    public static void successDialog(Context context, String message) {

        if (message == null || message.isEmpty())
            return;

        new SweetAlertDialog(context, 2)
                .setTitleText("Success!")
                .setContentText(message)
                .show();
    }

    /**
     * Both the cancel and the confirm listener pass the callback an empty Message.obtain(), so the
     * callback cannot tell which button was pressed.
     */
    public static void successDialogCallback(Context context, String message, Handler.Callback callback) {

        if (message == null || message.isEmpty())
            return;

        new SweetAlertDialog(context, 2)
                .setTitleText("Success!")
                .setContentText(message)
                .setCancelClickListener(sweetAlertDialog -> {
                    callback.handleMessage(Message.obtain());
                    sweetAlertDialog.dismissWithAnimation();
                })
                .setConfirmClickListener(sweetAlertDialog -> {
                    callback.handleMessage(Message.obtain());
                    sweetAlertDialog.dismissWithAnimation();
                })
                .show();

    }

    /**
     * Behaves like successDialogCallback, but the dialog is not cancelable, so the callback runs
     * only through a button press.
     */
    public static void successPredictionDialogCallback(Context context, String message, Handler.Callback callback) {

        if (message == null || message.isEmpty())
            return;

        SweetAlertDialog dialog = new SweetAlertDialog(context, 2)
                .setTitleText("Success!")
                .setContentText(message)
                .setCancelClickListener(sweetAlertDialog -> {
                    callback.handleMessage(Message.obtain());
                    sweetAlertDialog.dismissWithAnimation();
                })
                .setConfirmClickListener(sweetAlertDialog -> {
                    callback.handleMessage(Message.obtain());
                    sweetAlertDialog.dismissWithAnimation();
                });
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Delegates to DialogClass. Its share action passes the callback a Message with what set to 3,
     * the same code the failure dialogs use.
     */
    public static void prizeDialogCallback(Context context, String title, String message, Handler.Callback callback, boolean isWinner, OnItemClickListener onItemClickListener) {
        new DialogClass(context, onItemClickListener).setShareListener(() -> {
            Message message1 = new Message();
            message1.what = 3;
            callback.handleMessage(message1);
        }).showDialog(title, "-1", message, isWinner);

    }

    /**
     * Dismisses the shared progress dialog before showing the warning, even when the Activity is
     * finishing and no warning is shown.
     */
    public static void warningDialog(Context context, String message) {

        if (message == null || message.isEmpty()) {
            message = context.getString(R.string.errorGeneral);
        }

        Util.dismissProgressDialog();

        if (context != null && !((Activity) context).isFinishing()) {
            new SweetAlertDialog(context, 3)
                    .setTitleText("Warning!")
                    .setContentText(message)
                    .show();
        }

    }

    /**
     * Confirming sends the callback a Message with what set to 1. Unlike the failure dialogs, the
     * dismiss is started first and the callback second.
     */
    public static void warningDialogCallback(Context context, String message, Handler.Callback callback) {

        if (message == null || message.isEmpty()) {
            message = context.getString(R.string.errorGeneral);
        }

        if (context != null && !((Activity) context).isFinishing()) {
            new SweetAlertDialog(context, 3)
                    .setTitleText("Warning!")
                    .setContentText(message)
                    .setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismissWithAnimation();
                        Message message1 = new Message();
                        message1.what = 1;
                        callback.handleMessage(message1);
                    })
                    .show();
        }

    }

    /**
     * Optional update prompt. "Later" only dismisses; "Update" opens the Play Store page through a
     * market: URI and then dismisses. The context must be an Activity.
     */
    public static void showVersionDialog(Context context, String message, String title) {

        if (!((Activity) context).isFinishing()) {
            new SweetAlertDialog(context, 4)
                    .setTitleText(title)
                    .setContentText(message)
                    .setCancelText("Later")
                    .setConfirmText("Update")
                    .showCancelButton(true)
                    .setCustomImage(R.mipmap.ic_launcher)
                    .setEqualButton()
                    .setCancelClickListener(SweetAlertDialog::dismissWithAnimation)
                    .setConfirmClickListener(sweetAlertDialog -> {

                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.app.foodmandu")));

                        sweetAlertDialog.dismissWithAnimation();
                    })
                    .show();
        }

    }

    /**
     * Forced update prompt: not cancelable, with no cancel button.
     */
    public static void showHardUpdateDialog(Context context, String message, String title) {

        if (!((Activity) context).isFinishing()) {
            SweetAlertDialog dialog = new SweetAlertDialog(context, 4)
                    .setTitleText(title)
                    .setContentText(message)
                    .setConfirmText("Update")
                    .setCustomImage(R.mipmap.ic_launcher)
                    .setEqualButton()
                    .setConfirmClickListener(sweetAlertDialog -> {

                        // The confirm listener opens the store without dismissing, so the dialog
                        // stays on screen when the user comes back.
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.app.foodmandu")));
                    });
            dialog.setCancelable(false);
            dialog.show();
        }

    }

    /**
     * The callback runs only on confirm; "No" just dismisses.
     */
    public static void warningLogoutDialog(Context context, Handler.Callback callback) {
        new SweetAlertDialog(context, 3)
                .setTitleText("Confirm Logout")
                .setContentText("Are you sure you want to log out?")
                .setCancelText("No")
                .setConfirmText("Log out")
                .showCancelButton(true)
                .setEqualButton()
                .setCancelClickListener(SweetAlertDialog::dismissWithAnimation)
                .setConfirmClickListener(sweetAlertDialog -> {
                    callback.handleMessage(Message.obtain());
                    sweetAlertDialog.dismissWithAnimation();
                })
                .show();
    }

    /**
     * Returns without showing anything when the message is empty. The callback fires only on
     * "Yes".
     */
    public static void confirmDialog(Context context, String title, String message, Handler.Callback callback) {
        if (message == null || message.isEmpty()) {
            return;
        }

        new SweetAlertDialog(context, 0)
                .setTitleText(title)
                .setContentText(message)
                .setCancelText("No")
                .setConfirmText("Yes")
                .showCancelButton(true)
                .setEqualButton()
                .setCancelClickListener(SweetAlertDialog::dismissWithAnimation)
                .setConfirmClickListener(sweetAlertDialog -> {
                    callback.handleMessage(Message.obtain());
                    sweetAlertDialog.dismissWithAnimation();
                })
                .show();
    }

    /**
     * Same as above with caller-chosen button labels.
     */
    public static void confirmDialog(Context context, String title, String message, String confirmMessage, String cancelMessage,
                                     Handler.Callback callback) {
        if (message == null || message.isEmpty()) {
            return;
        }

        new SweetAlertDialog(context, 0)
                .setTitleText(title)
                .setContentText(message)
                .setCancelText(cancelMessage)
                .setConfirmText(confirmMessage)
                .showCancelButton(true)
                .setEqualButton()
                .setCancelClickListener(SweetAlertDialog::dismissWithAnimation)
                .setConfirmClickListener(sweetAlertDialog -> {
                    callback.handleMessage(Message.obtain());
                    sweetAlertDialog.dismissWithAnimation();
                })
                .show();
    }

    /**
     * Same flow as the labelled confirmDialog, but shown with the warning dialog type.
     */
    public static void warningConfirmDialog(Context context, String title, String message, String confirmMessage, String cancelMessage,
                                            Handler.Callback callback) {
        if (message == null || message.isEmpty()) {
            return;
        }

        new SweetAlertDialog(context, 3)
                .setTitleText(title)
                .setContentText(message)
                .setCancelText(cancelMessage)
                .setConfirmText(confirmMessage)
                .showCancelButton(true)
                .setEqualButton()
                .setCancelClickListener(SweetAlertDialog::dismissWithAnimation)
                .setConfirmClickListener(sweetAlertDialog -> {
                    callback.handleMessage(Message.obtain());
                    sweetAlertDialog.dismissWithAnimation();
                })
                .show();
    }

    /**
     * Both buttons call the callback, with obj set to the string "Yes" or "No". The handler must
     * check obj to tell delete from cancel.
     */
    public static void warningDeleteDialog(Context context, String message, Handler.Callback callback) {
        new SweetAlertDialog(context, 3)
                .setTitleText("Confirm Delete")
                .setContentText(message)
                .setCancelText("No")
                .setConfirmText("Yes")
                .showCancelButton(true)
                .setEqualButton()
                .setCancelClickListener(sweetAlertDialog -> {
                    Message message1 = Message.obtain();
                    message1.obj = "No";
                    callback.handleMessage(message1);
                    sweetAlertDialog.dismissWithAnimation();
                })
                .setConfirmClickListener(sweetAlertDialog -> {
                    Message message1 = Message.obtain();
                    message1.obj = "Yes";
                    callback.handleMessage(message1);
                    sweetAlertDialog.dismissWithAnimation();
                })
                .show();
    }

    /**
     * Reads the Wi-Fi connection's IPv4 address as a packed int and formats it as dotted-quad
     * text. Returns an empty string only when no WifiManager is available.
     */
    public static String getInetAddress(Context context) {
        String ip = "";

        WifiManager wifiManager = (WifiManager)
                context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            ip = Formatter.formatIpAddress(ipAddress);
        }

        return ip;
    }

    public static void setLoginStatus(boolean status) {
        Prefs.putBoolean("key_prefs_login", status);
    }

    public static boolean getLoginStatus() {
        return Prefs.getBoolean("key_prefs_login", false);
    }


    public static void setGuestLoginStatus(boolean status) {
        Prefs.putBoolean("key_prefs_guest_login", status);
    }

    public static boolean getGuestLoginStatus() {
        return Prefs.getBoolean("key_prefs_guest_login", false);
    }



    /**
     * The lifetime is in seconds; the social branch of isLoginExpired multiplies it by 1000.
     */
    public static void setTokenExpireDate(double expireDate) {
        Prefs.putDouble("key_prefs_expire_date", expireDate);
    }

    private static double getTokenExpireDate() {
        return Prefs.getDouble("key_prefs_expire_date", 0);
    }

    public static void setTokenType(String tokenType) {
        Prefs.putString("key_prefs_token_type", tokenType);
    }

    /**
     * Returns "0" when no token type has been stored.
     */
    public static String getTokenType() {
        return Prefs.getString("key_prefs_token_type", "0");
    }

    public static void setAccessToken(String accessToken) {
        Prefs.putString("key_prefs_access_token", accessToken);
    }

    /**
     * Returns "0", not null, when no token has been stored.
     */
    public static String getAccessToken() {
        return Prefs.getString("key_prefs_access_token", "0");
    }

    public static void networkErrorMessage(Context context) {
        errorsDialog(context, context.getString(R.string.errorNoConnection));
    }

    /**
     * Returns true when connected. Otherwise it shows the no-connection error dialog, which needs
     * an Activity context, and returns false.
     */
    public static boolean hasNetworkAndShowMessage(Context context) {
        if (isNetworkAvailable(context))
            return true;

        networkErrorMessage(context);
        return false;
    }

    /**
     * Only an active network that reports itself connected counts. A missing active network
     * returns false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Truncates the TextView's text and appends expandText as a clickable link. A maxLine of 0
     * keeps only the first line. A positive maxLine cuts at that line once the text has at least
     * that many lines. A negative maxLine keeps the whole text, which is how the expanded "View
     * Less" state is drawn. The work is deferred to the next layout pass, because line ends are
     * only known after layout.
     */
    private static void makeTextViewResizable(final TextView tv, final int maxLine,
                                              final String expandText, final boolean viewMore) {

        // The original full text is saved in the tag on the first call only. Later toggles restore
        // from the tag, so the appended link text never accumulates.
        if (tv.getTag() == null) {
            tv.setTag(tv.getText());
        }
        ViewTreeObserver vto = tv.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = tv.getViewTreeObserver();
                // The listener removes itself at once, so each call truncates exactly one time
                // instead of on every later layout.
                obs.removeGlobalOnLayoutListener(this);
                // Keeps the first line minus room for the link and then appends a space and the
                // link text.
                if (maxLine == 0) {
                    int lineEndIndex = tv.getLayout().getLineEnd(0);
                    String text = tv.getText().subSequence(0, lineEndIndex - expandText.length() + 1) + " " + expandText;
                    tv.setText(text);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    tv.setText(
                            addClickablePartTextViewResizable(Html.fromHtml(tv.getText().toString()), tv, expandText,
                                    viewMore), TextView.BufferType.SPANNABLE);
                } else if (maxLine > 0 && tv.getLineCount() >= maxLine) {
                    int lineEndIndex = tv.getLayout().getLineEnd(maxLine - 1);
                    String text = tv.getText().subSequence(0, lineEndIndex - expandText.length() + 1) + "..." + expandText;
                    tv.setText(text);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    tv.setText(
                            addClickablePartTextViewResizable(Html.fromHtml(tv.getText().toString()), tv, expandText,
                                    viewMore), TextView.BufferType.SPANNABLE);
                } else {
                    // Covers a negative maxLine and text shorter than maxLine lines: the full
                    // laid-out text plus a space and the link text.
                    int lineEndIndex = tv.getLayout().getLineEnd(tv.getLayout().getLineCount() - 1);
                    String text = tv.getText().subSequence(0, lineEndIndex) + " " + expandText;
                    tv.setText(text);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    tv.setText(
                            addClickablePartTextViewResizable(Html.fromHtml(tv.getText().toString()), tv, expandText,
                                    viewMore), TextView.BufferType.SPANNABLE);
                }

            }
        });

    }

    /**
     * Puts a ClickableSpan over the first occurrence of spanableText. If the text does not contain
     * it, the builder comes back without a span. A click restores the full text from the tag and
     * calls makeTextViewResizable again with the opposite state.
     */
    private static SpannableStringBuilder addClickablePartTextViewResizable(final Spanned strSpanned,
                                                                            final TextView tv, final String spanableText, final boolean viewMore) {
        String str = strSpanned.toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(strSpanned);

        if (str.contains(spanableText)) {
            ssb.setSpan(new ClickableSpan() {

                @Override
                public void onClick(View widget) {

                    if (viewMore) {
                        // Setting the same layout params requests a new layout, which fires the
                        // global layout listener added by the following makeTextViewResizable
                        // call.
                        tv.setLayoutParams(tv.getLayoutParams());
                        tv.setText(tv.getTag().toString(), TextView.BufferType.SPANNABLE);
                        tv.invalidate();
                        // "View More" was pressed: show everything with a "View Less" link, since
                        // -1 selects the untruncated branch.
                        makeTextViewResizable(tv, -1, " View Less", false);
                    } else {
                        tv.setLayoutParams(tv.getLayoutParams());
                        tv.setText(tv.getTag().toString(), TextView.BufferType.SPANNABLE);
                        tv.invalidate();
                        // "View Less" was pressed: collapse back to three lines with a "View More"
                        // link.
                        makeTextViewResizable(tv, 3, " View More", true);
                    }

                }
            }, str.indexOf(spanableText), str.indexOf(spanableText) + spanableText.length(), 0);

        }
        return ssb;

    }


    public static void hideKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With an Activity the keyboard is hidden from its window. toggleSoftInput flips the
        // current state, so it also opens the keyboard when it is hidden.
        if (context instanceof Activity) {
            imm.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView().getWindowToken(), 0);
        } else {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }

    }


    /**
     * Short-duration toast; the context must be able to show UI.
     */
    public static void toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the shared progress dialog unless one is already tracked. A second call while one is
     * open is ignored, even with a different message. An empty message shows "Please wait ...".
     */
    public static void showProgressDialog(String message, Context context) {

        if (mProgressDialog != null) {
            return;
        }

        mProgressDialog = ProgressDialog.getInstance(context);
        if (mProgressDialog.isShowing())
            return;

        mProgressDialog.showProgress();
        // The message is set after showProgress, so the dialog appears first and its text is
        // updated afterwards. A null message would throw here.
        if (message.isEmpty()) {
            mProgressDialog.setMessage("Please wait ...");
        } else {
            mProgressDialog.setMessage(message);
        }

    }

    /**
     * Clears the field so the next showProgressDialog builds a fresh dialog.
     */
    public static void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismissDialog();
            mProgressDialog = null;
        }
    }

    /**
     * Returns the first stored UserInfo row, or null when there are none.
     */
    public static UserInfo getUserInfo() {
        List<UserInfo> userInfo = UserInfo.getAll();
        UserInfo user = null;
        if (userInfo != null && userInfo.size() > 0)
            user = userInfo.get(0);
        return user;
    }

    /**
     * View.VISIBLE fades from 0 to 1; any other value fades from 1 to 0. fillAfter keeps the final
     * alpha, but the view's visibility property itself is not changed.
     */
    public static void startAlphaAnimation(View v, long duration, int visibility) {
        AlphaAnimation alphaAnimation = (visibility == View.VISIBLE)
                ? new AlphaAnimation(0f, 1f)
                : new AlphaAnimation(1f, 0f);

        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(true);
        v.startAnimation(alphaAnimation);
    }

    /**
     * Returns the first stored credentials row, or null when the table is empty.
     */
    public static UserCredentials getUserCredentials() {
        if (UserCredentials.getAll() != null && UserCredentials.getAll().size() > 0) {
            return UserCredentials.getAll().get(0);
        }
        return null;
    }

    /**
     * Logs the user out locally: preferences, cart data, credentials, profiles, user info and
     * location preferences are all removed.
     */
    public static void resetLoginCredentials() {
        setLoginStatus(false);
        Prefs.remove("key_prefs_access_token");
        // Prefs.clear removes every key, including the ones written just above. The social-login
        // flag written next is therefore the only login key left set, to false.
        Prefs.clear();
        setSocialLoginStatus(false);
        ShoppingCart.deleteAll();
        Food.deletAll();
        CartItem.deleteAll();
        // Subscribers are told the cart changed once the cart tables are emptied, before the user
        // rows are deleted.
        EventBus.getDefault().post(new CartChangeEvent());

        List<UserCredentials> userCredentials = UserCredentials.getAll();
        if (userCredentials != null && userCredentials.size() > 0) {
            for (UserCredentials user : userCredentials) {
                if (user != null)
                    user.delete();
            }
        }
        List<Profile> profiles = Profile.getAll();
        if (profiles != null && profiles.size() > 0) {
            for (Profile profile : profiles) {
                if (profile != null)
                    profile.delete();
            }
        }

        UserInfo.deleteAll();
        LocationPreference.resetLogoutPreferences();

    }

    /**
     * Uses reflection on ActivityThread's activity records and returns the first Activity whose
     * record is not paused. The map's iteration order decides which one is returned when several
     * are resumed. Returns null when the map is null or no record is resumed.
     */
    public static Activity getActivity() {
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread")
                    .invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map<Object, Object> activities;
            activities = (Map<Object, Object>) activitiesField.get(activityThread);
            if (activities == null) {
                return null;
            }

            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();

                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);

                // The "paused" and "activity" fields are looked up by name on each record's class.
                // If either is missing, the exception path returns null.
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    Activity activity = (Activity) activityField.get(activityRecord);
                    return activity;
                }
            }

            return null;
        } catch (Exception e) {
            e.printStackTrace();
            // When reflection throws, callers get null.
            return null;
        }
    }

    /**
     * Starts clazz in a new task, finishes the calling Activity if the context is one, and then
     * ends the process.
     */
    public static void appRestart(Context context, Class<?> clazz) {
        Intent intent = new Intent(context, clazz);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        // Exits the JVM with status 0 right after startActivity, so the new activity comes up in a
        // fresh process and no static state, such as mProgressDialog, survives.
        Runtime.getRuntime().exit(0);

    }

    /**
     * Email, username and full name come from the first UserInfo row, not from the pref_social_*
     * keys written by setSocialLogin. Returns null when there are no UserInfo rows.
     */
    public static SocialLogin getSocialLogin() {
        if (UserInfo.getAll().isEmpty()) {
            return null;
        }

        UserInfo userInfo = UserInfo.getAll().get(0);
        SocialLoginType socialLoginType = SocialLoginType.FOODMANDU;

        // The flags are checked in order Facebook, Google, Foodmandu, so the first true one wins.
        // With none set, the type stays FOODMANDU.
        if (Prefs.getBoolean("prefs_lg_type_facebook", false)) {
            socialLoginType = SocialLoginType.FACEBOOK;
        } else if (Prefs.getBoolean("prefs_lg_type_google", false)) {
            socialLoginType = SocialLoginType.GOOGLE;
        } else if (Prefs.getBoolean("prefs_lg_type_foodmandu", false)) {
            socialLoginType = SocialLoginType.FOODMANDU;
        }

        return new SocialLogin(userInfo.getEmail(), userInfo.getUserName(), userInfo.getFullName(), socialLoginType,
                Prefs.getString("pref_social_token", ""));

    }

    /**
     * Stores the profile fields and token. The login type is stored as the text "facebook",
     * "googleplus" or "foodmandu", under a key separate from the boolean flags that getSocialLogin
     * reads.
     */
    public static void setSocialLogin(SocialLogin socialLogin) {
        Prefs.putString("pref_social_email", socialLogin.getEmail());
        Prefs.putString("pref_social_username", socialLogin.getUserName());
        Prefs.putString("pref_social_fullname", socialLogin.getFullName());
        Prefs.putString("pref_social_token", socialLogin.getToken());
        switch (socialLogin.getSocialLoginType()) {
            case FACEBOOK:
                Prefs.putString("ref_social_type", "facebook");
                break;
            case GOOGLE:
                Prefs.putString("ref_social_type", "googleplus");
                break;
            case FOODMANDU:
                Prefs.putString("ref_social_type", "foodmandu");
                break;
        }
    }

    /**
     * Must use the "MM/dd/yyyy HH:mm:ss" pattern, or isLoginExpired's social branch will treat the
     * login as expired.
     */
    public static void setIssueDate(String issueDate) {
        Prefs.putString(Constants.SOCIAL_ISSUE_DATE, issueDate);
    }

    private static String getIssueDate() {
        return Prefs.getString(Constants.SOCIAL_ISSUE_DATE, "");
    }

    public static void setSocialToken(String token) {
        Prefs.putString("pref_social_token", token);
    }

    public static String getSocialToken() {
        return Prefs.getString("pref_social_token", "");
    }

    public static void removeAllProgress() {
        // This hides the dialog and clears the field, so the next showProgressDialog shows again.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismissDialog();
        }
        mProgressDialog = null;


    }

    /**
     * Total device RAM as reported by ActivityManager, converted from bytes to MiB. For example,
     * 4294967296 / 1048576 = 4096.
     */
    public static long getTotalInternalMemorySize(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);
        return mi.totalMem / 1048576L;
    }

    /**
     * Serialises the object with a default Gson and wraps the JSON in an OkHttp body typed
     * application/json.
     */
    public static RequestBody buildGson(Object o) {
        Gson gson = new GsonBuilder().create();
        String data = gson.toJson(o);
        return RequestBody.create(MediaType.parse("application/json"), data);
    }

    /**
     * Draws a coupon layout into an off-screen bitmap. The layout must contain the four view IDs
     * used below, or findViewById returns null and the setter calls throw.
     */
    public static Bitmap drawToBitmap(Context context, int layoutId, int imageId, String couponCode, String couponPrice, String validDate) {
        // A fixed 1024 by 1024 ARGB_8888 canvas takes 1024 × 1024 × 4 = 4,194,304 bytes, whatever
        // the screen size.
        Bitmap screenShot = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenShot);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View ticketView = inflater.inflate(layoutId, null);
        ImageView imvAd = (ImageView) ticketView.findViewById(R.id.imvCouponImage);
        imvAd.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), imageId));
        TextView txvCouponCode = (TextView) ticketView.findViewById(R.id.txv3DCouponCode);
        txvCouponCode.setText(couponCode);
        TextView txvCouponPrice = (TextView) ticketView.findViewById(R.id.txvCouponPrice);
        txvCouponPrice.setText(couponPrice);
        TextView txvValidDate = (TextView) ticketView.findViewById(R.id.txvValidDate);
        txvValidDate.setText(validDate);
        ticketView.setDrawingCacheEnabled(true);
        // The inflated view has no parent, so it is measured at exactly the canvas size and laid
        // out by hand before its drawing cache can be drawn.
        ticketView.measure(View.MeasureSpec.makeMeasureSpec(canvas.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(canvas.getHeight(), View.MeasureSpec.EXACTLY));
        ticketView.layout(0, 0, ticketView.getMeasuredWidth(), ticketView.getMeasuredHeight());
        canvas.drawBitmap(ticketView.getDrawingCache(), 0, 0, new Paint());
        return screenShot;
    }

    /**
     * Uses its own SharedPreferences file named "winArStatus" rather than the Prefs store.
     */
    public static void setArWinStatus(Context context, Boolean winStatus) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("winArStatus", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("winAr", winStatus);
        editor.apply();
    }

    public static Boolean getArWinStatus(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("winArStatus", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("winAr", false);
    }

    /**
     * Defaults to false when never set.
     */
    public static boolean getSkipLocation() {
        return Prefs.getBoolean("prefs_skip_address", false);
    }


    public static void setSkipLocation(boolean status) {
        Prefs.putBoolean("prefs_skip_address", status);
    }

    /**
     * Returns true only when the animator, transition and window scales are all above zero. A
     * setting that is missing reads as 0, so for example 1.0, 1.0 and 0 gives false.
     */
    public static Boolean getAnimationScale(Context context) {
        float animator = Settings.Global.getFloat(context.getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE, 0);
        float transition = Settings.Global.getFloat(context.getContentResolver(),
                Settings.Global.TRANSITION_ANIMATION_SCALE, 0);
        float window = Settings.Global.getFloat(context.getContentResolver(),
                Settings.Global.WINDOW_ANIMATION_SCALE, 0);
        Logger.d("animationduration", String.valueOf(animator));
        Logger.d("animationduration", String.valueOf(transition));
        Logger.d("animationduration", String.valueOf(window));
        if (animator > 0 && transition > 0 && window > 0) {
            return true;
        } else {
            return false;
        }
    }

}
