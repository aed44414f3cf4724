/*
 * Shows one restaurant's detail screen: its header, notices, opening hours, food menu pages, cart
 * summary bar and an AR coupon flow. On create it reads the restaurant and food ids from the
 * intent, wires the click handlers and sizes the banner. It then gets the device location, or asks
 * for location permission, before asking the presenter for the restaurant details with the known
 * coordinates. Menu data returned through populateFoodMenuLayout is copied into three lists and
 * handed to RestaurantDetailViewPagerSetup. The cart bar is recomputed on resume and on every
 * CartChangeEvent from EventBus; registration happens in onCreate and is undone in onDestroy. AR
 * clicks fetch a pre-result, store the first coupon's id and code, and a later onResume claims the
 * prize if the win flag was set meanwhile.
 */
package com.app.foodmandu.feature.RestaurantDetail

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.app.foodmandu.Log.Logger
import com.app.foodmandu.R
import com.app.foodmandu.enums.MenuType
import com.app.foodmandu.feature.RestaurantDetail.base.RestaurantLayoutAdapter
import com.app.foodmandu.feature.RestaurantDetail.map.RestaurantLocationActivity
import com.app.foodmandu.feature.analytics.FirebaseAnalyticsHelper
import com.app.foodmandu.feature.augmentedReality.ArActivity
import com.app.foodmandu.feature.base.BaseMvpActivity
import com.app.foodmandu.feature.cart.CartActivityNew
import com.app.foodmandu.feature.http.ARHttpService
import com.app.foodmandu.feature.http.RestaurantTimeTableService
import com.app.foodmandu.feature.login.LoginActivity
import com.app.foodmandu.model.Category
import com.app.foodmandu.model.Food
import com.app.foodmandu.model.FoodMenu
import com.app.foodmandu.model.Restaurant
import com.app.foodmandu.model.ShoppingCart
import com.app.foodmandu.model.TimeTable
import com.app.foodmandu.model.ar.ARPreResult
import com.app.foodmandu.model.event.CartChangeEvent
import com.app.foodmandu.model.listener.ARHttpServiceListener
import com.app.foodmandu.model.listener.FabListener
import com.app.foodmandu.model.listener.FinishListener
import com.app.foodmandu.model.listener.OnDialogClickListener
import com.app.foodmandu.model.listener.OnViewClickListener
import com.app.foodmandu.model.listener.RestaurantTimeTableListener
import com.app.foodmandu.model.listener.VendorDetailsHttpServiceListener
import com.app.foodmandu.model.viewModel.foodMenu.FoodMenuVM
import com.app.foodmandu.util.ArDeviceSupportUtils
import com.app.foodmandu.util.DataResult
import com.app.foodmandu.util.DensityUtils
import com.app.foodmandu.util.DialogUtil
import com.app.foodmandu.util.DialogUtils
import com.app.foodmandu.util.ImageResizeUtils
import com.app.foodmandu.util.LocationPreference
import com.app.foodmandu.util.PermissionUtil
import com.app.foodmandu.util.SlideViewAnimation
import com.app.foodmandu.util.UIUtil
import com.app.foodmandu.util.Util
import com.app.foodmandu.util.constants.Constants
import com.app.foodmandu.util.customView.HorizontalDividerItemDecoration
import com.app.foodmandu.util.customView.spannnableString.SpannableStringBuilders
import com.app.foodmandu.util.routes.Routes
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.appbar.AppBarLayout
import com.squareup.picasso.Picasso

import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe

import kotlinx.android.synthetic.main.activity_restaurant_detail_new.*

class RestaurantDetailActivityK : BaseMvpActivity<RestaurantDetailView, RestaurantDetailPresenter>(), RestaurantDetailView, FabListener, RestaurantTimeTableListener {


    // Simple class name, used as the log tag when the first AR coupon title is logged.
    private val TAG = this::class.java.simpleName
    // Request code matched in onRequestPermissionsResult to resume the detail fetch after the
    // location permission prompt.
    private val REQUEST_LOCATION_PERMISSION = 999
    // Request code passed to ArDeviceSupportUtils.checkArPermission when launching ArActivity.
    private val REQUEST_CODE_AR = 333


    // Full menu from the latest populateFoodMenuLayout call; setUpViewPager searches it for the
    // preselected food or category, and onSearchClicked hands it to the search screen.
    private var foodMenuListAll = arrayListOf<FoodMenu>()
    private val foodCategoryList = arrayListOf<Category>()
    private var foodMenuListFavourite = arrayListOf<FoodMenu>()

    var restaurant: Restaurant? = null
    // Food to preselect in the menu pages; getArgs stores -1 when the intent has no FOOD_ID extra.
    private var foodId: Long = 0
    // Category to preselect; it is used only when foodId is -1, and it is -1 itself when the extra
    // is absent.
    private var menuCategoryId: Long = 0

    var restaurantId: String? = null
    var restaurantLocation: String? = null

    // Stays 0.0 until a last known location arrives, and is reset to 0.0 when location permission
    // is denied; it is sent with the details request and both AR calls.
    private var currentLatitude: Double = 0.toDouble()
    private var currentLongitude: Double = 0.toDouble()

    // True only for the first menu population after onCreate; both menu callbacks pass it to
    // setUpViewPager and then clear it.
    private var isFirstTime: Boolean = false
    // Set by the category/vendor toggle and cleared right after the next setUpViewPager call, so
    // only the view pager setup that follows a toggle sees true.
    private var isSortSwitched: Boolean = false

    // Guards the AR button against repeated taps while a pre-result request is in flight; it is
    // reset on request failure and on every onResume.
    private var hasARPlayed: Boolean = false
    // Id and code of the first coupon from the last AR pre-result; arId stays -1 if no coupon was
    // returned, and both are sent when the prize is claimed.
    private var arId: Int = -1
    private var arCode: String? = null

    private var arHttpService: ARHttpService? = null


    // Tracks whether the compact toolbar is shown so its fade animations run only when the scroll
    // threshold is crossed, not on every offset event.
    private var mIsTheTitleVisible: Boolean = false

    private var analyticsHelper: FirebaseAnalyticsHelper? = null

    // Holder of the menu view pager, taken from RestaurantDetailViewPagerSetup.getInstance() in
    // setUpViewPager and released in onDestroy.
    private var restaurantDetailViewPagerSetup: RestaurantDetailViewPagerSetup? = null

    // Whether the opening hours list is expanded; it starts false, so the first tap expands it.
    private var ohVisible: Boolean = false

    // Which menu grouping the presenter is asked for, switched by the two toggle buttons.
    var productListType = Constants.PRODUCT_BY_VENDOR

    // Read by setRestaurantLocation when it builds the distance suffix after the address.
    var distance: String? = null


    // Icons loaded once in initIconDrawables and swapped onto the two toggle buttons so the
    // selected button gets the white icon and the other the black one.
    var icWhiteVendor: Drawable? = null
    var icBlackVendor: Drawable? = null
    var icWhiteCategory: Drawable? = null
    var icBlackCategory: Drawable? = null

    private val detailListener: VendorDetailsHttpServiceListener = VendorDetailsListener(this)


    override fun onServiceUnavailable(message: String?) {

    }

    override fun createPresenter(): RestaurantDetailPresenter {
        return RestaurantDetailPresenter()
    }


    // Order matters: getArgs must run before the details fetch and initAdapter because both read
    // restaurantId, and arHttpService must exist before onResume calls checkARLoaded.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_restaurant_detail_new)


        getArgs()
        initListeners()
        setHeaderHeight()


        arHttpService = ARHttpService()

        // On API 23 and above this asks for a light status bar, which draws dark status bar icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decor = window.decorView
            decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        EventBus.getDefault().register(this)


        // Marks the coming menu population as the first one and clears any toggle state before
        // requesting details.
        isFirstTime = true
        isSortSwitched = false
        getRestaurantDetails()


        /**
         * initialize adapter on recyclerview
         */
        initAdapter()


        /**
         * collapsing toolbar related to restaurant detail
         */
        app_bar_layout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->

            Logger.d("scrolling", verticalOffset.toString())
            // The offset grows more negative as the app bar collapses; past -600 px (say -650) the
            // compact toolbar fades in, and back above it (say -300) it fades out and is removed
            // from layout.
            if (verticalOffset < -600) {
                if (!mIsTheTitleVisible) {
                    mIsTheTitleVisible = true
                    lytToolbar.visibility = View.VISIBLE
                    lytToolbar.animate().alpha(1.0f)

                }
            } else {
                if (mIsTheTitleVisible) {
                    lytToolbar.animate().alpha(0.0f)
                    lytToolbar.visibility = View.GONE
                    mIsTheTitleVisible = false
                }
            }
        })


        initIconDrawables()


    }

    // Uses the deprecated Resources.getDrawable without a theme; these four icons are read only by
    // the two toggle click handlers.
    fun initIconDrawables() {
        icWhiteVendor = resources.getDrawable(R.drawable.ic_res_vendor_white)
        icBlackVendor = resources.getDrawable(R.drawable.ic_res_vendor_black)
        icWhiteCategory = resources.getDrawable(R.drawable.ic_res_category_white)
        icBlackCategory = resources.getDrawable(R.drawable.ic_res_category_black)
    }

    // Every resume resets the AR guard, checks for a pending AR win, hides the cart bar at once
    // when this restaurant has no cart, and schedules a full cart bar recompute.
    override fun onResume() {
        super.onResume()
        sendScreenName("RESTAURANT-$restaurantId")

        hasARPlayed = false
        checkARLoaded()
        if (ShoppingCart.findByRestaurantId(restaurantId) == null){
            lytCartBar?.visibility = View.GONE
        }

        // The Handler is bound to the main looper here, so calculateTotalShopping runs on the UI
        // thread 2000 ms after resume.
        Handler().postDelayed({ calculateTotalShopping() }, 2000)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }


    // After the location prompt a grant restarts the normal fetch, which now reads the last
    // location; a denial fetches details straight away with coordinates 0.0, 0.0.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            if (PermissionUtil.checkHasLocationPermission(this)) {
                getRestaurantDetails()
            } else {

                currentLatitude = 0.toDouble()
                currentLongitude = 0.toDouble()

                presenter.getRestaurantDetails(restaurantId, restaurantLocation, detailListener, currentLatitude, currentLongitude)
            }
        } else if (requestCode == 10001) {
            if (PermissionUtil.checkHasCallPermission(this)) {
                onCallSupportClicked()
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    // Balances the EventBus registration done in onCreate so no more cart events reach this
    // finished activity.
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        restaurantDetailViewPagerSetup?.release()
    }


    // Plays the slide-right exit animation whenever the activity finishes, including via
    // onBackPressed.
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
    }

    // Any cart change anywhere in the app, posted on the default EventBus, refreshes this screen's
    // cart bar.
    @Subscribe
    fun onEvent(cartChangeEvent: CartChangeEvent?) {
        calculateTotalShopping()
    }


    // Missing long extras become -1 and missing string extras become null; every later lookup
    // relies on -1 meaning none.
    private fun getArgs() {
        foodId = intent.getLongExtra(FOOD_ID, -1)
        menuCategoryId = intent.getLongExtra(CATEGORY_ID, -1)
        restaurantId = intent.getStringExtra(VENDOR_ID)
        restaurantLocation = intent.getStringExtra(VENDOR_LOCATION)
    }


    private fun initListeners() {


        /*favourite button*/
        imgFav.setOnClickListener {
            // Without network a message is shown and the tap is ignored.
            if (!Util.hasNetworkAndShowMessage(this@RestaurantDetailActivityK))
                return@setOnClickListener

            if (Util.getLoginStatus()) {

                // Returns early when restaurant or its favourite flag is null, so nothing is
                // toggled before details have loaded.
                val oldFavouriteStatus = restaurant?.isFavouriteVendor ?: return@setOnClickListener
                val newFavouriteStatus = !oldFavouriteStatus

                // The local flag and the icon are flipped before the presenter call, so the UI
                // shows the new state without waiting for the server.
                restaurant?.isFavouriteVendor = newFavouriteStatus

                imgFav?.setImageResource(if (newFavouriteStatus) R.drawable.ic_res_fav_colored else R.drawable.ic_res_fav)

                presenter.makeFavUnfav(newFavouriteStatus, restaurantId)
            } else {
                showLoginPrompt()
            }

        }


        /*open maps for address*/
        imgLocation?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Passes the whole restaurant to the map screen under "intent_restaurant_data";
                // before details load this extra is null.
                startActivity(Intent(this@RestaurantDetailActivityK, RestaurantLocationActivity::class.java)
                        .putExtra("intent_restaurant_data", restaurant))
            }

        })


        /*change food menu list layout*/
        fabGridList?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                 restaurantDetailViewPagerSetup?.let {
                     it.changeGridList()
                 }
            }

        })


        /*open opening hours layout*/
        imgShowOH?.setOnClickListener {
            showOpeningHours()
        }


        txvOpeningHoursToday?.setOnClickListener {
            showOpeningHours()
        }


        // Checkout taps are handled by CartSyncClickListener, which receives this activity.
        btn_checkout?.setOnClickListener(CartSyncClickListener(this))


        /*open ar page*/
        imgRestaurantAR.setOnClickListener { _ ->
            if (!hasARPlayed) {
                hasARPlayed = true
                checkHardwareAndNavigate()
            }
        }


        /* search  restaurant food*/
        imgRestaurantSearch?.setOnClickListener {
            onSearchClicked()
        }

        imgRestaurantSearchCircle?.setOnClickListener {
            onSearchClicked()
        }


        /* back button*/
        imgRestaurantBack?.setOnClickListener {
            onBackPressed()
        }
        imgRestaurantBackCircle?.setOnClickListener {
            onBackPressed()
        }

        imgShare?.setOnClickListener {
            onShareLinkClicked()
        }

        imgWebsite?.setOnClickListener {
            onWebLinkClicked()
        }

        tcvByCategory?.setOnClickListener {
            setByCategorySelected()
        }
        tcvByVendor?.setOnClickListener {
            setByVendorSelected()
        }
    }

    // Makes the banner half as tall as the screen is wide, e.g. 1080 px wide gives a 540 px
    // banner; the cast requires lytResBanner's parent to be a LinearLayout.
    private fun setHeaderHeight() {
        val screenWidth = DensityUtils.getScreenWidth(this)
        val headerHeight = screenWidth.toFloat() / 2

        val layoutParams = lytResBanner?.layoutParams as LinearLayout.LayoutParams
        layoutParams.height = headerHeight.toInt()
        lytResBanner?.layoutParams = layoutParams
    }

    /**
     * send the current screen name to analytics
     *
     * @param screenName the current screen
     */
    private fun sendScreenName(screenName: String) {
        // The analytics helper is created lazily on the first screen name and reused afterwards.
        if (analyticsHelper == null) {
            analyticsHelper = FirebaseAnalyticsHelper(this@RestaurantDetailActivityK)
        }
        analyticsHelper?.sendScreenName(screenName)
    }


    // The win status flag is read from Util; when set it triggers one claim with the stored coupon
    // id and code and is cleared at once, so the claim is not repeated on the next resume.
    private fun checkARLoaded() {
        val context = this@RestaurantDetailActivityK
        val status = Util.getArWinStatus(context)

        if (status) {
            claimARPrize(arId, arCode, context)
            Util.setArWinStatus(context, false)
        }
    }


    /* Claim your AR rewards*/
    private fun claimARPrize(id: Int, code: String?, context: Context) {
        // The claim carries the current coordinates; success shows a dialog and hides the AR
        // button, and either failure form shows an error dialog with the message text or the
        // string resource.
        arHttpService?.claimARPrize(id, code, currentLatitude, currentLongitude, object : ARHttpServiceListener.ARClaimListener2 {
            override fun onServiceUnavailable(message: String?) {
                navigateToMaintenanceMode(message)
            }

            override fun onSuccess(msgText: String) {
                Util.successDialog(context, msgText)
                imgRestaurantAR?.visibility = View.GONE
            }

            override fun onFailure(msg: String, statusCode: Int) {
                Util.errorsDialog(context, msg)
            }

            override fun onFailure(msgId: Int, statusCode: Int) {
                Util.errorsDialog(context, getString(msgId))
            }
        })
    }


    /*calculate total shopping cart*/
    protected fun calculateTotalShopping() {
        var cartID = ""
        val shoppingCart = ShoppingCart.findByRestaurantId(restaurantId)

        if (shoppingCart != null) {
            cartID = "" + shoppingCart.getmRestaurantId()
        }
        // With no cart the id "-1" is queried, which is expected to give an empty list.
        val cartList = Food.getFoodByRestaurantid(if (cartID == "") "-1" else cartID)

        var totalPrice = 0.0

        val cartSize = cartList.size
        for (i in 0 until cartList.size) {
            val cart = cartList[i]
            totalPrice += cart.totalPrice
        }

        // A non-empty cartList is taken to mean a cart was found, so shoppingCart is dereferenced
        // only in that case.
        val activeRestaurantId = if (cartList.size > 0) shoppingCart!!.getmRestaurantId() else ""

        // check if the active restaurant and cart is same
        if (restaurantId == activeRestaurantId && totalPrice > 0) {
            slideUp(lytCartBar)
            lytCartBar?.visibility = View.VISIBLE
        } else {
            slideDown(lytCartBar)
            lytCartBar?.visibility = View.GONE
        }
        txt_totalCartNo?.text = "Rs. $totalPrice"
        txvTotalItem?.text = if (cartSize > 1) "$cartSize Items" else "$cartSize Item"
    }

    // Both slide helpers only start a view animation; the callers set visibility themselves.
    private fun slideUp(child: View) {
        val animate = AnimationUtils.loadAnimation(this@RestaurantDetailActivityK, R.anim.slide_in_up)
        child.startAnimation(animate)
    }

    private fun slideDown(child: View) {
        val animate = AnimationUtils.loadAnimation(this@RestaurantDetailActivityK, R.anim.slide_out_down)
        child.startAnimation(animate)
    }


    fun navigateToMaintenanceMode(message: String?) {
        Routes.navigateToMaintenanceMode(this@RestaurantDetailActivityK, message)
    }


    // The presenter call is deferred until the location step finishes; if permission must be
    // requested, the flow resumes in onRequestPermissionsResult.
    private fun getRestaurantDetails() {
        fetchUserLocaion(object : FinishListener {
            override fun onFinish() {
                presenter.getRestaurantDetails(restaurantId, restaurantLocation, detailListener, currentLatitude, currentLongitude)
            }
        })
    }

    // When neither fine nor coarse location is granted it only requests permission and never calls
    // the listener; otherwise it calls the listener after the last location arrives, even if that
    // location is null.
    private fun fetchUserLocaion(listener: FinishListener) {
        // Get last known location, or ask for permission if none is granted
        val locationProvider = LocationServices.getFusedLocationProviderClient(this)
        val isNoPermissionGranted = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED

        if (isNoPermissionGranted) {
            PermissionUtil.requestLocationPermission(this, REQUEST_LOCATION_PERMISSION)
        } else {
            // The listener is bound to this activity, so Play services drops it when the activity
            // stops.
            locationProvider.lastLocation.addOnSuccessListener(this, OnSuccessListener { location ->
                if (location != null) {
                    // A null location leaves the previous coordinates in place, which start at
                    // 0.0.
                    currentLatitude = location.latitude
                    currentLongitude = location.longitude

                }
                listener.onFinish()
            })
        }
    }


    // The promo block is hidden when the title is null, empty or the literal text "null";
    // otherwise title and text are shown, with a null text shown as empty.
    fun displayPromo() {
        if (restaurant?.promoTitle.isNullOrEmpty() || restaurant?.promoTitle == "null") {
            lytPromo.visibility = View.GONE
        } else {
            lytPromo.visibility = View.VISIBLE

            txvPromoTitle?.text = restaurant?.promoTitle
            txvPromoText?.text = restaurant?.promoText ?: ""
        }
    }


    // The notice shows only for a restaurant that is not delivering and has a non-empty message;
    // Color.parseColor throws IllegalArgumentException if the color string is not a valid color.
    fun displayRedBoxNotice() {
        if (restaurant != null) {
            if (!restaurant!!.isDelivering) {
                val notice = restaurant!!.notDeliveryMessage
                if (notice != null && notice.isNotEmpty()) {
                    txvVendorNotDeliveringNotice?.text = restaurant!!.notDeliveryMessage

                    val colorStr = restaurant!!.notDeliveryMessageColor
                    if (colorStr != null && colorStr.isNotEmpty())
                        txvVendorNotDeliveringNotice?.setTextColor(Color.parseColor(colorStr))

                    txvVendorNotDeliveringNotice?.visibility = View.VISIBLE
                }
                // A non-delivering restaurant with an empty message returns here and leaves the
                // notice's current visibility as it is.
                return

            }
        }

        txvVendorNotDeliveringNotice?.visibility = View.GONE
    }


    // Requires restaurant to be set, since the closed check is forced with !!.
    fun displayVendorNotice() {

        val isVendorClosed = restaurant?.ifIsVendorClosed()
        if (isVendorClosed!!) {
            lytNotice.visibility = View.VISIBLE
            lytNotice.setBackgroundResource(R.drawable.lyt_vendor_closed_background)
            val spannableString = SpannableString(getString(R.string.txtFourSpace) + restaurant?.closeNotice)
            val drawable = ContextCompat.getDrawable(this@RestaurantDetailActivityK, R.drawable.ic_info_white)
            drawable!!.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            val span = ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE)
            // The info icon replaces the first three characters of the R.string.txtFourSpace
            // prefix, so it sits before the close notice text.
            spannableString.setSpan(span, 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            txvNotice?.text = spannableString
        } else {
            lytNotice.visibility = View.GONE
        }

    }


    // Requires restaurant to be set, since the AR check forces it with !!.
    fun setRestaurantHeaderDetails() {

        // SET BASIC DETAILS RESTAURANT NAME, CUISINE TYPE,OPENING HOURS,

        txvRestaurantName?.text = restaurant?.name
        txvRestaurantType?.text = restaurant?.cuisine

        txvOpeningHoursToday?.text = UIUtil.getOpeningHoursDisplay(restaurant?.openingHours)

        // The amount is shown with two decimals, e.g. 500 becomes "Min Order Rs. 500.00".
        txvRestaurantMinOrder?.text = String.format("Min Order Rs. %.2f", restaurant?.minimumOrderAmount?.toDouble())

        // SET RESTAURANT LOCATION
        setRestaurantLocation()

        //SET DESCRIPTION DETAILS
        setRestaurantDescription()

        // The AR button shows only when the restaurant allows AR and a user is logged in.
        if (restaurant!!.isAllowAR && Util.getLoginStatus()){
            imgRestaurantAR?.visibility = View.VISIBLE
        }
        else{
            imgRestaurantAR?.visibility = View.GONE
        }
    }

    private fun setRestaurantLocation() {
        val stringBuilder = SpannableStringBuilder()
        stringBuilder.append(SpannableString(restaurant?.address1))
        // The distance suffix is added only when a preferred address exists and the restaurant is
        // not a multivendor.
        if (LocationPreference.preferredAddress != null && !restaurant!!.isMultivendor) {
            var processedString = SpannableString(getString(R.string.txtDistancePrefix).toString() + distance + getString(R.string.txtDistanceSufix))
            processedString.setSpan(ForegroundColorSpan(ContextCompat.getColor(this@RestaurantDetailActivityK, R.color.white)),
                    0, processedString.length, 0)
            stringBuilder.append(" $processedString")
        }
        txvRestaurantLocation?.text = stringBuilder
    }

    // An empty or null description hides both the label and the text; otherwise the text is shown
    // and passed to makeTextViewResizable with 3 and "Read More".
    private fun setRestaurantDescription() {

        if (restaurant?.description.isNullOrEmpty()) {
            txtRestaurantDecLabel?.visibility = View.GONE
            txtRestaurantDesc?.visibility = View.GONE
            return
        }

        txtRestaurantDecLabel?.visibility = View.VISIBLE
        txtRestaurantDesc?.visibility = View.VISIBLE
        txtRestaurantDesc?.text = restaurant?.description


        // Add see more see less text to description
        val text = restaurant?.description!!
        txtRestaurantDesc.text = text
        SpannableStringBuilders.makeTextViewResizable(txtRestaurantDesc, 3, "Read More", true)
    }

    // Sets the open/closed label and its color; it requires restaurant to be set.
    private fun setRestaurantOpenClose() {

        val isVendorClosed = restaurant?.ifIsVendorClosed()
        if (isVendorClosed!!) {
            txvOpenStatus?.text = getString(R.string.txtClosedNow)
            txvOpenStatus?.setTextColor(ContextCompat.getColor(this@RestaurantDetailActivityK, R.color.colorResCloseNotice))
        } else {
            txvOpenStatus?.text = getString(R.string.txtOpenNow)
            txvOpenStatus?.setTextColor(ContextCompat.getColor(this@RestaurantDetailActivityK, R.color.color_green_notice))
        }
    }

    // The favourite icon is set only for logged-in users, and requires the favourite flag to be
    // non-null.
    fun setRestaurantFav() {
        if (Util.getLoginStatus()) {
            imgFav?.setImageResource(if (restaurant?.isFavouriteVendor!!) R.drawable.ic_res_fav_colored else R.drawable.ic_res_fav)
        }
    }

    // An empty image URL loads the local maroon icon; otherwise the URL is loaded with that icon
    // as placeholder and error image, and both paths then reset the banner height.
    fun setVendorImage() {
        if (restaurant?.vendorImage!!.isEmpty()) {
            Picasso.get().load(R.drawable.restauran_icon_maroon).placeholder(R.drawable.restauran_icon_maroon).into(imgHeader)
            ImageResizeUtils.setRestaurantBannerHeight(this@RestaurantDetailActivityK, lytResBanner)
        } else {
            Picasso.get().load(restaurant?.vendorImage).placeholder(R.drawable.restauran_icon_maroon).error(R.drawable.restauran_icon_maroon).into(imgHeader)
            ImageResizeUtils.setRestaurantBannerHeight(this@RestaurantDetailActivityK, lytResBanner)
        }
    }

    // The vendor logo block is hidden for multivendor restaurants; an empty logo URL falls back to
    // the gray drawable.
    fun setMultiVendorImage() {
        if (restaurant?.isMultivendor!!) {
            lytVendorLogo.visibility = View.GONE
        } else {
            lytVendorLogo.visibility = View.VISIBLE
            if (restaurant?.vendorLogo!!.isEmpty()) {
                Picasso.get().load(R.drawable.fm_gray).placeholder(R.drawable.fm_gray).into(imgHeaderIcon)
            } else {
                Picasso.get().load(restaurant?.vendorLogo).placeholder(R.drawable.fm_gray).error(R.drawable.fm_gray).into(imgHeaderIcon)
            }
        }
    }

    // Builds a vertical list of the restaurant's layouts; with layouts null nothing is set up.
    private fun setupSpecialMenu() {
        // Nothing to show without layouts
        if (restaurant?.layouts == null) {
            return
        }
        val adapter = RestaurantLayoutAdapter(restaurant?.layouts!!, SpecialMenuClickListener())
        rcvResLayouts?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rcvResLayouts?.adapter = adapter
    }


    // All three lists are cleared first, so a null part in the new data leaves that list empty
    // instead of keeping old entries.
    override fun populateFoodMenuLayout(foodMenuVM: FoodMenuVM) {
        foodMenuListAll.clear()
        foodCategoryList.clear()
        foodMenuListFavourite.clear()

        val foodMenuAllListAll = foodMenuVM.foodMenuListAll
        if (foodMenuAllListAll != null) {
            foodMenuListAll.addAll(foodMenuAllListAll)
        }

        val foodCategoriesList = foodMenuVM.foodCategoryList
        if (foodCategoriesList != null) {
            foodCategoryList.addAll(foodCategoriesList)
        }

        val foodMenuListFav = foodMenuVM.foodMenuListFavourite
        if (foodMenuListFav != null) {
            foodMenuListFavourite.addAll(foodMenuListFav)
        }

        // The view pager is not set up while the activity is finishing.
        if (!isFinishing) {
            setUpViewPager(isFirstTime)
        }
        isFirstTime = false
    }

    // On a fetch error the lists are not cleared, so the pager is rebuilt from whatever the last
    // successful load left in them.
    override fun showFoodMenuFetchError(message: String?) {
        Util.errorsDialog(this, message)

        if (!isFinishing) {
            setUpViewPager(isFirstTime)
        }
        isFirstTime = false
    }


    // Picks the preselected food and category from the intent ids, then hands the lists and flags
    // to the view pager setup and links the tabs.
    private fun setUpViewPager(firstTime: Boolean) {

        var selectedCategory: Category? = null
        var selectedFoodMenu: FoodMenu? = null
        var fMenu: FoodMenu

        for (foodMenu in foodMenuListAll) {
            fMenu = foodMenu
            val food = fMenu.getFood()
            // The first menu entry whose food id equals foodId sets both the selected category and
            // the selected food.
            if (food.getFoodId().toLong() == this.foodId) {
                selectedCategory = fMenu.getCategory()
                selectedFoodMenu = fMenu
                break
            }
        }

        // Only when no food id was given: e.g. foodId -1 and menuCategoryId 12 select the first
        // entry whose category id is 12, and the selected food stays null.
        if (foodId == -1L && menuCategoryId != -1L) {
            for (foodMenu in foodMenuListAll) {
                fMenu = foodMenu
                val category = fMenu.getCategory()
                if (category.id.toLong() == this.menuCategoryId) {
                    selectedCategory = fMenu.getCategory()
                    break
                }
            }
        }

        restaurantDetailViewPagerSetup = RestaurantDetailViewPagerSetup.getInstance()
        restaurantDetailViewPagerSetup?.setFabListener(this)
        restaurantDetailViewPagerSetup?.setupViewPager(viewPager,
                supportFragmentManager, foodCategoryList, restaurant,
                foodMenuListFavourite, selectedCategory, selectedFoodMenu,
                firstTime, isSortSwitched)

        // Cleared after use, so only the setup that follows a toggle receives true.
        isSortSwitched = false

        if (viewPager != null) {
            tabLayout.setupWithViewPager(viewPager)
        }
    }



    // These three callbacks come from the view pager setup through FabListener.
    override fun onShowFab() {
        fabGridList?.show()

    }

    override fun onHideFab() {
        fabGridList?.hide()
    }

    // The icon shows the other layout: "List" sets the grid icon and "Grid" sets the list icon,
    // matched ignoring case; null or any other value leaves the icon unchanged.
    override fun setFabGridListIcon(type: String?) {
        if (type.equals("List", true)){
            fabGridList?.setImageResource(R.drawable.ic_grid)
        }
        else if (type.equals("Grid", true)){
            fabGridList?.setImageResource(R.drawable.ic_list)
        }

    }


    // Requests the time table for restaurantId, with the result arriving in setTimeTableList
    // because this activity is the listener, and prepares the opening hours list.
    private fun initAdapter() {
        val context = this@RestaurantDetailActivityK
        val service = RestaurantTimeTableService(context)
        service.restaurantTimeTableListener = this
        service.getHttpTimeTable(restaurantId)


        // Nested scrolling is turned off so the time table list does not scroll on its own inside
        // the page.
        rcvTimeTable?.isNestedScrollingEnabled = false

        val layoutManager = LinearLayoutManager(context)
        rcvTimeTable?.layoutManager = layoutManager

        rcvTimeTable?.addItemDecoration(HorizontalDividerItemDecoration(context))
    }

    // A null list throws here because of the !!.
    override fun setTimeTableList(timeTableList: MutableList<TimeTable>?) {
        setAdapter(timeTableList!!)
    }


    private fun setAdapter(timeTables: List<TimeTable>) {
        val adapter = TimeTableAdapter(this@RestaurantDetailActivityK, timeTables)

        rcvTimeTable?.adapter = adapter
    }


    /**
     * sliding opening hours
     */
    private fun showOpeningHours() {
        // Each call flips between collapsed and expanded and swaps the arrow icon to match.
        if (ohVisible) {
            imgShowOH.setImageResource(R.drawable.ic_arrow_down_grey)
            SlideViewAnimation.collapse(rcvTimeTable)
        } else {
            imgShowOH.setImageDrawable(ContextCompat.getDrawable(this@RestaurantDetailActivityK, R.drawable.ic_arrow_up_grey))
            SlideViewAnimation.expand(rcvTimeTable)
        }
        ohVisible = !ohVisible
    }

    // When the screen was opened with the "review_and_add" extra, going back is used instead of
    // opening a new cart screen.
    fun doViewBasket() {
        if (intent.hasExtra("review_and_add")) {
            onBackPressed()
        } else {
            navigatToCart(true)
        }
    }

    // Needs network; logged-in users get the cart for restaurantId with NEW_TASK and CLEAR_TOP,
    // others get a toast and the login screen.
    private fun navigatToCart(isCartActionbar: Boolean?) {
        val context = this@RestaurantDetailActivityK

        if (Util.hasNetworkAndShowMessage(context)) {
            if (Util.getLoginStatus()) {
                context.startActivity(Intent(context, CartActivityNew::class.java).putExtra("isCartActionbar", isCartActionbar!!)
                        .putExtra("cartRestaurantid", restaurantId).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or
                                Intent.FLAG_ACTIVITY_CLEAR_TOP))
            } else {
                Toast.makeText(context, "Please login to continue", Toast.LENGTH_SHORT).show()
                context.startActivity(Intent(context, LoginActivity::class.java))
            }
        }
    }


    // Asks for the AR pre-result at the current coordinates, stores the first coupon if any, and
    // starts ArActivity through the AR permission check with the restaurant's AR radius.
    private fun checkHardwareAndNavigate() {
        arHttpService!!.getArPreResult(currentLatitude, currentLongitude, object : ARHttpServiceListener.ARPreResultListener {
            override fun onServiceUnavailable(message: String?) {
                navigateToMaintenanceMode(message)
            }

            override fun onSuccess(arPreResult: ARPreResult) {
                if (arPreResult.coupons != null && !arPreResult.coupons!!.isEmpty()) {
                    Logger.d(TAG, arPreResult.coupons!![0].title)
                    arId = arPreResult.coupons!![0].id!!
                    arCode = arPreResult.coupons!![0].code
                }

                val intent = Intent(this@RestaurantDetailActivityK, ArActivity::class.java)
                intent.putExtra("INTENT_AR_RESULT", arPreResult)
                intent.putExtra("INTENT_RADIUS", restaurant?.radiusAR)

                ArDeviceSupportUtils.checkArPermission(this@RestaurantDetailActivityK, intent, REQUEST_CODE_AR, null)

            }

            override fun onFailure(msg: String, statusCode: Int) {
                // Failures reset the tap guard so the user can try again.
                hasARPlayed = false
                Util.errorsDialog(this@RestaurantDetailActivityK, msg)
            }

            override fun onFailure(msgId: Int, statusCode: Int) {
                hasARPlayed = false
                Util.errorsDialog(this@RestaurantDetailActivityK, getString(msgId))
            }
        })
    }


    // The full menu is handed over through DataResult's shared instance before the search screen
    // starts; with no menu loaded the tap does nothing.
    private fun onSearchClicked() {
        if (foodMenuListAll == null || foodMenuListAll!!.isEmpty()) {
            return
        }
        DataResult.getInstance().setData(foodMenuListAll)

        startActivity(Intent(this@RestaurantDetailActivityK, RestaurantDetailSearchActivity::class.java)
                .putExtra("intent_restaurant", restaurant))
        overridePendingTransition(R.anim.slide_in_up, R.anim.no_change)
    }

    // Collects the non-empty phone numbers, asks for call permission if missing, and offers a
    // picker when there are two numbers or a confirmation dialog when there is one.
    private fun onCallSupportClicked() {
        // Returns when phone1 is empty and phone2 is null or empty; phone1 itself is forced
        // non-null.
        if (restaurant?.phone1!!.isEmpty() && (restaurant?.phone2 == null || restaurant?.phone2!!.isEmpty())) {
            return
        }

        val phoneNumber = arrayListOf<String>()
        if (restaurant?.phone1!!.isNotEmpty()) {
            phoneNumber.add(restaurant?.phone1!!)
        }
        if (!restaurant?.phone2.isNullOrEmpty()) {
            phoneNumber.add(restaurant?.phone2!!)
        }

        if (phoneNumber.isEmpty() || PermissionUtil.checkHasCallPermission(this@RestaurantDetailActivityK)) {
            if (phoneNumber.size > 1) {
                DialogUtil.showContactListDialog(this@RestaurantDetailActivityK, phoneNumber, object : OnViewClickListener {
                    override fun onClick(position: Int) {
                        DialogUtils.showCallConfirmationDialog(phoneNumber[position], this@RestaurantDetailActivityK)
                    }
                })
            } else {
                DialogUtils.showCallConfirmationDialog(phoneNumber[0], this@RestaurantDetailActivityK)
            }
        } else {
            PermissionUtil.requestCallPermission(this@RestaurantDetailActivityK, 10001)
        }
    }

    // The category/vendor toggle is shown only when the restaurant allows sorting by category; the
    // menu title then wraps its content, and otherwise it takes the full width.
    fun showHideMenu() {
        if (restaurant != null && restaurant?.isAllowSortByCategory!!) {
            relToggleMenu?.visibility = View.VISIBLE

            txvMenu.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)

        } else {
            relToggleMenu?.visibility = View.GONE
            txvMenu.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        }
    }

    // Offers a login prompt; the positive button opens the login screen and cancel does nothing.
    private fun showLoginPrompt() {

        DialogUtil.showPoseNegMessageDialog(this@RestaurantDetailActivityK, getString(R.string.titleAlert),
                getString(R.string.txvLoginPrompt), getString(R.string.btnLogin), getString(R.string.txtCancel), true, object : OnDialogClickListener<Void> {
            override fun onPosClicked() {
                startActivity(Intent(this@RestaurantDetailActivityK, LoginActivity::class.java))
            }

            override fun onNegClicked() {

            }
        })
    }

    // A missing web link shows a not-available warning instead of opening the web view.
    private fun onWebLinkClicked() {
        if (restaurant?.weblink.isNullOrEmpty())
            Util.warningDialog(this, getString(R.string.txtFeatureNotAvailable))
        else {
            Routes.startWebViewActivity(this, MenuType.URL, restaurant?.weblink)
        }
    }


    // A missing share link shows the same warning; otherwise a plain-text share chooser is started
    // with the link.
    private fun onShareLinkClicked() {
        if (restaurant?.sharelink.isNullOrEmpty())
            Util.warningDialog(this, getString(R.string.txtFeatureNotAvailable))
        else {
            ShareCompat.IntentBuilder.from(this)
                    .setType("text/plain")
                    .setChooserTitle("Foodmandu")
                    .setText(restaurant?.sharelink)
                    .startChooser()
        }
    }


    // Intent extra keys read in getArgs.
    companion object {

        val CATEGORY_ID = "menuCategoryId"
        val VENDOR_ID = "vendorId"
        val VENDOR_LOCATION = "vendorLocation"
        val FOOD_ID = "foodId"


    }

    // Dismisses the progress dialog and reveals the main content.
    fun hideLoadingLayout(){
        Logger.d("hideLoading", "called")
        Util.dismissProgressDialog()
        relContent?.visibility = View.VISIBLE
    }

    // Marks the category button as selected, switches the list type and asks the presenter for the
    // menu again; isSortSwitched stays true until the next setUpViewPager call.
    private fun setByCategorySelected() {
        tcvByCategory.setCompoundDrawablesWithIntrinsicBounds(icWhiteCategory, null, null, null)
        tcvByCategory?.setBackgroundResource(R.drawable.bg_restaurant_switch_selected)
        tcvByCategory?.setTextColor(resources.getColor(R.color.white))


        tcvByVendor.setCompoundDrawablesWithIntrinsicBounds(icBlackVendor, null, null, null)
        tcvByVendor?.setBackgroundResource(R.drawable.bg_restaurant_switch)
        tcvByVendor?.setTextColor(resources.getColor(R.color.colorResName))



        productListType = Constants.PRODUCT_BY_CATEGORY
        isSortSwitched = true
        presenter.getFoodMenu(restaurantId, productListType)
    }

    // Mirror of setByCategorySelected for the vendor grouping.
    private fun setByVendorSelected() {


        tcvByCategory.setCompoundDrawablesWithIntrinsicBounds(icBlackCategory, null, null, null)
        tcvByCategory?.setBackgroundResource(R.drawable.bg_restaurant_switch)
        tcvByCategory?.setTextColor(resources.getColor(R.color.colorResName))

        tcvByVendor.setCompoundDrawablesWithIntrinsicBounds(icWhiteVendor, null, null, null)
        tcvByVendor?.setBackgroundResource(R.drawable.bg_restaurant_switch_selected)
        tcvByVendor?.setTextColor(resources.getColor(R.color.white))

        productListType = Constants.PRODUCT_BY_VENDOR
        isSortSwitched = true
        presenter.getFoodMenu(restaurantId, productListType)
    }

}
