/*
 * Shows the account screen: profile picture, name with loyalty rewards, phone and email, plus
 * entries for profile, order history, favorites, delivery addresses, password change and logout.
 * When the view is created it wires the click handlers and loads the picture for Facebook or
 * Google logins. It then fills the details from the first locally stored UserInfo and asks the
 * server for a fresh profile, which arrives in onGetUserProfile. The profile, favorites, address
 * and password entries first require network and then a logged-in user; without login they open
 * LoginFragment in mContainerId. Logout clears credentials, posts a LoginEvent, starts a guest
 * login that reports back to this fragment, and returns to login.
 */
package com.app.foodmandu.feature.login

import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.app.foodmandu.Log.Logger
import com.app.foodmandu.R
import com.app.foodmandu.feature.base.MasterFragment
import com.app.foodmandu.feature.favorites.FavoritesFragment
import com.app.foodmandu.feature.http.GuestLoginHttpService
import com.app.foodmandu.feature.login.changePassword.ChangePasswordFragment
import com.app.foodmandu.feature.profile.ProfileEditAddressFragment
import com.app.foodmandu.feature.shared.base.BasePresenter
import com.app.foodmandu.feature.shared.base.BaseView
import com.app.foodmandu.model.LoginType
import com.app.foodmandu.model.UserInfo
import com.app.foodmandu.model.event.LoginEvent
import com.app.foodmandu.model.listener.GuestLoginHttpListener
import com.app.foodmandu.model.listener.UserProfileListener
import com.app.foodmandu.util.CustomFont.CustomFontTextView
import com.app.foodmandu.util.LocationPreference
import com.app.foodmandu.util.Util
import com.app.foodmandu.util.prefs.Prefs
import com.app.foodmandu.util.routes.Routes
import com.synevik.library.core.Callback
import com.synevik.library.core.SyneVik
import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.Picasso
import de.greenrobot.event.EventBus

class AccountFragment : MasterFragment<BaseView, BasePresenter<BaseView>>(),
    UserProfileListener.UserProfileGetListener, GuestLoginHttpListener {

    /**
     * A new instance is stored here each time login is opened, replacing the previous one.
     */
    private var loginFragment: LoginFragment? = null
    private var favoritesFragment: FavoritesFragment? = null
    /**
     * Container view id where every fragment opened from this screen is placed.
     */
    private var mContainerId = R.id.container

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_account, container, false)
    }

    override fun createPresenter(): BasePresenter<BaseView> {
        return BasePresenter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
        updateProfileImage()
        // The cached profile renders at once from local storage; the server fetch below overwrites
        // it when its response arrives.
        if (UserInfo.getAll().size > 0) {
            val userInfo = UserInfo.getAll()[0] as UserInfo
            updateUserInfoDetailView(userInfo)
        }
        fetchUserProfile()
    }


    private fun init() {

        // Users with social login get no change-password entry; all other users see it.
        if (Util.getSocialLoginStatus()) {
            val changePasswordView = requireView().findViewById<RelativeLayout>(R.id.lytChangePassword)
            changePasswordView?.visibility = View.GONE
        } else {
            val changePasswordView = requireView().findViewById<RelativeLayout>(R.id.lytChangePassword)
            changePasswordView?.visibility = View.VISIBLE
        }


        val txvProfileView = requireView().findViewById<TextView>(R.id.txvProfile)
        txvProfileView?.setOnClickListener { navigateToProfile() }

        val txvOrderHistoryView = requireView().findViewById<TextView>(R.id.txvOrderHistory)
        txvOrderHistoryView?.setOnClickListener { navigateToOrderHistory() }

        val txvFavoritesView = requireView().findViewById<TextView>(R.id.txvFavorites)
        txvFavoritesView?.setOnClickListener { navigateToFavorites() }

        val imgLogoutView = requireView().findViewById<ImageView>(R.id.imgLogout)
        imgLogoutView?.setOnClickListener { logOutAction() }

        val txvManageDeliveryView = requireView().findViewById<TextView>(R.id.txvManageDelivery)
        txvManageDeliveryView?.setOnClickListener { navigateToManageAddress() }

        val txvChangePasswordView = requireView().findViewById<TextView>(R.id.txvChangePassword)
        txvChangePasswordView?.setOnClickListener { navigateToChangePassword() }
    }

    private fun navigateToProfile() {
        // Without network the helper shows its message and the navigation is dropped.
        val isNetworkAvaialble = Util.hasNetworkAndShowMessage(context)
        if (!isNetworkAvaialble) {
            return
        }

        if (Util.getLoginStatus()) {
            Routes.openProfileFragment(mContainerId, activity as AppCompatActivity)
        } else {
            navigateToLogin(true)
        }
    }

    private fun navigateToLogin(isBackStack: Boolean) {
        loginFragment = LoginFragment()
        // isBackStack decides whether Back returns here: the menu entries pass true, and logout
        // passes false.
        Routes.openFragment(mContainerId, context, loginFragment, isBackStack)
    }

    private fun navigateToFavorites() {
        val isNetworkAvaialble = Util.hasNetworkAndShowMessage(context)
        if (!isNetworkAvaialble) {
            return
        }

        if (Util.getLoginStatus()) {
            favoritesFragment = FavoritesFragment()
            Routes.openFragment(mContainerId, context, favoritesFragment, true)
        } else {
            navigateToLogin(true)
        }
    }

    private fun updateProfileImage() {

        // Only Facebook and Google logins load a picture here; other login types keep whatever the
        // layout shows.
        if (LoginType.getLoginType() === LoginType.Type.FACEBOOK) {
            val fbId = Prefs.getString("prefs_profile_fb_id", "")
            // Picasso shows the grey placeholder while loading, then fits the picture inside a 100
            // by 100 target without cropping.
            Picasso.get()
                .load(getFbProfileUrl(fbId))
                .placeholder(R.drawable.ic_profile_image_grey)
                .resize(100, 100)
                .centerInside()
                .into(requireView().findViewById<RoundedImageView>(R.id.imgProfile))
        } else if (LoginType.getLoginType() === LoginType.Type.GOOGLE) {
            val imageUrl = Prefs.getString("prefs_g_profile_img", "")

            // An empty stored Google image address sets the grey placeholder drawable directly
            // instead of starting a load.
            if (TextUtils.isEmpty(imageUrl)) {
                requireView().findViewById<RoundedImageView>(R.id.imgProfile).setImageResource(R.drawable.ic_profile_image_grey)

            } else {
                Picasso.get()
                    .load(imageUrl)
                    .placeholder(R.drawable.ic_profile_image_grey)
                    .resize(100, 100)
                    .centerInside()
                    .into(requireView().findViewById<RoundedImageView>(R.id.imgProfile))
            }
        }
    }

    /**
     * Builds the Facebook Graph large-picture address for the stored Facebook id.
     */
    private fun getFbProfileUrl(userID: String?): String {
        return "https://graph.facebook.com/$userID/picture?type=large"
    }

    private fun updateUserInfoDetailView(userInfo: UserInfo?) {
        userInfo?.let {
            if (it.totalLoyaltyPoints > 0) {
                // Worked example: fullName Ram with 5 points gives "Ram  (5 rewards)". The span
                // below runs from index 3 to the end, so only the rewards suffix takes the primary
                // color.
                val fullNameFormatted = "${it.fullName}  (${it.totalLoyaltyPoints} rewards)"
                val ss1: Spannable = SpannableString(fullNameFormatted)

                val mContext = requireContext()
                val primaryColor = ContextCompat.getColor(mContext, R.color.primary_color)
                ss1.setSpan(
                    ForegroundColorSpan(primaryColor),
                    it.fullName.length,
                    ss1.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                requireView().findViewById<CustomFontTextView>(R.id.txtFullName).text = ss1

            } else {
                // With zero or negative points only the plain name is shown, without a span.
                requireView().findViewById<CustomFontTextView>(R.id.txtFullName).text = it.fullName
            }
            requireView().findViewById<CustomFontTextView>(R.id.txtPhoneNo).text = it.phoneNumber
            requireView().findViewById<CustomFontTextView>(R.id.txtEmail).text = it.email
        }
    }

    private fun fetchUserProfile() {
        // The progress dialog stays up until onGetUserProfile dismisses it.
        Util.showProgressDialog("", context)
        fetchUserProfileDetails(this)
    }

    override fun setGuestLoginStatus(statusCode: Int, message: String?) {
        // A successful guest login after logout wipes the stored users and resets the location
        // preferences tied to logout.
        if (statusCode == 200) {

            UserInfo.deleteAll()
            LocationPreference.resetLogoutPreferences()
        } else {
            Util.errorsDialog(context, message)
        }
    }

    override fun onServiceUnavailable(message: String?) {
        // Server unavailability switches to the maintenance screen and passes along the server's
        // message.
        navigateToMaintenanceMode(message)
    }

    override fun onGetUserProfile(userInfo: UserInfo?, statusCode: Int, msg: String?) {

        Util.dismissProgressDialog()

        // Either status 401 or a nologin message, compared without regard to case, is treated as
        // an expired session, whatever user data came back.
        if (statusCode == 401 || msg.equals(
                "nologin",
                ignoreCase = true
            )
        ) {
            showSessionTimeOutDialog()
        } else if (statusCode == 200) {
            // A 200 response without user data leaves the cached details on screen.
            if (null != userInfo) {
                updateUserInfoDetailView(userInfo)
            }
        } else {
            // Any other status shows the error and pops the back stack, which leaves this screen.
            Util.errorsDialog(context, msg)
            mFragmentManager.popBackStack()
        }
    }

    private fun logOutAction() {
        // The logout sequence runs inside the dialog's Handler.Callback. Local credentials are
        // reset and a LoginEvent is posted before the guest token request starts.
        Util.warningLogoutDialog(context, Handler.Callback {
            Util.resetLoginCredentials()
            EventBus.getDefault().post(LoginEvent())
            // The guest login service gets this fragment as its listener, so its status comes back
            // through setGuestLoginStatus.
            val authTokenService = GuestLoginHttpService()
            authTokenService.setLogoutEvent(context)
            authTokenService.doGuestLoginAndRefreshToken()
            authTokenService.mGuestLoginHttpListener = this

            // SyneVik logout runs only when the library is initialized. Its errors are only
            // logged.
            if (SyneVik.isInitialized()) {

                SyneVik.logout(object : Callback<Any?>() {
                    override fun onError(s: String) {
                        Logger.d("helpcruncherror", s)
                    }

                    override fun onSuccess(o: Any?) {

                    }
                })
            }
            // Login opens without a back stack entry, so Back does not return to the logged-out
            // account screen.
            navigateToLogin(false)
            // This is the Handler.Callback result; false reports the message as not handled.
            false
        })
    }


    private fun navigateToManageAddress() {
        val isNetworkAvaialble = Util.hasNetworkAndShowMessage(context)
        if (!isNetworkAvaialble) {
            return
        }

        // As with the other entries, address management requires login; otherwise login opens with
        // a back stack entry.
        if (Util.getLoginStatus()) {
            val profileEditAddressFragment = ProfileEditAddressFragment()
            Routes.openFragment(mContainerId, context, profileEditAddressFragment, true)
        } else {
            navigateToLogin(true)
        }
    }

    private fun navigateToChangePassword() {
        val isNetworkAvaialble = Util.hasNetworkAndShowMessage(context)
        if (!isNetworkAvaialble) {
            return
        }

        // Change password follows the same network-then-login check before opening its fragment.
        if (Util.getLoginStatus()) {
            val changePasswordFragment = ChangePasswordFragment()
            Routes.openFragment(mContainerId, context, changePasswordFragment, true)
        } else {
            navigateToLogin(true)
        }
    }

}
