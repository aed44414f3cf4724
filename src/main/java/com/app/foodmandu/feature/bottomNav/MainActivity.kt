/*
 * Hosts the main screen: a five-tab bottom bar whose selection swaps a fragment into the
 * container, with cart and inbox badges read from locally stored ShoppingCart and AppInfo rows.
 * onCreate attaches the tab listener, sends the Firebase instance token to GCMPostService, builds
 * the bar, then loads home with the INTENT_CALL_API flag. Every tab load clears the fragment back
 * stack first. Inbox, cart and account need network, and inbox and cart also need login or they
 * show a prompt. EventBus delivers cart and app-info events only between onResume and onPause, and
 * each one refreshes a badge.
 */
package com.app.foodmandu.feature.bottomNav

import android.graphics.Typeface
import android.os.Bundle
import android.view.MenuItem
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.app.foodmandu.Log.Logger
import com.app.foodmandu.R
import com.app.foodmandu.feature.HomeCategories.home.HomeFragment
import com.app.foodmandu.feature.Notification.NotificationFragment
import com.app.foodmandu.feature.cart.myBasket.ShoppingCartFragment
import com.app.foodmandu.feature.http.GCMPostService
import com.app.foodmandu.feature.login.AccountFragment
import com.app.foodmandu.feature.login.LoginFragment
import com.app.foodmandu.feature.more.MoreFragment
import com.app.foodmandu.model.AppInfo
import com.app.foodmandu.model.ShoppingCart
import com.app.foodmandu.model.event.AppInfoEvent
import com.app.foodmandu.model.event.CartChangeEvent
import com.app.foodmandu.model.listener.OnDialogClickListener
import com.app.foodmandu.util.CustomFont.CustomFontTextView
import com.app.foodmandu.util.DialogUtil
import com.app.foodmandu.util.KeyboardUtils
import com.app.foodmandu.util.UIUtil
import com.app.foodmandu.util.Util
import com.app.foodmandu.util.constants.TagConstants
import com.app.foodmandu.util.routes.Routes
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.ashokvarma.bottomnavigation.BottomNavigationItem
import com.ashokvarma.bottomnavigation.TextBadgeItem
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult

import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe

import java.util.Objects

class MainActivity : AppCompatActivity(), BottomNavigationBar.OnTabSelectedListener {
    private val TAG = MainActivity::class.java.simpleName
    /**
     * Tab positions follow the order in which items are added in initBottomNav, so reordering the
     * items means changing these values too.
     */
    private val TAB_HOME = 0
    private val TAB_INBOX = 1
    private val TAB_CART = 2
    private val TAB_ACCOUNT = 3
    private val TAB_MORE = 4
    /**
     * Set from the launch intent and consumed by the next home load, so only the first
     * HomeFragment load after launch can receive true.
     */
    private var callApi = false
    /**
     * Cached badge counts; onTabSelected hides any badge whose count is zero.
     */
    private var localCount = 0;
    private var localNotificationCount = 0;
    /**
     * Last tab that opens without the login prompt (home, account or more); cancelling the prompt
     * selects it again.
     */
    private var lastTab = 0

    /**
     * Kept as fields so the badge updaters can change text and visibility after the bar is built.
     */
    val numberBadgeItem = TextBadgeItem()
    val notificationBadgeItem = TextBadgeItem()


    //Fragments
    private var homeFragment: HomeFragment? = null
    private var shoppingCartFragment: ShoppingCartFragment? = null
    private var moreFragment: MoreFragment? = null
    private var profileFragment: AccountFragment? = null
    private var loginFragment: LoginFragment? = null
    private var notificationFragment: NotificationFragment? = null


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        init()
        setupGcm()
        initBottomNav()
        getArgs()


    }


    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {

        // With no stacked fragments, back would leave the activity, so the user confirms first;
        // with stacked fragments back only pops one.
        if (supportFragmentManager.backStackEntryCount == 0) {
            DialogUtil.showPoseNegMessageDialog(
                this,
                "Confirm",
                "Do you want to exit Tastyhub?",
                "Yes",
                "No", true,
                object : OnDialogClickListener<Void> {
                    override fun onPosClicked() {
                        // Calls the superclass directly; calling onBackPressed() here would run
                        // this override and show the dialog again.
                        super@MainActivity.onBackPressed()
                    }

                    override fun onNegClicked() {}
                }
            )

        } else {
            super.onBackPressed()
        }


    }

    private fun init() {
        val bottomNavigationBar =
            findViewById<BottomNavigationBar>(R.id.bottomNavigationBar)
        bottomNavigationBar.setTabSelectedListener(this)
    }

    private fun initBottomNav() {
        // The bar is looked up again for each chain, and the safe calls turn every step into a
        // no-op if the layout has no such view.
        findViewById<BottomNavigationBar>(R.id.bottomNavigationBar)?.setMode(
            BottomNavigationBar.MODE_FIXED)
            ?.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC)
            ?.setActiveColor(R.color.black)
            ?.setInActiveColor(R.color.colorBottomNav)
            ?.setBackgroundColor(ContextCompat.getColor(this, android.R.color.white))

        // initialise badge
        numberBadgeItem.setBackgroundColorResource(R.color.color_badge).setHideOnSelect(true);
        notificationBadgeItem.setBackgroundColorResource(R.color.color_badge).setHideOnSelect(true);

        // Items must be added in TAB_HOME to TAB_MORE order, because positions reported to the
        // listener are compared with those constants; initialise() renders them and comes last.
        findViewById<BottomNavigationBar>(R.id.bottomNavigationBar)?.addItem(
            BottomNavigationItem(
                R.drawable.bg_ic_home_s,
                getString(R.string.txtHome))
                .setInactiveIcon(ContextCompat.getDrawable(this, R.drawable.bg_ic_home)))
            ?.addItem(
                BottomNavigationItem(
                    R.drawable.bg_ic_inbox_s,
                    getString(R.string.txtInbox))
                    .setInactiveIcon(ContextCompat.getDrawable(this, R.drawable.bg_ic_inbox))
                    .setBadgeItem(notificationBadgeItem)
            )?.addItem(BottomNavigationItem(
                R.drawable.bg_ic_cart_s,
                getString(R.string.txtCart))
                .setInactiveIcon(ContextCompat.getDrawable(this, R.drawable.bg_ic_cart))
                .setBadgeItem(numberBadgeItem))?.addItem(
                BottomNavigationItem(
                    R.drawable.bg_ic_account_s,
                    R.string.txtAccount)
                    .setInactiveIcon(ContextCompat.getDrawable(this, R.drawable.bg_ic_account)))
            ?.addItem(
                BottomNavigationItem(
                    R.drawable.bg_ic_more_s,
                    getString(R.string.txtMore))
                    .setInactiveIcon(ContextCompat.getDrawable(this, R.drawable.bg_ic_more)))
            ?.initialise()

        // show() makes sure the bar starts visible even with auto hide enabled.
        findViewById<BottomNavigationBar>(R.id.bottomNavigationBar)?.setAutoHideEnabled(true);
        findViewById<BottomNavigationBar>(R.id.bottomNavigationBar)?.show()

    }


    // reselect current menu
    override fun onTabReselected(position: Int) {
        // Inbox and cart are left out because they may end in a login prompt, and cancelling it
        // must go back to a tab that opened.
        if (position != TAB_INBOX && position != TAB_CART) lastTab = position
        // Reselecting reloads only when a fragment is stacked above the tab's root; with an empty
        // stack the tab's screen is already showing and nothing happens.
        if (supportFragmentManager.backStackEntryCount > 0) {
            if (position == TAB_HOME) {
                lastTab = position
                loadHome()
            } else if (position == TAB_INBOX) {
                loadNotification()
            } else if (position == TAB_CART) {
                loadCart()
            } else if (position == TAB_ACCOUNT) {
                lastTab = position
                loadAccount()
            } else if (position == TAB_MORE) {
                loadMore()
                lastTab = position
            }
        }
    }

    override fun onTabUnselected(position: Int) {
    }

    override fun onTabSelected(position: Int) {
        // Hides the keyboard before the switch so it does not stay open over the new fragment.
        KeyboardUtils(this).hideKeyboard(findViewById<RelativeLayout>(R.id.relMain))
        // Re-hides badges whose stored count is zero on every tab change.
        if (localCount == 0) {
            numberBadgeItem.hide()
        }
        if (localNotificationCount == 0) {
            notificationBadgeItem.hide()
        }
        // Same branch order as onTabReselected; lastTab is set for home, account and more only.
        if (position == TAB_HOME) {
            lastTab = position
            loadHome()
        } else if (position == TAB_INBOX) {
            loadNotification()
        } else if (position == TAB_CART) {
            loadCart()

        } else if (position == TAB_ACCOUNT) {
            lastTab = position
            loadAccount()
        } else if (position == TAB_MORE) {
            loadMore()
            lastTab = position
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with unregister in onPause, so events arrive only while the activity is in the
        // foreground.
        EventBus.getDefault().register(this)
        // Badges are read straight from storage here, because events sent while paused were never
        // delivered.
        updateCartBadge()
        updateNotificationBadge()
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    fun setToolbarTitle(titleId: Int?) {
        val toolbarTitle = findViewById<CustomFontTextView>(R.id.actionBarTitle)
        if (toolbarTitle != null) {
            // A null id sets null text instead of looking up a string.
            toolbarTitle.setText(titleId?.let { getString(it) })
        }
        findViewById<CustomFontTextView>(R.id.actionBarTitle)?.setTypeface(null, Typeface.BOLD)
    }

    fun setToolbarTitle(title: String?) {
        findViewById<CustomFontTextView>(R.id.actionBarTitle)?.setText(title)
        findViewById<CustomFontTextView>(R.id.actionBarTitle)?.setTypeface(null, Typeface.BOLD)
    }

    //FIREBASE TOKEN
    private fun setupGcm() {
        // Asynchronous: the listener runs later and, on success, posts the token through
        // GCMPostService; a failure is only logged and nothing is retried.
        FirebaseInstanceId.getInstance().instanceId
            .addOnCompleteListener(object : OnCompleteListener<InstanceIdResult> {
                override fun onComplete(task: Task<InstanceIdResult>) {
                    if (!task.isSuccessful) {
                        Logger.d(
                            TAG + "firebaseCM",
                            task.exception!!.message
                        )
                        return
                    }
                    //Get new instance ID
                    val token = Objects.requireNonNull(task.result)!!.token
                    //Log and register the token
                    Logger.d(
                        TAG + "firebaseCM",
                        token
                    )
                    GCMPostService().postGCMRegistrationId(token)
                }
            })
    }


    private fun getArgs() {
        // Defaults to false when the extra is absent; loadHome then uses it once.
        callApi = intent.getBooleanExtra("INTENT_CALL_API", false)
        loadHome()
    }

    //FRAGMENT
    private fun loadHome() {
        popFragmentBackStack()
        // The HomeFragment instance is kept across tab switches, while the other tabs build a new
        // fragment on each load.
        if (homeFragment == null) {
            homeFragment = HomeFragment()
        }
        // New arguments on each load carry callApi once, and the flag is then reset. For example,
        // launching with true gives true on the first home load and false on every later one.
        val bundle = Bundle()
        bundle.putBoolean("INTENT_CALL_API", callApi)
        callApi = false
        if (homeFragment != null) {
            homeFragment!!.arguments = bundle
        }
        replaceFragment(homeFragment!!, HomeFragment::class.java.simpleName)
    }

    private fun loadNotification() {
        if (Util.hasNetworkAndShowMessage(this)) {
            if (Util.getLoginStatus()) {
                popFragmentBackStack()
                // A new fragment on every load, so the inbox is rebuilt each time its tab is
                // chosen.
                notificationFragment = NotificationFragment()
                replaceFragment(
                    notificationFragment!!,
                    NotificationFragment::class.java.simpleName
                )
                // Opening the inbox clears the stored unread count and hides its badge.
                resetNotificationBadge()
            } else if (!Util.getLoginStatus()) {
                showLoginPrompt()
            }
        }
    }

    private fun loadCart() {
        if (Util.hasNetworkAndShowMessage(this)) {
            if (Util.getLoginStatus()) {
                popFragmentBackStack()
                shoppingCartFragment = ShoppingCartFragment()
                replaceFragment(shoppingCartFragment!!, TagConstants.TAG_SHOPPING_CART_FRAGMENT)
            } else if (!Util.getLoginStatus()) {
                showLoginPrompt()
            }
        }
    }

    /**
     * Unlike inbox and cart, a logged-out user gets a toast and the login screen inside the
     * account tab instead of the prompt.
     */
    private fun loadAccount() {
        if (Util.hasNetworkAndShowMessage(this)) {
            if (Util.getLoginStatus()) {
                popFragmentBackStack()
                profileFragment = AccountFragment()
                replaceFragment(profileFragment!!, AccountFragment::class.java.simpleName)
            } else if (!Util.getLoginStatus()) {
                UIUtil.showLoginToast(this)
                popFragmentBackStack()
                loginFragment = LoginFragment()
                replaceFragment(loginFragment!!, LoginFragment::class.java.simpleName)
            }
        }
    }

    private fun loadMore() {
        popFragmentBackStack()
        moreFragment = MoreFragment()
        replaceFragment(moreFragment!!, MoreFragment::class.java.simpleName)
    }

    private fun replaceFragment(frag: Fragment, fragmentTag: String?) {
        Routes.attachFragmentAllowingStateLoss(this, R.id.container, frag, fragmentTag)
    }

    private fun popFragmentBackStack() {
        try {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, so each tab starts from
            // its root. Exceptions, such as popping after state is saved, are printed and ignored,
            // and the new fragment is still attached.
            supportFragmentManager.popBackStackImmediate(null,
                FragmentManager.POP_BACK_STACK_INCLUSIVE
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    internal fun changeTabSelect(position: Int) {
        findViewById<BottomNavigationBar>(R.id.bottomNavigationBar)?.selectTab(position)
    }

    private fun updateCartBadge() {
        // The badge counts stored cart rows, not item quantities: 3 rows show "3", and no rows
        // give a hidden badge with text "0".
        var cartItems: MutableList<ShoppingCart>? = ShoppingCart.getAll()
        Logger.d("cartBadge", cartItems!!.size.toString())
        if ((cartItems == null || cartItems!!.isEmpty()) && cartItems!!.size <= 0) {
            localCount = 0
            numberBadgeItem.setText("0")
            numberBadgeItem.hide()
        } else {
            localCount = cartItems!!.size
            numberBadgeItem.setText(cartItems!!.size.toString())
            numberBadgeItem.show()
        }
    }

    @Subscribe
    fun onEvent(event: CartChangeEvent?) {
        updateCartBadge()
    }

    @Subscribe
    fun onNotificationEvent(event: AppInfoEvent) {
        updateNotificationBadge()
    }

    private fun showLoginPrompt() {
        DialogUtil.showPoseNegMessageDialog(
            this, getString(R.string.titleAlert),
            getString(R.string.txvLoginPrompt),
            getString(R.string.btnLogin),
            getString(R.string.txtCancel), true,
            object : OnDialogClickListener<Void?> {
                override fun onPosClicked() {
                    // Login moves to the account tab, whose load shows the login screen to
                    // logged-out users.
                    changeTabSelect(TAB_ACCOUNT)
                }

                override fun onNegClicked() {
                    // Cancel puts the bar back on lastTab, so the highlighted tab matches the
                    // screen that is still showing.
                    findViewById<BottomNavigationBar>(R.id.bottomNavigationBar).selectTab(
                        lastTab)
                }
            })
    }

    private fun updateNotificationBadge() {
        var appInfo: List<AppInfo> = AppInfo.getAll()
        if (appInfo != null && !appInfo.isEmpty()) {
            // Only the first AppInfo row holds the count: 5 shows "5", while 0 hides the badge.
            localNotificationCount = appInfo[0].getNotificationCount()
            if (localNotificationCount > 0) {
                notificationBadgeItem.setText(localNotificationCount.toString())
                notificationBadgeItem.show()
            } else {
                notificationBadgeItem.hide()
            }
        } else {
            localNotificationCount = 0
            notificationBadgeItem.hide()
        }
    }

    private fun resetNotificationBadge() {
        var appInfo: List<AppInfo> = AppInfo.getAll()
        if (appInfo != null && !appInfo.isEmpty()) {
            // Saved so that updateNotificationBadge on the next resume or event also reads zero;
            // with no AppInfo row nothing changes.
            appInfo[0].setNotificationCount(0)
            appInfo[0].save()
            localNotificationCount = 0
            notificationBadgeItem.setText("0")
            notificationBadgeItem.hide()
        }
    }
}
