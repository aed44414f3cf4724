/*
 * Drives a login screen with three routes to a signed-in state: an email/password token request,
 * Google sign-in and Facebook sign-in. The password route posts a password grant, stores the
 * returned token and credentials, then calls getUserProfileHttpService. The social routes fetch a
 * profile and token, send them through SocialLoginService, and reach the same method through
 * setSocialLoginStatus. Google results travel over the default EventBus as a SocialLoginEvent, so
 * the fragment registers in onCreate and unregisters in onDestroy. callbackManager must exist
 * before setSocialLogins registers the Facebook button with it, and onActivityResult forwards
 * every result to it.
 */
package com.app.foodmandu.feature.login;

import android.accounts.Account;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.app.foodmandu.Log.Logger;
import com.app.foodmandu.R;
import com.app.foodmandu.apiInterface.AsyncHttpClient;
import com.app.foodmandu.apiInterface.AsyncHttpResponseHandler;
import com.app.foodmandu.apiInterface.RequestParams;
import com.app.foodmandu.enums.OrderType;
import com.app.foodmandu.enums.SocialLoginType;
import com.app.foodmandu.feature.base.MasterFragment;
import com.app.foodmandu.feature.bottomNav.MainActivity;
import com.app.foodmandu.feature.http.GCMPostService;
import com.app.foodmandu.feature.http.HomeCategoriesHttpService;
import com.app.foodmandu.feature.http.ShoppingCartSyncService;
import com.app.foodmandu.feature.http.SocialLoginService;
import com.app.foodmandu.feature.http.UserProfileHttpService;
import com.app.foodmandu.feature.shared.base.BasePresenter;
import com.app.foodmandu.feature.signup.SignupFragment;
import com.app.foodmandu.http.FoodManduRestClient;
import com.app.foodmandu.model.LoginType;
import com.app.foodmandu.model.Restaurant;
import com.app.foodmandu.model.SocialLogin;
import com.app.foodmandu.model.UserCredentials;
import com.app.foodmandu.model.UserInfo;
import com.app.foodmandu.model.event.CartChangeEvent;
import com.app.foodmandu.model.event.LoginEvent;
import com.app.foodmandu.model.event.SocialLoginEvent;
import com.app.foodmandu.model.listener.SocialLoginHttpListener;
import com.app.foodmandu.model.listener.UserProfileListener;
import com.app.foodmandu.util.FormValidation;
import com.app.foodmandu.util.KeyboardUtils;
import com.app.foodmandu.util.Util;
import com.app.foodmandu.util.prefs.Prefs;
import com.app.foodmandu.util.routes.Routes;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.IOException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A login screen that offers login via email/password.
 */
public class LoginFragment extends MasterFragment implements SocialLoginHttpListener, FacebookCallback<LoginResult>,
        EditText.OnEditorActionListener {

    private final static String TAG = "LoginFragment";
    /**
     * Bundle keys under which the cart overload of newInstance stores its three arguments.
     */
    private static final String INTENT_IS_FROM_CART = "intent_is_from_cart";
    private static final String INTENT_RESTAURANT_DATA = "intent_restaurant_data";
    private static final String INTENT_ORDER_TYPE = "intent_order_type";


    /**
     * ButterKnife fills these view fields in onCreateView; they are only valid until
     * unbinder.unbind() runs in onDestroyView.
     */
    @BindView(R.id.emailEditText)
    EditText emailEditText;
    @BindView(R.id.passwordEditText)
    EditText passwordEditText;
    @BindView(R.id.forgotPasswordTextView)
    TextView forgotPasswordTextView;
    @BindView(R.id.facebookLoginButton)
    LoginButton facebookLoginButton;
    @BindView(R.id.whole)
    ViewGroup mWhole;

    /**
     * Created in initFacebookSdk and shared by LoginManager and the Facebook button;
     * onActivityResult hands it every result so Facebook can pick out its own.
     */
    private CallbackManager callbackManager;
    /**
     * Created in onViewCreated with this fragment as its listener, so backend replies to posted
     * social tokens arrive in setSocialLoginStatus or onServiceUnavailable.
     */
    private SocialLoginService mSocialLoginService;
    /**
     * Built by setGSO and read by initGoogleApiClient, so setGSO must run first or the client
     * would be built from null options.
     */
    private GoogleSignInOptions gsoNew;
    private GoogleSignInClient googleSignInClient;

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    private Unbinder unbinder;
    /**
     * Request code given to startActivityForResult for the Google sign-in intent and matched in
     * onActivityResult to route that result to handleSignInResult.
     */
    private static final int RC_SIGN_IN = 3434;

    /**
     * Set in onSuccess and read later inside the Graph callback, which builds the SocialLogin sent
     * to the backend, so it holds the token of the latest Facebook login.
     */
    private String mFacebookAccessToken;

    @BindView(R.id.imgHome)
    ImageView imgHome;
    @BindView(R.id.txvTitleBar)
    TextView txvTitleBar;


    public LoginFragment() {
        // Required empty public constructor
    }

    /**
     * Creates the fragment with an empty argument bundle, so none of the cart keys are present.
     */
    public static LoginFragment newInstance() {


        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Used when login is opened from the cart; the restaurant and order type are stored as
     * Serializable values next to the cart flag.
     */
    public static LoginFragment newInstance(boolean isFromCart, Restaurant restaurant,OrderType orderType) {


        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putBoolean(INTENT_IS_FROM_CART, isFromCart);
        args.putSerializable(INTENT_RESTAURANT_DATA, restaurant);
        args.putSerializable(INTENT_ORDER_TYPE, orderType);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The caller chooses the key, so the flag is stored under tabKey rather than under one of the
     * constants above.
     */
    public static LoginFragment newInstance(String tabKey, boolean fromAccount){


        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putBoolean(tabKey, fromAccount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public MvpPresenter createPresenter() {
        // Supplies a plain BasePresenter; no login logic lives in the presenter.
        return new BasePresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here rather than with the view means SocialLoginEvent posts reach onEvent
        // for the whole fragment lifetime, until onDestroy unregisters.
        EventBus.getDefault().register(this);

        setGSO();

        // The client is built only when none exists yet, and depends on gsoNew set by the line
        // above.
        if (googleSignInClient == null)
            initGoogleApiClient();

    }

    @Override
    public void onResume() {
        super.onResume();
        sendScreenName("Login");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        // initFacebookSdk must run before setSocialLogins, which registers the button with
        // callbackManager and would otherwise pass null.
        initFacebookSdk();
        setSocialLogins();
        KeyboardUtils keyboardUtils = new KeyboardUtils(getActivity());
        keyboardUtils.hideKeyboard(mWhole);
        return view;
    }

    private void showFragToolBar() {

        txvTitleBar.setText("Login");
        // The back arrow appears only when hosted by LoginActivity and goes through the activity's
        // back handling; any other host hides it.
        if (getActivity() instanceof LoginActivity) {
            imgHome.setVisibility(View.VISIBLE);

            imgHome.setOnClickListener(v -> getActivity().onBackPressed());

        }else{
            imgHome.setVisibility(View.GONE);
        }


    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showFragToolBar();
        // Html.fromHtml renders the asterisk in red so both hints mark required fields.
        emailEditText.setHint(Html.fromHtml("Email <font color='#FF0000'> *</font>"));
        passwordEditText.setHint(Html.fromHtml("Password <font color='#FF0000'> *</font>"));
        // Lets the keyboard's Done or Enter submit the form through onEditorAction.
        passwordEditText.setOnEditorActionListener(this);
        mSocialLoginService = new SocialLoginService();
        mSocialLoginService.mSocialLoginHttpListener = this;
    }


    @OnClick(R.id.signupTextView)
    public void singupTextViewClick(TextView v) {
        navigateToSignup();
    }

    @OnClick(R.id.loginButton)
    public void loginButtonClick(Button button) {
        // Without a connection the form is not validated and only a warning is shown; the keyboard
        // is hidden either way.
        if (Util.isNetworkAvailable(getContext()))
            doFormValidation();
        else
            warningDialog(getString(R.string.txtConnectInternet));
        Util.hideKeyboard(getContext());
    }

    @OnClick(R.id.forgotPasswordTextView)
    public void forgotPasswordButtonClick(TextView v) {
        // The view is disabled and re-enabled 1000 ms later, so taps within that second cannot
        // open a second dialog.
        forgotPasswordTextView.setEnabled(false);
        FragmentManager fm = getChildFragmentManager();
        ForgotPasswordDialog dlg = ForgotPasswordDialog.newInstance();
        dlg.show(fm, "0");
        new Handler().postDelayed(() -> forgotPasswordTextView.setEnabled(true), 1000);
    }

    @OnClick(R.id.googleLoginButton)
    public void googleLoginButtonClick(View v) {
        // Signing out first clears the cached Google account, so the intent offers the account
        // chooser again instead of reusing the last account.
        googleSignInClient.signOut();
        Intent signInIntent = googleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @OnClick(R.id.facebookLoginButtonCusClicked)
    public void facebookLoginButtonCusClicked(View v) {
        // The progress dialog shown here is dismissed by onCancel, onError or further along the
        // success path; logging out first forces a fresh Facebook login before the bound
        // LoginButton is triggered.
        Util.showProgressDialog("", getContext());
        LoginManager.getInstance().logOut();
        facebookLoginButton.performClick();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded for every request code; the Google result is handled separately only when the
        // code matches RC_SIGN_IN.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    /**
     * getResult throws ApiException when sign-in fails or is cancelled; that case is only logged,
     * and no progress dialog was opened for Google, so none needs dismissing.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            fetchGoogleProfile(account);
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Logger.d(TAG, "signInResult:failed code=" + e.getStatusCode());
        }
    }


    /**
     * Google's token task posts this event. Success opens a progress dialog and sends the token to
     * the backend; failure dismisses the dialog and shows a message for the login type, and a null
     * SocialLogin shows nothing.
     */
    @SuppressWarnings("unused")
    @Subscribe
    public void onEvent(SocialLoginEvent event) {
        if (event.isSuccess()) {
            Util.showProgressDialog("", getContext());
            mSocialLoginService.postSocialToken(event.getSocialLogin(), false);
        } else {
            if (event.getSocialLogin() != null) {
                SocialLoginType socialLoginType = event.getSocialLogin().getSocialLoginType();
                    Util.dismissProgressDialog();
                    if (socialLoginType == SocialLoginType.GOOGLE)
                        warningDialog(getString(R.string.txtGoogleLoginError));
                    else if (socialLoginType == SocialLoginType.FACEBOOK)
                        warningDialog(getString(R.string.txtFacebookLoginError));


            }
        }
    }

    /**
     * Callback from SocialLoginService. Both types follow the same success steps: record the login
     * type, flag a social login, post LoginEvent, then start the profile and cart chain; any other
     * type is ignored.
     */
    @Override
    public void setSocialLoginStatus(boolean success, SocialLoginType socialLoginType) {
        if (socialLoginType == SocialLoginType.FACEBOOK) {
            if (success) {
                setLoginTypeStatus(LoginType.Type.FACEBOOK);
                Util.setSocialLoginStatus(true);
                EventBus.getDefault().post(new LoginEvent());
                getUserProfileHttpService();
            } else {
                warningDialog("Error occured during facebook login. Try again");
            }
        } else if (socialLoginType == SocialLoginType.GOOGLE) {
            if (success) {
                setLoginTypeStatus(LoginType.Type.GOOGLE);
                Util.setSocialLoginStatus(true);
                EventBus.getDefault().post(new LoginEvent());
                getUserProfileHttpService();
            } else {
                warningDialog("Error occured during google login. Try again");
            }
        }
    }

    @Override
    public void onServiceUnavailable(String msg) {
        // A maintenance reply from the social token post moves the app to the maintenance screen
        // instead of finishing login.
        navigateToMaintenanceMode(msg);
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Submits when a non-null key event carries Enter, or when the action is Done whatever the
        // event; returning false leaves the default editor handling in place.
        if (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                || (actionId == EditorInfo.IME_ACTION_DONE)) {
            doFormValidation();
        }

        return false;
    }

    /**
     * A null account ends the flow silently. A missing photo URL becomes an empty string, and the
     * token fetch runs on an AsyncTask because GoogleAuthUtil.getToken blocks.
     */
    private void fetchGoogleProfile(GoogleSignInAccount account) {
        if (account == null) {
            return;
        }
        String displayName = account.getDisplayName();
        String email = account.getEmail();
        String photoUrl = account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : "";
        Account googleAccount = new Account(email, "com.google");
        new GetGoogleAuthToken().execute(new GoogleAsync(googleAccount, email, displayName, photoUrl));
    }

    /**
     * Carrier passed into and back out of GetGoogleAuthToken; token is filled in the background
     * and stays null if the fetch throws.
     */
    @SuppressWarnings("FieldCanBeLocal")
    class GoogleAsync {
        private String token;
        private final Account account;
        private final String fullname;
        private final String email;
        private final String photoUrl;

        GoogleAsync(Account account, String email, String fullname, String photoUrl) {
            this.account = account;
            this.email = email;
            this.fullname = fullname;
            this.photoUrl = photoUrl;
        }
    }

    /**
     * Fetches a profile-scope OAuth token off the main thread, then on the main thread saves the
     * profile and posts the outcome for onEvent.
     */
    class GetGoogleAuthToken extends AsyncTask<GoogleAsync, Void, GoogleAsync> {

        @Override
        protected GoogleAsync doInBackground(GoogleAsync... params) {
            GoogleAsync googleAsync = params[0];
            try {
                googleAsync.token = GoogleAuthUtil.getToken(getContext(), googleAsync.account,
                        "oauth2:profile", new Bundle());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (GoogleAuthException e) {
                e.printStackTrace();
            }
            // The same object is returned even after an exception, so onPostExecute still runs and
            // reports the failure through a null token.
            return googleAsync;
        }

        @Override
        protected void onPostExecute(GoogleAsync googleAsync) {
            super.onPostExecute(googleAsync);
            String full_name = googleAsync.fullname;
            String email_id = googleAsync.email;
            String photoUrl = googleAsync.photoUrl;

            // The Google profile is saved to prefs and to Util before the outcome is known, so it
            // is stored even when no token was obtained.
            Prefs.putString("prefs_google_profile_name", full_name);
            Prefs.putString("prefs_google_profile_email", email_id);
            Prefs.putString("prefs_g_profile_img", photoUrl);

            SocialLogin googleLogin = new SocialLogin(email_id, email_id, full_name,
                    SocialLoginType.GOOGLE, googleAsync.token);
            Util.setSocialLogin(googleLogin);
            // Handled by onEvent, which sends the social token to the backend, or shows the Google
            // error when no token was fetched.
            EventBus.getDefault().post(new SocialLoginEvent(googleAsync.token != null, googleLogin));
        }
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        // The token is kept in a field because the Graph callback builds the SocialLogin from it
        // after the profile request returns.
        mFacebookAccessToken = loginResult.getAccessToken().getToken();
        Util.showProgressDialog("", getContext());
        requestFacebookProfile(loginResult);
    }

    /**
     * Cancelling only dismisses the dialog opened when the custom Facebook button was clicked.
     */
    @Override
    public void onCancel() {
        Util.dismissProgressDialog();
    }

    @Override
    public void onError(FacebookException exception) {
        warningDialog("Error occured during facebook login. Please try again.");
        Util.dismissProgressDialog();
    }

    /**
     * Requests id, name and email from the Graph API. An interrupted call or a null object is
     * turned into UnknownHostException, which the inner catch handles by dismissing the dialog; a
     * missing email stops with a message; otherwise the profile is stored and the token posted.
     */
    private void requestFacebookProfile(LoginResult loginResult) {
        try {
            GraphRequest request = GraphRequest.newMeRequest(
                    loginResult.getAccessToken(),
                    (object, response) -> {
                        try {
                            if (response.getError() != null) {
                                Throwable cause = response.getError().getException().getCause();
                                if (AsyncHttpClient.wasCallInterrupted(cause)) {
                                    throw new UnknownHostException();
                                }
                            }
                            if (object == null) {
                                throw new UnknownHostException();
                            }

                            String full_name = object.getString("name");
                            String email_id;
                            // Without an email no SocialLogin is built, so the flow stops here
                            // with the dialog dismissed and a message shown.
                            if (!object.has("email")) {
                                Util.dismissProgressDialog();
                                Util.errorsDialog(getContext(),
                                        getString(R.string.txtFacebookNoEmail));
                                return;
                            }

                            email_id = object.getString("email");
                            String id = object.getString("id");
                            Prefs.putString("prefs_profile_fb_id", id);
                            Prefs.remove("prefs_facebook_profile_name");
                            Prefs.remove("prefs_facebook_profile_email");
                            Prefs.putString("prefs_facebook_profile_name", full_name);
                            Prefs.putString("prefs_facebook_profile_email", email_id);

                            // The picture request runs asynchronously beside the token post, which
                            // does not wait for it.
                            GraphRequest graphRequest = new GraphRequest(
                                    AccessToken.getCurrentAccessToken(),
                                    "/" + id + "/picture",
                                    null,
                                    HttpMethod.GET,
                                    response1 -> {
                                    }
                            );
                            graphRequest.executeAsync();
                            SocialLogin facebookLogin = new SocialLogin(email_id, email_id,
                                    full_name, SocialLoginType.FACEBOOK, mFacebookAccessToken);
                            Util.setSocialLogin(facebookLogin);

                            // Uses the same false flag as the Google path; the backend's answer
                            // arrives in setSocialLoginStatus.
                            mSocialLoginService.postSocialToken(facebookLogin, false);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Util.dismissProgressDialog();
                        }
                    });
            Bundle parameters = new Bundle();
            parameters.putString("fields", "id,name,email");
            request.setParameters(parameters);
            request.executeAsync();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * The && short-circuits, so when both fields are empty only the email field gets an error and
     * the password field is not checked.
     */
    private void doFormValidation() {
        if (isEmailValid() && isPasswordValid())
            doHttpLogin();
    }

    /**
     * On failure the message resource from the validation result is shown on the field; the same
     * result gives the return value.
     */
    private boolean isEmailValid() {
        FormValidation.Validation validation =
                FormValidation.validateEmail(emailEditText.getText().toString());
        if (!validation.getValid())
            emailEditText.setError(getString(validation.getMsg()));

        return validation.getValid();
    }

    private boolean isPasswordValid() {
        FormValidation.Validation validation =
                FormValidation.validateEmptyField(passwordEditText.getText().toString());
        if (!validation.getValid())
            passwordEditText.setError(getString(validation.getMsg()));
        return validation.getValid();
    }

    /**
     * Posts a password-grant form to the "token" endpoint and, on success, stores the token and
     * credentials before starting the shared post-login chain.
     */
    private void doHttpLogin() {
        final String email = emailEditText.getText().toString();
        final String password = passwordEditText.getText().toString();
        Util.showProgressDialog("", getContext());
        RequestParams params = new RequestParams();
        params.put("UserName", email);
        params.put("Password", password);
        params.put("grant_type", "password");
        params.put("client_id", "YOUR_CLIENT_ID");
        params.put("client_secret", "YOUR_CLIENT_SECRET");
        // The old token is cleared and tokenreqRunning raised before the post; onSuccess and
        // onFailure lower the flag again.
        Prefs.remove("key_prefs_access_token");
        FoodManduRestClient.tokenreqRunning = true;
        FoodManduRestClient.postLogin("token", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, byte[] bytes) {
                FoodManduRestClient.tokenreqRunning = false;
                String response = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Stored credentials are deleted before the fields are read, so a
                    // JSONException on any later field leaves no credentials saved at all.
                    deletePreviousCredentials();

                    String accessToken = jsonObject.getString("access_token");
                    String token_type = jsonObject.getString("token_type");
                    int expires_in = jsonObject.getInt("expires_in");
                    String refresh_token = jsonObject.getString("refresh_token");
                    String userName = jsonObject.getString("userName");
                    String full_name = jsonObject.getString("as:full_name");
                    // Records the local login time with English day and month names and a 24-hour
                    // clock, without a time zone.
                    SimpleDateFormat dateFormat =
                            new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.ENGLISH);
                    String date = dateFormat.format(Calendar.getInstance().getTime());
                    String expires = jsonObject.getString(".expires");
                    // An empty access token counts as a failed login and shows the no-connection
                    // message.
                    if (!accessToken.isEmpty()) {
                        Util.setAccessToken(accessToken);
                        Util.setTokenType(token_type);
                        Util.setLoginStatus(true);
                        setLoginTypeStatus(LoginType.Type.FOODMANDU);
                        Prefs.remove("prefs_fmd_profile_name");
                        Prefs.remove("prefs_fmd_profile_email");

                        Prefs.putString("prefs_fmd_profile_name", full_name);
                        Prefs.putString("prefs_fmd_profile_email", userName);
                        UserCredentials userCredentials = new UserCredentials(accessToken,
                                token_type, expires_in, refresh_token, userName, full_name, date,
                                expires);
                        // Saved after the token and login flags are set;
                        // setSocialLoginStatus(false) then marks this as a password login.
                        userCredentials.save();
                        Util.setSocialLoginStatus(false);
                        EventBus.getDefault().post(new LoginEvent());
                        getUserProfileHttpService();
                    } else {
                        loginUnsuccessfullMessage(getString(R.string.errorNoConnection));
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    loginUnsuccessfullMessage(getString(R.string.errorNoConnection));

                }
            }

            @Override
            public void onFinish() {
                // Dismisses the progress dialog opened at the start of doHttpLogin.
                Util.dismissProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, String response, Throwable throwable) {
                FoodManduRestClient.tokenreqRunning = false;
                // A JSON body shows its error_description, a non-JSON body is shown as it is, and
                // a null body falls back to the no-connection message.
                if (response != null) {
                    String err = new String(response);
                    try {
                        JSONObject jsonObject = new JSONObject(err);
                        String description = jsonObject.getString("error_description");
                        loginUnsuccessfullMessage(description);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                        loginUnsuccessfullMessage(err);
                    }
                } else {
                    loginUnsuccessfullMessage(getString(R.string.errorNoConnection));
                }
            }

            @Override
            public void onServiceUnavailable(String msg) {
                navigateToMaintenanceMode(msg);
            }
        });
    }

    /**
     * Runs after any successful login. The home data is fetched again, now with the account's
     * favourites. The cart sync starts whether or not the profile call
     * succeeded. Either cart result then leaves the screen, registers the push token and refreshes
     * cart listeners. Only a maintenance response stops the chain.
     */
    private void getUserProfileHttpService() {
        loadHomeData();
        UserProfileHttpService.getUserProfileDetails(new UserProfileListener.UserProfileGetListener() {
            @Override
            public void onGetUserProfile(UserInfo userInfo, int mStatusCode, String message) {
                ShoppingCartSyncService.syncShoppingCarts(new ShoppingCartSyncService.ShoppingCartSyncListener() {
                    @Override
                    public void onCartSyncSuccess(int statusCode) {
                        exitLogin();
                        initGCM();
                        EventBus.getDefault().post(new CartChangeEvent());
                    }

                    @Override
                    public void onCartSyncFail(int serverErrorCode, String message) {
                        exitLogin();
                        initGCM();
                        EventBus.getDefault().post(new CartChangeEvent());
                    }

                    @Override
                    public void onServiceUnavailable(String msg) {
                        navigateToMaintenanceMode(msg);
                    }
                });
            }

            @Override
            public void onServiceUnavailable(String msg) {
                navigateToMaintenanceMode(msg);
            }

        },getContext());

    }


    private void setGSO() {

        // Default sign-in plus the email scope, so account.getEmail() in fetchGoogleProfile can
        // return the address.
        gsoNew = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

    }

    private void setSocialLogins() {
        // Clears any cached Facebook session; the email permission is what lets the Graph request
        // return the email field.
        LoginManager.getInstance().logOut();
        facebookLoginButton.setPermissions(Arrays.asList("public_profile", "email", "user_photos"));
        facebookLoginButton.setFragment(this);
        facebookLoginButton.registerCallback(callbackManager, this);
    }

    private void initGoogleApiClient() {
        // Called from onCreate, when the fragment is attached, so getActivity() returns the host
        // activity.
        googleSignInClient = GoogleSignIn.getClient(getActivity(), gsoNew);
    }

    /**
     * Deletes every stored UserCredentials entry, skipping a null list and null entries, so only
     * the set saved after this remains.
     */
    private void deletePreviousCredentials() {
        List<UserCredentials> userCredentialsList = UserCredentials.getAll();
        if (userCredentialsList != null && userCredentialsList.size() > 0) {
            for (UserCredentials userCredentials : userCredentialsList) {
                if (userCredentials != null)
                    userCredentials.delete();
            }
        }
    }

    private void initGCM() {
        setupGcm();
    }

    /**
     * Shows both an error dialog with the given text and a generic toast after closing the
     * progress dialog.
     */
    private void loginUnsuccessfullMessage(String error) {
        Util.dismissProgressDialog();
        Util.errorsDialog(getContext(), error);
        toast("Login failed. Try again.");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Bound view fields must not be touched after this; later async callbacks that reach them
        // would act on released views.
        unbinder.unbind();
    }

    /**
     * Closes any progress dialog before leaving, since both cart outcomes end here.
     */
    private void exitLogin() {
        Util.dismissProgressDialog();
        navigateToAccount();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the bus no longer holds this fragment.
        EventBus.getDefault().unregister(this);
    }

    private void initFacebookSdk() {

        callbackManager = CallbackManager.Factory.create();
        // LoginManager reports results to this fragment through the same callbackManager the
        // button uses.
        LoginManager.getInstance().registerCallback(callbackManager, this);
    }


    /**
     * Fetches the Firebase instance ID token and posts it to the backend; on failure only the
     * exception message is logged and nothing is sent.
     */
    private void setupGcm() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        Logger.d(TAG + "firebaseCM", task.getException().getMessage());
                        return;
                    }
                    String token = Objects.requireNonNull(task.getResult()).getToken();
                    Logger.d(TAG + "firebaseCM", token);
                    new GCMPostService().postGCMRegistrationId(token);
                });

    }

    private void navigateToSignup() {

        // Opens the signup screen in the container view.
        Routes.INSTANCE.openFragment(R.id.container,getContext(),new SignupFragment(),true);
    }

    /**
     * Returns when detached, since this runs from async callbacks. In MainActivity the container
     * is replaced with AccountFragment allowing state loss, because the callback may arrive after
     * state is saved; any other host activity is finished.
     */
    private void navigateToAccount() {
        if (getActivity()==null)
            return;
        if (getActivity() instanceof MainActivity) {
            Routes.INSTANCE.attachFragmentAllowingStateLoss((AppCompatActivity) getContext(),
                    R.id.container,new AccountFragment(),AccountFragment.class.getSimpleName());

        }
        else {
            getActivity().finish();
        }
    }

    /**
     * Fires only when the network check passes. None of the listener's outcomes is acted on, so
     * login continues whether or not the home data loads.
     */
    private void loadHomeData() {
        if (Util.hasNetworkAndShowMessage(getContext())) {
            HomeCategoriesHttpService.HomeCategoriesListener homeCategoriesListener = new HomeCategoriesHttpService.HomeCategoriesListener() {
                @Override
                public void onHomeCategoriesFail(int serverErrorCode, String message) {

                }

                @Override
                public void onHomeCategoriesSuccess(int statusCode) {
                }

                @Override
                public void onServiceUnavailable(String msg) {

                }

            };
            HomeCategoriesHttpService.getHomeCategories(getActivity(), homeCategoriesListener);

        }
    }


}
