/*
 * Shows and edits the signed-in user's profile: after the views are bound, the first locally
 * stored user record fills the screen at once, then a server fetch refreshes it through
 * onGetUserProfile. Saving validates the name and phone fields and sends an update, and a
 * successful update fetches the profile again. Logging out clears credentials, posts a LoginEvent,
 * starts a guest login whose result clears stored user data, and routes to the login screen. The
 * fetch and the update each open a progress dialog that their callbacks close, and a 401 status in
 * the password, update or fetch callback leads to the session time-out dialog.
 */
package com.app.foodmandu.feature.profile;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.app.foodmandu.R;
import com.app.foodmandu.Log.Logger;
import com.app.foodmandu.feature.base.MasterFragment;
import com.app.foodmandu.feature.http.ChangePasswordHttpService;
import com.app.foodmandu.feature.http.GuestLoginHttpService;
import com.app.foodmandu.feature.http.ProfileHttpService;
import com.app.foodmandu.feature.login.LoginFragment;
import com.app.foodmandu.feature.shared.base.BasePresenter;
import com.app.foodmandu.model.LoginType;
import com.app.foodmandu.model.Profile;
import com.app.foodmandu.model.UserInfo;
import com.app.foodmandu.model.event.LoginEvent;
import com.app.foodmandu.model.listener.ChangePasswordListener;
import com.app.foodmandu.model.listener.GuestLoginHttpListener;
import com.app.foodmandu.model.listener.ProfileUpdateListener;
import com.app.foodmandu.model.listener.UserProfileListener;
import com.app.foodmandu.util.KeyboardUtils;
import com.app.foodmandu.util.LocationPreference;
import com.app.foodmandu.util.Util;
import com.app.foodmandu.util.prefs.Prefs;
import com.app.foodmandu.util.routes.Routes;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.synevik.library.core.Callback;
import com.synevik.library.core.SyneVik;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.regex.Pattern;

public class ProfileFragmentNew extends MasterFragment
        implements
        ChangePasswordListener,
        ProfileUpdateListener,
        UserProfileListener.UserProfileGetListener,
        GuestLoginHttpListener {

    @BindView(R.id.edt_first_name)
    EditText edtFirstName;
    @BindView(R.id.edt_last_name)
    EditText edtLastName;
    @BindView(R.id.edt_email)
    EditText edtEmail;
    @BindView(R.id.edt_phone_no)
    EditText edtPhoneNo;
    @BindView(R.id.txt_full_name)
    TextView txtFullName;
    @BindView(R.id.txt_email)
    TextView txtEmail;
    @BindView(R.id.txt_phone_no)
    TextView txtPhoneNo;
    @BindView(R.id.whole)
    LinearLayout whole;
    @BindView(R.id.img_profile)
    ImageView imgProfile;
    @BindView(R.id.txt_address)
    TextView editTextAddress;

    @BindView(R.id.txvTitleBar)
    TextView txvTitleBar;
    @BindView(R.id.imgHome)
    ImageView imgHome;
    private Unbinder unbinder;
    private ChangePasswordHttpService mChangePasswordHttpService;
    /**
     * Layout id of the activity container that the login screen is attached to on logout.
     */
    private int container = R.id.container;

    /**
     * Always sets an empty argument bundle, so getArguments() is non-null for this fragment.
     */
    public static ProfileFragmentNew newInstance() {
        ProfileFragmentNew ofrf = new ProfileFragmentNew();
        ofrf.setArguments(new Bundle());
        return ofrf;
    }

    @Override
    public MvpPresenter createPresenter() {
        return new BasePresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, @Nullable ViewGroup paramViewGroup, @Nullable Bundle paramBundle) {
        View view = paramLayoutInflater.inflate(R.layout.fragment_profile, paramViewGroup, false);

        // Binding has to come before any field access below; the Unbinder returned here is
        // released in onDestroy.
        unbinder = ButterKnife.bind(this, view);

        new KeyboardUtils(getActivity()).hideKeyboard(whole);

        initChangePasswordHttpService();

        // Fills the fields from the local record before the network result arrives, so the screen
        // is not blank while the fetch runs.
        if (UserInfo.getAll().size() > 0) {
            updateUserInfoDetailView(UserInfo.getAll().get(0));
        }

        // Opens a progress dialog that only onGetUserProfile dismisses.
        fetchUserProfile();
        updateProfileImage();

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showBackIcon();
        setTitleBar("Edit Profile");
    }

    /**
     * Loads an avatar only for social logins; any other login type leaves the layout's own image.
     * Facebook users get the large picture for the stored profile id, Google users get the stored
     * image URL or the grey placeholder when that URL is empty, and both loads are scaled to
     * 100x100 and centred inside.
     */
    private void updateProfileImage() {
        if (LoginType.getLoginType() == LoginType.Type.FACEBOOK) {
            String profileId = Prefs.getString("prefs_profile_fb_id", "");
            Picasso.get()
                    .load(getFbProfileUrl(profileId))
                    .placeholder(R.drawable.ic_profile_image_grey)
                    .resize(100, 100)
                    .centerInside()
                    .into(imgProfile);
        } else if (LoginType.getLoginType() == LoginType.Type.GOOGLE) {
            String imageUrl = Prefs.getString("prefs_g_profile_img", "");
            if (TextUtils.isEmpty(imageUrl)) {
                imgProfile.setImageResource(R.drawable.ic_profile_image_grey);
            } else {
                Picasso.get()
                        .load(imageUrl)
                        .placeholder(R.drawable.ic_profile_image_grey)
                        .resize(100, 100)
                        .centerInside()
                        .into(imgProfile);
            }
        }
    }

    private String getFbProfileUrl(String profileId) {
        return "https://graph.facebook.com/" + profileId + "/picture?type=large";
    }

    private void updateUserInfoDetailView(UserInfo userInfo) {
        if (userInfo != null) {

            // With points, the header reads name, two spaces, then the count in brackets, and only
            // the part after the name is coloured; e.g. "Ana Rai" with 120 points becomes "Ana Rai
            // (120 rewards)", coloured from index 7 to the end.
            if (userInfo.getTotalLoyaltyPoints() > 0) {
                Spannable spannable = new SpannableString(userInfo.getFullName() + "  (" + userInfo.getTotalLoyaltyPoints() + " rewards)");
                spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.primary_color)), userInfo.getFullName().length(), spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                txtFullName.setText(spannable);
            } else {
                txtFullName.setText(userInfo.getFullName());
            }

            // Splits the full name on single spaces: "Ana Rai" gives first "Ana" and last "Rai", a
            // one-word name leaves the last name empty, and "Ana Maya Rai" fills only "Ana" and
            // "Maya".
            edtFirstName.setText(userInfo.getFullName().split(" ")[0]);
            edtLastName.setText(userInfo.getFullName().split(" ").length > 1 ? userInfo.getFullName().split(" ")[1] : "");
            txtPhoneNo.setText(userInfo.getPhoneNumber());
            edtPhoneNo.setText(userInfo.getPhoneNumber());
            txtEmail.setText(userInfo.getEmail());
            edtEmail.setText(userInfo.getEmail());
        }
    }

    private void fetchUserProfile() {
        Util.showProgressDialog("", getContext());
        fetchUserProfileDetails(this);
    }

    private void initChangePasswordHttpService() {
        mChangePasswordHttpService = new ChangePasswordHttpService(getContext());
    }

    @OnClick(R.id.txt_address)
    public void editAddressClicked(View view) {

    }

    @OnClick(R.id.btn_save)
    public void saveUserDetailButtonClicked(View view) {
        // Every check below runs even after an earlier one fails, so several field errors and a
        // dialog can appear together.
        String phoneNo = edtPhoneNo.getText().toString();
        // true while every field is valid; the update is only sent then
        boolean cancel = true;
        // Any one of these punctuation characters in the phone number, or a space, makes it
        // invalid.
        Pattern p = Pattern.compile("[$&+,:;=\\\\?@#|/'<>.^*()%!-]");

        if (edtFirstName.getText().toString().trim().length() < 3) {
            edtFirstName.setError(getContext().getResources().getString(R.string.fullname_error));
            new KeyboardUtils(getActivity()).showSoftKeyboard(edtFirstName);
            cancel = false;
        }

        if (edtLastName.getText().toString().trim().length() < 3) {
            edtLastName.setError(getContext().getResources().getString(R.string.lastname_error));
            new KeyboardUtils(getActivity()).showSoftKeyboard(edtLastName);
            cancel = false;
        }

        // Emptiness is tested on the trimmed text, so an entry of only spaces counts as missing.
        if (edtPhoneNo.getText().toString().trim().isEmpty()) {
            edtPhoneNo.setError(getContext().getResources().getString(R.string.errorNoPhoneNumber));

            new KeyboardUtils(getActivity()).showSoftKeyboard(edtPhoneNo);
            cancel = false;
        } else if (edtPhoneNo.length() > 10) {
            cancel = false;
            if (p.matcher(phoneNo).find() || phoneNo.contains(" ")) {
                warningDialog(getString(R.string.errorInvalidPhoneNumber));
            } else {
                warningDialog(getString(R.string.errorMobileNumberExceeded));
            }

        } else if (edtPhoneNo.length() < 10) {
            cancel = false;
            if (p.matcher(phoneNo).find() || phoneNo.contains(" ")) {
                warningDialog(getString(R.string.errorInvalidPhoneNumber));

            } else {
                warningDialog(getString(R.string.errorNoMobileNumber));

            }

        } else if (p.matcher(phoneNo).find() || phoneNo.contains(" ")) {
            cancel = false;
            warningDialog(getString(R.string.errorInvalidPhoneNumber));


        }
        // Sent only when every check passed: the full name is the trimmed first and last names
        // joined by one space, the parts are also passed separately, and the result comes back in
        // setProfileUpdateStatus.
        if (cancel) {
            Util.showProgressDialog("", getContext());
            profileHttpService = new ProfileHttpService(getContext());
            profileHttpService.mProfileUpdateListener = this;
            profileHttpService.updateProfileDetail(new Profile(edtFirstName.getText().toString().trim() + " " + edtLastName.getText().toString().trim(), edtPhoneNo.getText().toString().trim()),
                    edtFirstName.getText().toString().trim(),
                    edtLastName.getText().toString().trim());
        }
    }

    @OnClick(R.id.btn_profile_logout)
    public void onLogOutClicked(View view) {
        logOutAction();
    }

    /**
     * The Unbinder throws if unbound twice, so this must run only once per bound view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        sendScreenName("Edit Profile");
    }

    @Override
    public void setChangePasswordStatus(String severCommunication, int status) {
        Util.dismissProgressDialog();
        // Success needs both status 200 and a non-empty message; a 200 with an empty message falls
        // through to the error dialog.
        if (!TextUtils.isEmpty(severCommunication) && status == 200) {
            successDialog(severCommunication);
        } else if (status == 401) {
            showSessionTimeOutDialog();
        } else {
            errorsDialog(severCommunication);
        }
    }

    @Override
    public void setProfileUpdateStatus(int status, boolean isSuccess, String message) {
        Util.dismissProgressDialog();
        // Re-fetching opens a new progress dialog right after this one closes and refreshes the
        // header with the saved values.
        if (status == 200 && isSuccess) {
            fetchUserProfile();
            successDialog(message);
        } else if (status == 401) {
            showSessionTimeOutDialog();
        } else {
            Util.errorsDialog(getContext(), message);
        }
    }

    @Override
    public void onGetUserProfile(UserInfo userInfo, int status, String message) {
        Util.dismissProgressDialog();

        // The message is read before the status is checked, so it must be non-null; a "nologin"
        // message is handled the same as a 401.
        if (status == 401 || message.equalsIgnoreCase("nologin")) {
            showSessionTimeOutDialog();
            return;
        }
        if (status == 200) {
            if (userInfo != null) {
                updateUserInfoDetailView(userInfo);
            }
        } else {
            Util.errorsDialog(getContext(), message);
            mFragmentManager.popBackStack();
        }
    }

    @Override
    public void onServiceUnavailable(String message) {
        navigateToMaintenanceMode(message);
    }

    /**
     * Everything runs inside the confirmation dialog's callback, so nothing is cleared unless the
     * user confirms.
     */
    private void logOutAction() {
        Util.warningLogoutDialog(getContext(), message -> {
            Util.resetLoginCredentials();
            EventBus.getDefault().post(new LoginEvent());
            GuestLoginHttpService guestLoginHttpService = new GuestLoginHttpService();
            guestLoginHttpService.setLogoutEvent(getContext());
            guestLoginHttpService.doGuestLoginAndRefreshToken();
            guestLoginHttpService.mGuestLoginHttpListener = this;
            // SyneVik logout runs only if it was initialised. Its errors are only logged and do
            // not stop the logout.
            if (SyneVik.isInitialized()) {
                SyneVik.logout(new Callback() {
                    @Override
                    public void onSuccess(Object o) {

                    }

                    @Override
                    public void onError(String s) {
                        Logger.d("helpcruncherror", s);

                    }
                });
            }
            // Navigation does not wait for the guest-login or SyneVik results.
            navigateToLogin();
            return false;
        });

    }

    @Override
    public void setGuestLoginStatus(int status, @Nullable String message) {
        // Stored users and location preferences are wiped only when the guest login returns 200;
        // on failure just the message is shown and that local data stays.
        if (status == 200) {
            UserInfo.deleteAll();
            LocationPreference.resetLogoutPreferences();

        } else {
            Util.errorsDialog(getContext(), message);
        }
    }

    /**
     * Does nothing once the fragment is detached; otherwise it pops the current entry, then
     * attaches LoginFragment tagged by its simple class name, allowing state loss so it can run
     * after state is saved. The context must be an AppCompatActivity for the cast.
     */
    private void navigateToLogin() {
        if (getActivity() == null) {
            return;
        }
        getActivity().getSupportFragmentManager().popBackStack();
        Routes.INSTANCE
                .attachFragmentAllowingStateLoss((AppCompatActivity) getContext(),
                        container, new LoginFragment(),
                        LoginFragment.class.getSimpleName());
    }

    /**
     * Shows the home icon and makes it act as the system back action while an activity is
     * attached.
     */
    private void showBackIcon() {
        imgHome.setVisibility(View.VISIBLE);
        imgHome.setOnClickListener(view -> {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });
    }

    private void setTitleBar(String s) {
        txvTitleBar.setText(s);

    }

}
