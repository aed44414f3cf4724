/*
 * Collects a new account's name, phone, email and password, checks them locally, and posts them as
 * a Signup model to the register endpoint. Two entry points check the form: the sign-up button and
 * the done or enter action on the confirm-password field. Both run formValidation, which calls
 * doHttpSignup only when every check passes. The server reply decides which dialog appears, and
 * when the hint given to newInstance is "intro" a separate success dialog is used instead of
 * popping back. Views are bound in onCreateView and released in onDestroyView, so they can be used
 * only between those two calls.
 */
package com.app.foodmandu.feature.signup;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.app.foodmandu.R;
import com.app.foodmandu.apiInterface.AsyncHttpResponseHandler;
import com.app.foodmandu.feature.base.MasterFragment;
import com.app.foodmandu.feature.shared.base.BasePresenter;
import com.app.foodmandu.http.FoodManduRestClient;
import com.app.foodmandu.model.Signup;
import com.app.foodmandu.util.FormValidation;
import com.app.foodmandu.util.KeyboardUtils;
import com.app.foodmandu.util.Util;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;

import okhttp3.Headers;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class SignupFragment extends MasterFragment {

    private static final String TAG = SignupFragment.class.getSimpleName();
    /**
     * Compared case-insensitively with the hint after a successful sign-up to choose the
     * intro-style success dialog.
     */
    private static final String INTENT_DATA = "intro";

    /**
     * Static, so every instance shares it, and it holds whatever the latest newInstance call
     * passed, including null.
     */
    private static String mHint;

    @BindView(R.id.firstNameEditText)
    EditText firstNameEditText;
    @BindView(R.id.lastNameEditText)
    EditText lastNameEditText;
    @BindView(R.id.phoneNumberEditText)
    EditText phoneNumberEdittext;
    @BindView(R.id.emailEditText)
    EditText emailEditText;
    @BindView(R.id.passwordEditText)
    EditText passwordEditText;
    @BindView(R.id.confirmPasswordEditText)
    EditText confirmPasswordEditText;

    @BindView(R.id.whole)
    ViewGroup mWhole;
    @BindView(R.id.tvT)
    TextView txvTitleBar;
    @BindView(R.id.img_home)
    ImageView imgHome;

    /**
     * Returned by ButterKnife.bind in onCreateView and used in onDestroyView to null the bound
     * views.
     */
    private Unbinder unbinder;

    @Override
    @NotNull
    public MvpPresenter createPresenter() {
        return new BasePresenter<>();
    }

    /**
     * Each hint is parsed as HTML so the trailing asterisk is drawn in red, marking the field as
     * required.
     */
    private void initView() {

        firstNameEditText.setHint(Html.fromHtml("First Name <font color='#FF0000'> *</font>"));
        lastNameEditText.setHint(Html.fromHtml("Last Name <font color='#FF0000'> *</font>"));
        phoneNumberEdittext.setHint(Html.fromHtml("Phone Number <font color='#FF0000'> *</font>"));
        emailEditText.setHint(Html.fromHtml("Email <font color='#FF0000'> *</font>"));
        passwordEditText.setHint(Html.fromHtml("Password <font color='#FF0000'> *</font>"));
        confirmPasswordEditText.setHint(Html.fromHtml("Confirm Password <font color='#FF0000'> *</font>"));

    }

    /**
     * The hint goes into the static field rather than the arguments bundle, which is left empty.
     */
    public static SignupFragment newInstance(String hint) {
        mHint = hint;
        SignupFragment fragment = new SignupFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.signup_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        new KeyboardUtils(getActivity()).hideKeyboard(mWhole);
        // Must run after bind, because it dereferences the bound EditTexts.
        initView();
        return view;
    }

    private void showFragToolBar() {

        imgHome.setVisibility(View.VISIBLE);
        txvTitleBar.setText(getString(R.string.txtSignup));
        // The home icon acts as a back button and leaves the screen through the activity's back
        // handling.
        imgHome.setOnClickListener(view -> getActivity().onBackPressed());

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        showFragToolBar();

        confirmPasswordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Submit on the "enter" key or the keyboard's done action
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    // Perform action on key press
                    formValidation();
                }
                // Returning false leaves the event unconsumed, so the editor's default handling of
                // the action still runs after validation.
                return false;
            }
        });
    }

    @OnClick(R.id.loginButton)
    public void signupButtonClick(Button button) {
        formValidation();
    }

    /**
     * Email and password are checked first, and because of the short-circuit a bad email stops the
     * password from being checked or flagged. Each remaining field then sets an error on its own
     * view. okToSignup becomes true only through a non-empty first name, and any later failure
     * resets it. For example, first name "Ana", an empty last name and a 10-digit phone leave it
     * false, so nothing is sent. The password match is tested last and is reported in a dialog
     * rather than on a field.
     */
    private void formValidation() {

        if (isEmailValid() && isPasswordValid()) {

            // Email and password are valid; check the remaining fields.
            Boolean okToSignup = false;
            if (firstNameEditText.getText().toString().isEmpty()) {
                firstNameEditText.setError(getString(R.string.errorEmptyField));
            } else {
                okToSignup = true;
            }

            if (lastNameEditText.getText().toString().isEmpty()) {
                lastNameEditText.setError(getString(R.string.errorEmptyField));
                okToSignup = false;
            }

            // The phone must be exactly 10 characters long; its content is not checked.
            if (phoneNumberEdittext.getText().toString().length() != 10) {
                phoneNumberEdittext.setError(getContext().getResources().getString(R.string.errorInvalidPhoneNumber));
                okToSignup = false;
            }

            if (okToSignup) {
                if (!passwordEditText.getText().toString().equals(confirmPasswordEditText.getText().toString())) {
                    warningDialog(getString(R.string.errorPasswordDoesntMatch));
                } else {
                    doHttpSignup();
                }
            }
        }
    }

    /**
     * Sets the validator's message resource as the field error and returns the same validity flag.
     */
    private boolean isEmailValid() {
        FormValidation.Validation validation;
        validation = FormValidation.validateEmail(emailEditText.getText().toString());
        if (!validation.getValid()) {
            emailEditText.setError(getString(validation.getMsg()));
        }
        return validation.getValid();
    }

    /**
     * Same pattern as isEmailValid, applied to the password field.
     */
    private boolean isPasswordValid() {
        FormValidation.Validation validation;
        validation = FormValidation.validatePassword(passwordEditText.getText().toString());
        if (!validation.getValid()) {
            passwordEditText.setError(getString(validation.getMsg()));
        }

        return validation.getValid();
    }

    /**
     * Reads the fields at call time, and only the email is trimmed, so names, phone and password
     * are sent exactly as typed. The confirm password is filled from the password field, which
     * formValidation has already matched against the confirmation.
     */
    private void doHttpSignup() {

        // Dismissed as the first step of both onSuccess and onFailure.
        Util.showProgressDialog("", getContext());

        String firstName = firstNameEditText.getText().toString();
        String lastName = lastNameEditText.getText().toString();
        String phoneNumber = phoneNumberEdittext.getText().toString();
        String email = emailEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString();

        Signup signup = new Signup();
        signup.setEmail(email);
        signup.setPassword(password);
        signup.setConfirmPassword(password);
        signup.setPhoneNumber(phoneNumber);
        signup.setFirstName(firstName);
        signup.setLastName(lastName);
        signup.setPlatform("Android");

        FoodManduRestClient.postJson("Account/Register", signup, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, byte[] response_body) {
                Util.dismissProgressDialog();
                try {
                    String errors = new String(response_body);
                    JSONObject obj = new JSONObject(errors);
                    // The body is expected to be JSON with MsgType and MsgText. "SUCCESS" in any
                    // case counts as success, and any other type shows MsgText as an error. A body
                    // that is not such JSON is only printed, and no message is shown.
                    if (obj.getString("MsgType").equalsIgnoreCase("SUCCESS")) {
                        if (mHint != null && mHint.equalsIgnoreCase(INTENT_DATA)) {
                            showSignupSuccessDialog(getContext(), obj.getString("MsgText"));
                        } else {
                            successDialog(obj.getString("MsgText"));
                            // On a normal sign-up the fragment is popped off the back stack,
                            // returning to the previous screen.
                            mFragmentManager.popBackStack();
                        }

                    } else {
                        errorsDialog(obj.getString("MsgText"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onFinish() {

            }

            // The second parameter carries the error body text. It is read as JSON with a Message
            // field, and the raw text is shown if parsing fails. A null value is reported as a
            // network error.
            @Override
            public void onFailure(int statusCode, String headers, Throwable throwable) {
                Util.dismissProgressDialog();
                if (headers != null) {
                    String errors = new String(headers);
                    JSONObject obj;
                    try {
                        obj = new JSONObject(errors);
                        Util.errorsDialog(getContext(), obj.getString("Message"));
                    } catch (JSONException e) {
                        Util.errorsDialog(getContext(), errors);
                        e.printStackTrace();
                    }

                } else {
                    Util.networkErrorMessage(getContext());
                }
            }

            @Override
            public void onServiceUnavailable(String message) {
                // Service-unavailable replies are routed to maintenance mode with the server's
                // message.
                navigateToMaintenanceMode(message);
            }

        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields; a second unbind on the same binding throws
        // IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sent on every resume, not only when the fragment is first created.
        sendScreenName("User Register");
    }
}
