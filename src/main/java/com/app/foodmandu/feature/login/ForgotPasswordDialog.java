/*
 * Dialog that asks for an email address and requests a password reset link for it. Submit
 * validates the trimmed input and, only when it is non-empty and matches the platform email
 * pattern, posts it as the Email parameter through doHttpPasswordReset. The reply's Message text
 * is shown in a success or error dialog, and the dialog then closes. ButterKnife binds the views
 * in onCreateView, and the unbinder from that call is released in onDestroyView.
 */
package com.app.foodmandu.feature.login;

import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.app.foodmandu.R;
import com.app.foodmandu.apiInterface.AsyncHttpResponseHandler;
import com.app.foodmandu.apiInterface.RequestParams;
import com.app.foodmandu.feature.base.BaseDialogFragment;
import com.app.foodmandu.http.FoodManduRestClient;
import com.app.foodmandu.util.Util;

import java.util.regex.Pattern;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordDialog extends BaseDialogFragment {
    private static final String TAG = "ForgotPasswordDialog";
    @BindView(R.id.edtEmail)
    EditText edtEmail;

    private Unbinder unbinder;

    /**
     * Attaches an empty arguments bundle, so nothing is passed in.
     */
    public static ForgotPasswordDialog newInstance () {
        ForgotPasswordDialog forgotPasswordDialog=new ForgotPasswordDialog();
        Bundle bundle=new Bundle();
        forgotPasswordDialog.setArguments(bundle);

        return forgotPasswordDialog;
    }

    @OnClick(R.id.submitEmailTextView)
    public void submitTextViewClicked(View v) {

        String enteredEmail = edtEmail.getText().toString().trim();
        if(enteredEmail.isEmpty()){
            Util.errorsDialog(getActivity(),getString(R.string.txtInvalidEmail));
        }else {
            boolean validEmail = validEmail(enteredEmail);
            if (validEmail) {
                doHttpPasswordReset(enteredEmail);
            } else {
                Util.errorsDialog(getActivity(), getString(R.string.errorInvalidEmail));
            }
        }
    }

    @OnClick(R.id.cancelEmailTextView)

    public void setCancelTextViewClicked(View v) {
        dismissAllowingStateLoss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog's content is set, so this
        // comes before inflation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view=inflater.inflate(R.layout.change_password_fragment_dialog,container);
        unbinder=ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        sendScreenName(getString(R.string.txtForgotPassword));
    }

    private void doHttpPasswordReset(String email) {

        RequestParams params = new RequestParams();
        params.put("Email",email);
        // Both onSuccess and onFailure hide the loading indicator, each before the activity check.
        showLoading();
        FoodManduRestClient.post("account/SendPasswordResetLink",params,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, byte[] responseBody) {
                hideLoading();
                // A dialog the system has since dropped (its activity made again) has no activity.
                if (getActivity() == null) return;
                try {
                    String responseString  = new String(responseBody);
                    JSONObject responseJson = new JSONObject(responseString);
                    String message = responseJson.getString("Message");
                    Util.successDialog(getActivity(), message);
                    // The dialog closes after success, also when the app was sent to the
                    // background meanwhile. A body without "Message" also closes it, but without
                    // showing any dialog.
                    dismissAllowingStateLoss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissAllowingStateLoss();
                }
            }

            @Override
            public void onFailure(int statusCode, String error, Throwable throwable) {
                hideLoading();
                if (getActivity() == null) return;
                // The error body is read as JSON with a Message key; a non-JSON body is shown as
                // it is, and a null body shows the generic network error.
                if (error != null) {
                    String errorString = new String(error);
                    try {
                        JSONObject errorObject = new JSONObject(errorString);
                        String errorMessage = errorObject.getString("Message");
                        Util.errorsDialog(getActivity(), errorMessage);
                    } catch (JSONException e) {
                        Util.errorsDialog(getActivity(), errorString);
                        e.printStackTrace();
                    }

                } else {
                    Util.networkErrorMessage(getActivity());
                }
                // Closes the dialog whichever branch ran, so trying again means opening it anew.
                dismissAllowingStateLoss();
            }

            @Override
            public void onServiceUnavailable(String message) {
                navigateToMaintenanceMode(message);
            }

            @Override
            public void onFinish() {

            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private boolean validEmail(String enteredEmail) {

        Pattern pattern=Patterns.EMAIL_ADDRESS;
        return pattern.matcher(enteredEmail).matches();
    }

}
