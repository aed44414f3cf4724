/*
 * Builds the "More" screen: once the view exists, it sets the toolbar title, loads the first
 * stored AppInfo record, wires the listeners and writes the version text. Every tap arrives in
 * onClick and is routed by view id to web pages, feedback, social-media apps or the call dialog.
 * The social handlers read their URLs from appInfo, so they depend on onViewCreated having run
 * first. If no AppInfo record exists, appInfo stays null and those handlers fall back to fixed
 * URLs or do nothing.
 */
package com.app.foodmandu.feature.more

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.app.foodmandu.R
import com.app.foodmandu.enums.MenuType
import com.app.foodmandu.feature.base.MasterFragment
import com.app.foodmandu.feature.bottomNav.MainActivity
import com.app.foodmandu.feature.feedback.SendFeedbackFragmentNew
import com.app.foodmandu.feature.shared.base.BasePresenter
import com.app.foodmandu.feature.shared.base.BaseView
import com.app.foodmandu.model.AppInfo
import com.app.foodmandu.util.DialogUtil
import com.app.foodmandu.util.UIUtil
import com.app.foodmandu.util.Util
import com.app.foodmandu.util.customView.customFontView.regular.RegularTextView
import com.app.foodmandu.util.routes.Routes

class MoreFragment : MasterFragment<BaseView, BasePresenter<BaseView>>(), View.OnClickListener {
    private val container: Int = R.id.container

    private var appInfo: AppInfo? = null
    /**
     * Supplies a plain BasePresenter to MasterFragment, since this screen has no presenter logic
     * of its own.
     */
    override fun createPresenter(): BasePresenter<BaseView> {
        return BasePresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_more, container, false)
    }

    /**
     * Hides the home icon and sets the title to the "More" string. It calls requireView(), so it
     * is valid only after onCreateView has returned a view.
     */
    private fun showFragToolBar() {
        val imgHome = requireView().findViewById<ImageView>(R.id.imgHome)
        imgHome?.visibility = View.GONE
        val txvTitleBar = requireView().findViewById<TextView>(R.id.txvTitleBar)
        txvTitleBar?.text = getString(R.string.txtMore)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showFragToolBar()
        // Only the first record is kept. A null or empty result leaves appInfo null.
        val appInfos = AppInfo.getAll()
        if (appInfos != null && !appInfos.isEmpty()) {
            appInfo = appInfos[0]
        }
        // Both calls use requireView(), so they must stay after the view is created.
        setClicklisterner()
        setVersion()
    }

    private fun setVersion() {
        val txtVersion=requireView().findViewById<RegularTextView>(R.id.txtVersionInfo)
        // The version line is a fixed literal; it is not read from the package info.
        txtVersion!!.text ="Version 3.6.8 \u00a9 Example Co."
    }

    /**
     * Ids that are not listed here are ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.imgFacebook -> openFacebookIntent()
            R.id.lytFaqs -> Routes.startWebViewActivity(context, MenuType.FAQS)
            R.id.lytTermsConditions -> Routes.startWebViewActivity(context, MenuType.TERMSANDCONDITION)
            R.id.lytAboutFoodmandu -> Routes.startWebViewActivity(context, MenuType.ABOUTUS)
            R.id.lytFeedback -> navigateToFeedback()
            R.id.lytOrderHistory -> navigateToOrderHistory()
            R.id.lytPrivacyPolicy -> startWebViewActivity(MenuType.PRIVACYPOLICY)
            R.id.imgTwitter -> openTwitterIntent()
            R.id.imgInstagram -> openInstagramIntent()
            R.id.imgYoutube -> openYoutubeIntent()
            R.id.imgCall -> DialogUtil.showCallUsAlertDialog(context)
            R.id.txtDevelopedBy -> {
                val webpage = Uri.parse("http://developer.example/")
                val webIntent = Intent(Intent.ACTION_VIEW, webpage)
                startActivity(webIntent)
            }
        }
    }

    private fun setClicklisterner() {
        // The switch is set from the stored flag before its listener is attached below, so
        // restoring the state does not write the flag back.
        requireView().findViewById<SwitchCompat>(R.id.shPeriod)?.isChecked = Util.getSkipLocation()
        requireView().findViewById<LinearLayout>(R.id.lytAboutFoodmandu)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.lytFeedback)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.lytTermsConditions)?.setOnClickListener(this)
        requireView().findViewById<RegularTextView>(R.id.txtDevelopedBy)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.lytFaqs)?.setOnClickListener(this)
        // Each toggle stores the new value at once through Util.setSkipLocation.
        requireView().findViewById<SwitchCompat>(R.id.shPeriod)?.setOnCheckedChangeListener { _, isChecked -> Util.setSkipLocation(isChecked) }
        requireView().findViewById<LinearLayout>(R.id.lytPrivacyPolicy)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.lytOrderHistory)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.imgFacebook)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.imgTwitter)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.imgInstagram)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.imgYoutube)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.imgCall)?.setOnClickListener(this)
    }

    private fun navigateToFeedback() {
        // The whole login branch is the body of this unbraced if, so with no network nothing else
        // runs. A logged-in user gets SendFeedbackFragmentNew opened in R.id.container; any other
        // user gets the login toast.
        if (Util.hasNetworkAndShowMessage(context))

            if (Util.getLoginStatus()){
                Routes.openFragment(R.id.container, context, SendFeedbackFragmentNew.newInstance(), true)
                Routes.overrideTransition(context)
            }

            else if (!Util.getLoginStatus()) {
                UIUtil.showLoginToast(context)
                Routes.overrideTransition(context)
            }
    }

    private fun navigateToLogin(){
        if(activity is MainActivity){
            (activity as MainActivity).changeTabSelect(3)
        }
    }

    // Opens the page in the Facebook app; falls back to the web URL when the app is missing
    private fun openFacebookIntent() {
        try {
            if (context!=null) {
                with(context!!.getPackageManager()) {
                    this?.getPackageInfo("com.facebook.katana", 0)
                }
            }
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("fb://page/100000000000000")
                )
            )
        } catch (e: Exception) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(appInfo?.facebook_url)
                )
            )
        }
    }

    fun openYoutubeIntent() {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            // Pinning the YouTube package makes startActivity throw ActivityNotFoundException when
            // that app is missing. The catch then resends the same URL without a package, so any
            // handler such as a browser can open it. A null youtube_url starts nothing.
            intent.setPackage("com.google.android.youtube")
            if (appInfo?.youtube_url != null) {
                intent.data = Uri.parse(appInfo?.youtube_url)
                startActivity(intent)
            }

        } catch (e: ActivityNotFoundException) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(appInfo?.youtube_url)
            startActivity(intent)
        }

    }

    private fun openTwitterIntent() {
        try {
            // Any failure to launch the stored Twitter URL, including a null URL, falls back to
            // the fixed profile URL in the catch.
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(appInfo?.twitter_url)
                )
            )
        } catch (e: Exception) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://twitter.com/#!/examplehandle")
                )
            )
        }

    }

    private fun openInstagramIntent() {
        // Returns without doing anything when appInfo or its Instagram URL is null.
        val instragram_url: String = appInfo?.instragram_url ?: return
        val intent = Intent("android.intent.action.VIEW")
        try {
            // Throws NameNotFoundException when Instagram is not installed, which leads to the
            // plain profile URL in the catch.
            val packinfos = context?.packageManager?.getPackageInfo("com.instagram.android", 0)
            if (packinfos != null) {
                // The user name is the last path segment of the profile URL
                var username:String?
                if (instragram_url.endsWith("/")) {
                    username= instragram_url.substring(0, instragram_url.length - 1)
                } else
                    username = instragram_url

                if (username != null) {
                    username = username.substring(username.lastIndexOf("/") + 1)
                }
                intent.data = Uri.parse("http://instagram.com/_u/$username")
                intent.setPackage("com.instagram.android")
                startActivity(intent)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(instragram_url)
                )
            )
        }

    }

    companion object {
        private val INTENT_CODE = 1122
    }
}
