/*
 * Builds the home screen as a vertical stack of sections. The kind and order of the sections come
 * from HomeCategoryItems.getDisplayOrderList(): each entry inflates one partial layout into
 * mainListContainer and wires an adapter, a banner slider or a lite map into it. Section content
 * is read from local stores (HomeCategoryItems, HomeSubCategoryDTO, ReferenceItem, CategoryItem).
 * When the display list is empty, getHomeHttpRequest fetches it, and on success initUIComponents
 * rebuilds the whole stack. Taps on section items, banners, notice buttons and see-more links are
 * resolved to a Link and routed through categoryClickController, which picks the screen to open.
 * Notice and rating callbacks from VersionHttpService are shown as dialogs only when their id is
 * above the one saved under their preference key, and notices then decide whether the shake-game
 * overlay appears.
 */
package com.app.foodmandu.feature.HomeCategories.home

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.app.foodmandu.Log.Logger
import com.app.foodmandu.Notice
import com.app.foodmandu.R
import com.app.foodmandu.apiInterface.OnNoticeFetchListener
import com.app.foodmandu.enums.MenuType
import com.app.foodmandu.feature.Custom.CircularDynamicListAdapter
import com.app.foodmandu.feature.Custom.CircularListAdapter
import com.app.foodmandu.feature.Custom.FoodPriceCatAdapter
import com.app.foodmandu.feature.Custom.ImageNameQuantityPriceAdapter
import com.app.foodmandu.feature.Custom.LargeHorizonalAdapter
import com.app.foodmandu.feature.Custom.LargeHorizonalFoodAdapter
import com.app.foodmandu.feature.Custom.LargeVerticalAdapter
import com.app.foodmandu.feature.Custom.LargeVerticalAndSliderAdapter
import com.app.foodmandu.feature.Custom.OnHomeElementClickListener
import com.app.foodmandu.feature.Custom.OnLayoutJElementClickListener
import com.app.foodmandu.feature.Custom.SmallImageVerticalAdapter
import com.app.foodmandu.feature.Custom.ThreeByTwoAdapter
import com.app.foodmandu.feature.Custom.TwoByTwoAdapter
import com.app.foodmandu.feature.Custom.layoutO.LayoutOAdapter
import com.app.foodmandu.feature.Custom.layoutP.CircularListWithTitleAdapter
import com.app.foodmandu.feature.HomeCategories.CategoryDetailActivity
import com.app.foodmandu.feature.HomeCategories.NearByRestaurantFragment
import com.app.foodmandu.feature.RestaurantDetail.RestaurantDetailActivityK
import com.app.foodmandu.feature.UniversalSearch.HostActivity
import com.app.foodmandu.feature.base.MasterFragment
import com.app.foodmandu.feature.bottomNav.MainActivity
import com.app.foodmandu.feature.cart.DirectionMapFragment
import com.app.foodmandu.feature.http.HomeCategoriesHttpService
import com.app.foodmandu.feature.http.ShakeHttpService
import com.app.foodmandu.feature.videoPlayer.VideoPlayerActivity
import com.app.foodmandu.feature.http.VersionHttpService
import com.app.foodmandu.feature.orderHistory.orderHistoryDetail.OrderHistoryDetailFragment
import com.app.foodmandu.feature.shared.base.BasePresenter
import com.app.foodmandu.feature.shared.base.BaseView
import com.app.foodmandu.feature.splash.SplashPreferredLocationActivity
import com.app.foodmandu.model.HomeCategoryItems
import com.app.foodmandu.model.HomeSubCategoryDTO
import com.app.foodmandu.model.Link
import com.app.foodmandu.model.ReferenceItem
import com.app.foodmandu.model.SeeMoreSetting
import com.app.foodmandu.model.ShakeGameConfig
import com.app.foodmandu.model.listener.CategoryItem
import com.app.foodmandu.model.listener.OnNoticeClickListener
import com.app.foodmandu.util.DateUtil
import com.app.foodmandu.util.DensityUtils
import com.app.foodmandu.util.DialogClass
import com.app.foodmandu.util.HomePageImageResizeUtil
import com.app.foodmandu.util.LocationPreference
import com.app.foodmandu.util.PermissionUtil
import com.app.foodmandu.util.SliderLayout
import com.app.foodmandu.util.Util
import com.app.foodmandu.util.customView.SlideItem
import com.app.foodmandu.util.libs.baseSliderView.Indicators.PagerIndicator
import com.app.foodmandu.util.libs.baseSliderView.Transformers.BaseTransformer
import com.app.foodmandu.util.libs.baseSliderView.Transformers.DefaultTransformer
import com.app.foodmandu.util.prefs.Prefs
import com.app.foodmandu.util.progresswheel.LoadProgressWheel
import com.app.foodmandu.util.routes.Routes
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

import java.util.Calendar

import kotlinx.android.synthetic.main.home_fragment.*

class HomeFragment : MasterFragment<BaseView, BasePresenter<BaseView>>(),
    OnNoticeFetchListener,
    SlideItem.VendorSliderClickListener,
    OnMapReadyCallback,
    SwipeRefreshLayout.OnRefreshListener {
    // Holds the map preview frame of the NEARBY section. It is set in initNearbyMapLayout before
    // setMapHeight dereferences it with !!, and it is reassigned on each rebuild.
    var mapContainer: FrameLayout? = null
    private var isFirstLoad: Boolean? = null
    // Slider and indicator of the most recently built BANNER section. initUIComponents assigns
    // them just before calling initVendorSlider, which reads both, so a second BANNER entry would
    // overwrite the references to the first.
    var homeBanner: SliderLayout? = null
    var pagerIndicator: PagerIndicator? = null
    // Refresh spinner bound to the swipe layout. It is created in onViewCreated and dereferenced
    // with !! in getHomeHttpRequest, so it must exist before any request starts.
    private var mLoadProgressWheel: LoadProgressWheel? = null
    // Selects the loading indicator getHomeHttpRequest shows: true means the refresh spinner,
    // false the modal progress dialog. onResume sets it to true when no sub-category rows are
    // stored, and every request outcome except onServiceUnavailable resets it to false.
    private var refresh = false
    // Copied from the INTENT_CALL_API argument. When true, the view requests home data right after
    // creation and onResume skips its own version check, because the request callbacks trigger one
    // instead.
    private var callApi = false

    // Lets onResume start the version check only on the first resume. Later resumes, such as
    // returning from another screen, skip it.
    private var isFirstTime = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.home_fragment, container, false)
        isFirstLoad = true
        getArgs()
        return view
    }

    private fun getArgs() {
        // A missing arguments bundle or a missing key both give false, so the fragment then relies
        // on stored data and on the first onResume.
        callApi = arguments?.getBoolean("INTENT_CALL_API") ?: false
    }

    // Hides the home icon, shows the display name as the title and swaps the bookmark icon for a
    // search icon; the click handler set in init makes that icon open search.
    private fun showFragToolBar() {
        imgHome?.visibility = View.GONE
        txvTitleBar?.text = getString(R.string.txtDisplayName)
        imgBookmark?.setImageResource(R.drawable.ic_res_circle_search)
    }


    // Order matters here. The notice listener is registered before any request so results come
    // back to this fragment. The progress wheel is created before initUIComponents because an
    // empty display list makes that method call getHomeHttpRequest, which uses the wheel with !!.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showFragToolBar()
        VersionHttpService.setOnNoticeFetchListener(this)
        mLoadProgressWheel = LoadProgressWheel(mPullToLoad, context)
        mPullToLoad.setOnRefreshListener(this)

        init()
        initUIComponents()
        (activity as MainActivity).setToolbarTitle(R.string.txtDisplayName)

        // With callApi true, fresh data is requested even when a stored layout was just drawn; the
        // success callback then redraws the stack from the new data.
        if (callApi) {
            getHomeHttpRequest()
        }
    }

    // Uses a plain BasePresenter; all loading and navigation logic in this class runs in the
    // fragment itself.
    override fun createPresenter(): BasePresenter<BaseView> = BasePresenter()

    override fun onResume() {
        super.onResume()
        sendScreenName("Main Home")
        // Re-read on every resume so an address chosen on another screen appears without a reload.
        setAddressHeader()

        // An empty sub-category store makes the next home request show the refresh spinner instead
        // of the modal dialog.
        if (HomeSubCategoryDTO.getAll().isEmpty()) {
            refresh = true
        }

        // Example: opened with callApi false, the first onResume fetches the version and later
        // resumes do nothing here. Opened with callApi true, isFirstTime stays true but this
        // branch never runs; the version check comes from the request callbacks instead.
        if (isFirstTime && !callApi) {
            isFirstTime = false
            VersionHttpService.getVersionCode(context)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 2999 is the request code used when init starts the address picker from
        // txvLocationDetail. Only a successful result updates the header and reloads home data; a
        // cancelled pick changes nothing.
        if (requestCode == 2999 && resultCode == Activity.RESULT_OK) {
          refreshByActivity()
        }
    }

    private fun init() {
        // Tapping the shake animation replays it and opens the shake game.
        lottieAnimationView.setOnClickListener {
            lottieAnimationView.playAnimation()
            ShakeClickListener(this).onClick(it)
        }
        // An empty keyword makes navigeteToHostActivity add no keyword extra, so search opens with
        // an empty query.
        imgBookmark?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                navigeteToHostActivity("")
            }
        })

        txvLocationDetail?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The picker's result comes back to onActivityResult under the same request code.
                val intent = Intent(context, SplashPreferredLocationActivity::class.java)
                intent.putExtra("FLAG_UNIVERSAL", 13)
                intent.putExtra("intent_source", "Restaurant List")
                startActivityForResult(intent, 2999)
            }
        })
    }

    val shakeHttpService = ShakeHttpService()

    /**
     * get home data from sever
     */
    private fun getHomeHttpRequest() {
        // When offline, no request is made. Both indicators are dismissed, refresh is reset and
        // nothing is redrawn, so the stack keeps whatever was drawn before; that is nothing when
        // the store was empty.
        if (Util.isNetworkAvailable(context)) {
            if (refresh) {
                mLoadProgressWheel!!.showRefreshDialog()
            } else {
                Util.showProgressDialog("", context)
            }

            // context is cast to Activity, so this call must run while the fragment is attached.
            HomeCategoriesHttpService.getHomeCategories(context as Activity, object :
                HomeCategoriesHttpService.HomeCategoriesListener {
                override fun onHomeCategoriesSuccess(statusCode: Int) {

                    refresh = false
                    // The stack is redrawn only when the response left display entries in the
                    // store. This guard also stops initUIComponents from calling back into this
                    // method in a loop when the server returns an empty list.
                    if (HomeCategoryItems.getDisplayOrderList().isNotEmpty()) initUIComponents()
                    mLoadProgressWheel!!.dismissRefreshDialog()
                    Util.dismissProgressDialog()
                    // The version check runs after both success and failure. This is how a
                    // fragment opened with callApi gets its notice dialogs.
                    VersionHttpService.getVersionCode(context)

                }

                override fun onHomeCategoriesFail(statusCode: Int, message: String) {

                    Util.dismissProgressDialog()
                    Util.errorsDialog(context, message)
                    refresh = false
                    mLoadProgressWheel!!.dismissRefreshDialog()
                    VersionHttpService.getVersionCode(context)

                }

                // Maintenance mode leaves the indicators and the refresh flag unchanged and skips
                // the version check.
                override fun onServiceUnavailable(message: String) {
                    navigateToMaintenanceMode(message)
                }
            })
        } else {
            refresh = false
            mLoadProgressWheel!!.dismissRefreshDialog()
            Util.dismissProgressDialog()
        }
    }

    private fun initUIComponents() {
        // Clearing the container first makes each call a full rebuild, so repeated calls after
        // refreshes do not stack duplicate sections.
        mainListContainer?.removeAllViews()
        val listOfLayout = HomeCategoryItems.getDisplayOrderList()

        // to reload data again if the data is cleared from DB.
        if (listOfLayout.isEmpty()) {
            // If the fetch stores entries, its success callback calls this method again and the
            // loop below then runs.
            getHomeHttpRequest()
            return
        }

        // Sections are added in display-list order. Each entry's layoutId picks which stored
        // category of that type fills the section, so two entries of the same type can show
        // different data.
        for (rawData in listOfLayout) {
            // Entries without a type, and types not listed below, add no view.
            if (rawData.type == null) continue
            when (rawData.type) {
                "BANNER" -> {
                    // Banner inflation stays inline because homeBanner and pagerIndicator must be
                    // taken from this view before initVendorSlider uses them.
                    val bannerView = LayoutInflater.from(context)
                        .inflate(
                            R.layout.partial_home_item_0, mainListContainer, false
                        ) as RelativeLayout
                    homeBanner = bannerView.findViewById(R.id.home_slider)
                    pagerIndicator = bannerView.findViewById(R.id.custom_indicator)
                    homeBanner?.setCustomIndicator(pagerIndicator)
                    mainListContainer.addView(bannerView)
                    initVendorSlider(rawData.layoutId)
                }
                "CATEGORIES" -> {
                    initalizeCirularList(rawData.layoutId)
                }
                "A" -> initHorizontalFoodList(layoutId = rawData.layoutId)
                "B" -> initHorizontalRestaurantList(layoutId = rawData.layoutId)
                "C" -> initalizeDynamicCirularList(layoutId = rawData.layoutId)
                "D" -> initVerticalRestaurantList(layoutId = rawData.layoutId)
                "E" -> initHorizontalRecyclePriceList(layoutId = rawData.layoutId)
                "F" -> initHorizontalFoodResList(layoutId = rawData.layoutId)
                "G" -> initThreeByTwoGrid(layoutId = rawData.layoutId)
                "H" -> {
                    initSmallImageRestaurantList(layoutId = rawData.layoutId)
                }
                "I" -> {
                    initializeTwoByTwoGrid(layoutId = rawData.layoutId)
                }
                "J" -> {
                    initSpotlightRestaurantList(layoutId = rawData.layoutId)
                }
                "K" -> {
                    initalizeLayoutP(layoutId = rawData.layoutId)
                }
                "NEARBY" -> {
                    initNearbyMapLayout()
                }
                "O" -> {
                    initLayoutO(layoutId = rawData.layoutId)
                }
            }
        }
    }

    // versionCheckComplete is set before any early return, so it is true even when the notice is
    // skipped. Example: with a stored NOTICE_ID of "7", an incoming id of 7 or lower skips the
    // dialog and an incoming 8 shows it. Both ids must parse as Int.
    override fun onNoticeFetchSuccess(notice: Notice) {
        LocationPreference.versionCheckComplete = true

        val noticeId = Prefs.getString("NOTICE_ID", "")
        val dc = DialogClass(context, null)
        if (noticeId.isNotEmpty()) {
            if (notice.noticeId.toInt() <= noticeId.toInt()) {
                // A skipped notice still runs setupLottie, so the shake overlay is evaluated after
                // every notice callback.
                setupLottie()
                return
            }
        }

        // CELEBRATION notices use the animated dialog and all other types use the plain one. Both
        // dialogs receive NOTICE_ID, the key read above, and both route their button through
        // categoryClickController with categoryId -1 and the link's own type.
        if (notice.type == "CELEBRATION") {
            dc.showLottieDialog(notice, object : OnNoticeClickListener {
                override fun onClick() {
                    if (notice.link != null) categoryClickController(
                        notice.link,
                        -1,
                        notice.link.type
                    )
                }

                override fun onCancelClick() {

                }
            }, "NOTICE_ID")
        } else {
            dc.showDialog(notice, object : OnNoticeClickListener {
                override fun onClick() {
                    if (notice.link != null) categoryClickController(
                        notice.link,
                        -1,
                        notice.link.type
                    )
                }

                override fun onCancelClick() {
                }
            }, "NOTICE_ID")
        }

        setupLottie()
    }

    // Uses the same id gate as onNoticeFetchSuccess, but under RATING_ID. An older or equal rating
    // notice simply returns, and the shake overlay is not touched. Cancelling the dialog reports
    // the cancel through HomeCategoriesHttpService.
    override fun onOrderRatingFetchSuccess(notice: Notice) {
        val noticeId = Prefs.getString("RATING_ID", "")
        val dc = DialogClass(context, null)
        if (noticeId.isNotEmpty()) {
            if (notice.noticeId.toInt() <= noticeId.toInt()) {
                return
            }
        }

        dc.showDialog(notice, object : OnNoticeClickListener {
            override fun onClick() {
                if (notice.link != null) categoryClickController(
                    notice.link,
                    -1,
                    notice.link.type
                )
            }

            override fun onCancelClick() {
                logUserCancelRating(notice)
            }
        }, "RATING_ID")
    }

    // Resolves a section's see-more setting to its link and routes it with categoryId -1 and the
    // section's type; the Layout branch of categoryClickController uses that type to look up a
    // title. If no setting is stored, the tap does nothing.
    fun setSeeMoreBehaviour(homeCategoryItems: HomeCategoryItems, title: String?) {
        val seeMoreSetting = HomeCategoryItems.getsettings(homeCategoryItems.seeMoreSettingId)
        seeMoreSetting?.let {
            val seeMoreModel = SeeMoreSetting.getLinkInfo(it.linkId)
            categoryClickController(seeMoreModel, -1, homeCategoryItems.type)
        }
    }

    private fun setEnclosingViewFunctionality(
        layout: LinearLayout,
        rawData: HomeCategoryItems,
        layoutName: String
    ) {
        var seemore: TextView? = null
        var title: TextView? = null
        var tagline: TextView? = null
        when (layoutName) {
            "K" -> {
                title = layout.findViewById(R.id.txtHomeTitle)
                tagline = layout.findViewById(R.id.txtHomeTagline)
            }
            "A" -> {
                title = layout.findViewById(R.id.layout1_title)
                tagline = layout.findViewById(R.id.layout1_tagline)
            }
            "B" -> {
                title = layout.findViewById(R.id.layoutB_title)
                tagline = layout.findViewById(R.id.layoutB_tagline)
            }
            "C" -> {
                title = layout.findViewById(R.id.layoutcat_title)
                tagline = layout.findViewById(R.id.layoutcat_tag)
            }
            "CATEGORIES" -> {
                title = layout.findViewById(R.id.layoutcat_title)
                tagline = layout.findViewById(R.id.layoutcat_tag)
            }
            "E" -> {
                title = layout.findViewById(R.id.layoutE_title)
                tagline = layout.findViewById(R.id.layoutE_tagline)
            }
            "F" -> {
                title = layout.findViewById(R.id.layoutF_title)
                tagline = layout.findViewById(R.id.layoutF_tagline)
            }
            "G" -> {
                title = layout.findViewById(R.id.layoutG_title)
                tagline = layout.findViewById(R.id.layoutG_tagline)
                seemore = layout.findViewById(R.id.layoutG_seemore)
            }
            "H" -> {
                title = layout.findViewById(R.id.layouth_text)
                tagline = layout.findViewById(R.id.layouth_tagline)
                seemore = layout.findViewById(R.id.layouth_seemore)
            }
            "I" -> {
                title = layout.findViewById(R.id.layoutI_title)
                tagline = layout.findViewById(R.id.layoutI_tagline)
                seemore = layout.findViewById(R.id.layoutI_seemore)
            }
            "J" -> {
                title = layout.findViewById(R.id.layoutJ_title)
                tagline = layout.findViewById(R.id.layoutJ_tagline)
                seemore = layout.findViewById(R.id.layoutJ_seemore)
            }
            "NEARBY" -> {
                title = layout.findViewById(R.id.layoutnear_text)
                tagline = layout.findViewById(R.id.layoutnear_tag)
            }
            "O" -> {
                title = layout.findViewById(R.id.txtHomeTitle)
                tagline = layout.findViewById(R.id.txtHomeTagline)
            }
        }
        setSeemoreAndTitles(seemore, title, tagline, rawData)
    }


    private fun setSeemoreAndTitles(
        seemore: TextView?,
        title: TextView?,
        tagline: TextView?,
        rawData: HomeCategoryItems
    ) {
        // The see-more view is hidden only when a setting exists with an empty title. With no
        // setting at all, it keeps its layout text and stays visible, and a tap then finds no
        // setting and does nothing.
        seemore?.let {
            val seeMoreSetting = HomeCategoryItems.getsettings(rawData.seeMoreSettingId)
            seeMoreSetting?.let {
                if (!seeMoreSetting.title.isNullOrEmpty()) seemore.text = seeMoreSetting.title
                else seemore.visibility = View.GONE
            }

            seemore.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // title is dereferenced with !!, so any layout that has a see-more view must
                    // also have a title view.
                    setSeeMoreBehaviour(rawData, title!!.text.toString())
                }
            })
        }

        // Title and tagline are filled only when both views were found. An empty value hides its
        // view instead of leaving blank space.
        if (title != null && tagline != null) {
            if (rawData.title.isNullOrEmpty()) title.visibility = View.GONE
            else title.text = rawData.title

            if (rawData.tagLine.isNullOrEmpty()) tagline.visibility = View.GONE
            else tagline.text = rawData.tagLine
        }
    }

    // Opens the restaurant screen only when the vendor id exists in the local sub-category store;
    // otherwise the tap is ignored without a message. vendorId must parse as Int. A value of -1
    // for menuId or menuCategoryId omits that extra: onVendorSliderClick(42) sends only VENDOR_ID
    // "42", while onFoodSliderClick(42, 9) also adds FOOD_ID 9.
    fun gotoVendorFoodDetail(vendorId: String, menuId: Long, menuCategoryId: Long) {
        val isVendorIdPresent = HomeSubCategoryDTO.isIdPresent(vendorId.toInt())
        if (isVendorIdPresent) {
            val intent = Intent(context, RestaurantDetailActivityK::class.java)
            if (vendorId.isNullOrEmpty().not()) {
                intent.putExtra(RestaurantDetailActivityK.VENDOR_ID, vendorId)
            }
            if (menuId != -1L) {
                intent.putExtra(RestaurantDetailActivityK.FOOD_ID, menuId)
            }
            if (menuCategoryId != -1L) {
                intent.putExtra(RestaurantDetailActivityK.CATEGORY_ID, menuCategoryId)
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            startActivity(intent)
        }
    }


    private fun initVendorSlider(layoutId: Int) {
        // If no BANNER category is stored for this layoutId, the inflated banner keeps its layout
        // defaults. Otherwise the height is set from the ratio before any slide is bound.
        val slider = HomeCategoryItems.getCategoryByType("BANNER", layoutId)

        slider?.let {
            val ratio = slider.ratio
            checkRatioAndSetHeight(ratio)

            var vendorsList: ArrayList<ReferenceItem>
            vendorsList = slider.getHomeSubCategoryDTOs(false) as ArrayList<ReferenceItem>
            if (vendorsList.isNullOrEmpty().not()) {

                // With exactly one slide, the indicator is hidden and auto-cycling is stopped.
                // With two or more, slides advance every 5000 ms with a visible indicator and the
                // default transformer.
                if (vendorsList.size == 1) {
                    homeBanner!!.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible)
                    homeBanner!!.stopAutoCycle()
                    // a single banner is shown without a page transition
                    homeBanner!!.setPagerTransformer(false, object : BaseTransformer() {
                        override fun onTransform(view: View?, position: Float) {
                        }
                    })
                } else {
                    homeBanner!!.setDuration(5000L)
                    homeBanner!!.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible)
                    homeBanner!!.startAutoCycle()
                    homeBanner!!.setPagerTransformer(false, DefaultTransformer())
                }

                // SlideItem binds the items to the slider and reports taps back through the
                // VendorSliderClickListener methods of this class.
                SlideItem(homeBanner, context, this, vendorsList).updateHeader()
                homeBanner!!.visibility = View.VISIBLE


            } else {
                // An empty list hides both the slider and its indicator, so no blank band remains.
                homeBanner!!.visibility = View.GONE
                pagerIndicator?.visibility = View.GONE
            }
        }
    }

    // Turns a width:height string into width divided by height; for example, "16:9" gives about
    // 1.78. A null or empty ratio, a zero on either side such as "0:9", or a string without a
    // colon such as "16" (strings[1] throws and the exception is caught) all leave 0f, and that
    // value is still passed to HomePageImageResizeUtil.
    private fun checkRatioAndSetHeight(ratio: String?) {
        var ratioValue = 0f
        if (ratio.isNullOrEmpty().not()) {
            try {
                val strings = ratio!!.split(":")

                if (strings.isNotEmpty() && strings[0] != "0" && strings[1] != "0") {
                    ratioValue = strings[0].toFloat() / strings[1].toFloat()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        HomePageImageResizeUtil.setBannerHeight(context, homeBanner, ratioValue)
    }

    override fun onVendorSliderClick(vendorId: Int) {
        // Both slider callbacks check connectivity first and show the network message instead of
        // navigating when offline.
        if (Util.isNetworkAvailable(context))
            gotoVendorFoodDetail(vendorId.toString(), -1, -1)
        else Util.networkErrorMessage(context)
    }

    override fun onFoodSliderClick(vendorId: Int, menuId: Int) {
        if (Util.isNetworkAvailable(context))
            gotoVendorFoodDetail(vendorId.toString(), menuId.toLong(), -1)
        else Util.networkErrorMessage(context)
    }

    override fun onHomeSliderClick(link: Link) {
        // Banner links pass their own category_id as categoryId and "BANNER" as the type, unlike
        // section items, which pass their list position.
        categoryClickController(link, link.category_id, "BANNER")
    }

    // Every list builder below follows the same shape. It inflates and adds the section first,
    // then, only if a stored category matches the type and layoutId, fills the titles, sets a
    // layout manager and attaches an adapter. When nothing matches, the empty section stays in the
    // stack.
    private fun initHorizontalFoodList(layoutId: Int) {
        val layout = LayoutInflater.from(context)
            .inflate(R.layout.partial_home_item_1, mainListContainer, false) as LinearLayout
        val recyclerViewFood1 = layout.findViewById<RecyclerView>(R.id.fastItemsRecycler)
        mainListContainer.addView(layout)

        val rawData = HomeCategoryItems.getCategoryByType("A", layoutId)
        rawData?.let {

            val seeMoreSetting = HomeCategoryItems.getsettings(rawData.seeMoreSettingId)
            setEnclosingViewFunctionality(layout, rawData, "A")
            // Nested scrolling is turned off on each list so the list scrolls as part of the home
            // stack rather than on its own.
            recyclerViewFood1.isNestedScrollingEnabled = false
            val referenceItemList = rawData.getHomeSubCategoryDTOs(true)
            recyclerViewFood1.layoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            val foodPriceCatAdapter =
                FoodPriceCatAdapter(context, referenceItemList, seeMoreSetting)

            foodPriceCatAdapter.setOnClick(object : OnHomeElementClickListener {
                override fun onElementClicked(type: String, position: Int) {
                    // A tap resolves the tapped item's linkId to a Link; items without a stored
                    // link do nothing. The list position is passed as categoryId and the link's
                    // layoutName as the type.
                    val refItem = referenceItemList[position]
                    val linkRef = refItem?.let { it1 -> ReferenceItem.getLinkInfo(it1.linkId) }
                    if (linkRef == null) return
                    else {
                        categoryClickController(linkRef, position.toLong(), linkRef.layoutName)
                    }
                }

                override fun onSeeMoreClicked() {
                    setSeeMoreBehaviour(rawData, "")
                }
            })

            recyclerViewFood1.adapter = foodPriceCatAdapter
        }
    }

    private fun initNearbyMapLayout() {
        val layout = LayoutInflater.from(context).inflate(
            R.layout.partial_home_item_2, mainListContainer, false
        ) as LinearLayout
        // mapContainer must be assigned before setMapHeight, which dereferences it with !!.
        mapContainer = layout.findViewById(R.id.id_mapContainer)
        setMapHeight()
        mainListContainer.addView(layout)
        // The NEARBY category is looked up by type only, without a layoutId, unlike the other
        // sections.
        val rawData = HomeCategoryItems.getCategoryByType("NEARBY")

        rawData?.let {
            setEnclosingViewFunctionality(layout, rawData, "NEARBY")
            // Lite mode draws a static map image, which matches the gestures disabled in
            // onMapReady.
            initNearByMap(true)

            val button = layout.findViewById<ImageView>(R.id.layoutnear_btn)
            button.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // The full list is added rather than swapped into frag_nearbyRestaurants and
                    // is put on the back stack, so Back returns to the home stack unchanged.
                    val nearbyResFragment = NearByRestaurantFragment()
                    val fragTransaction =
                        (activity?.supportFragmentManager)?.beginTransaction()

                    fragTransaction?.add(
                        R.id.frag_nearbyRestaurants,
                        NearByRestaurantFragment.newInstance(nearbyResFragment, null),
                        NearByRestaurantFragment.TAG
                    )
                    fragTransaction?.addToBackStack(NearByRestaurantFragment.TAG)
                    fragTransaction?.commit()
                }
            })
        }
    }

    // Scales the location icon to map_marker_size wide while keeping its aspect ratio; for
    // example, a 100x150 source with a 60 px target gives 60x90. It runs once per marker, so the
    // drawable is scaled again for each restaurant.
    private fun resizeBitmapMarker(): Bitmap? {
        val original =
            resources.getDrawable(R.drawable.ic_res_location) as BitmapDrawable
        val bitmap: Bitmap = original.getBitmap()
        val ratio = bitmap.height / bitmap.width.toFloat()
        val wantedWidth: Float = resources.getDimensionPixelSize(R.dimen.map_marker_size).toFloat()
        val wantedHeight = wantedWidth * ratio
        val resizedBitmap = Bitmap.createScaledBitmap(
            bitmap, wantedWidth.toInt(),
            wantedHeight.toInt(), false
        )
        return resizedBitmap
    }

    private fun initNearByMap(inLite: Boolean) {
        // replace swaps out any map already in preview_nearbyRestaurants, so a rebuild does not
        // stack map fragments; only the non-lite variant goes on the back stack. getMapAsync
        // delivers the map to onMapReady on this fragment.
        val mapFragment = SupportMapFragment.newInstance(GoogleMapOptions().liteMode(inLite))

        val fragTransaction = (activity?.supportFragmentManager)?.beginTransaction()
        fragTransaction?.replace(R.id.preview_nearbyRestaurants, mapFragment)
        if (inLite.not()) fragTransaction?.addToBackStack(DirectionMapFragment.TAG)
        fragTransaction?.commit()

        mapFragment.getMapAsync(this)
    }

    override fun onMapReady(googleMap: GoogleMap?) {
        // A null map does nothing. The location dot is enabled only when location permission is
        // held.
        googleMap?.let {
            if (PermissionUtil.checkHasLocationPermission(context)) {
                googleMap.isMyLocationEnabled = true
            }

            // The stored preferred coordinates must parse as doubles; the camera then centres on
            // them at zoom 15.
            val prefLat = java.lang.Double.valueOf(LocationPreference.pref_lat)
            val prefLang = java.lang.Double.valueOf(LocationPreference.pref_lang)

            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(prefLat, prefLang), 15f))
            googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL
            googleMap.uiSettings.isScrollGesturesEnabled = false
            // All gestures are disabled and the empty click listener absorbs taps, so the preview
            // stays fixed on the chosen location; the layoutnear_btn button is the way into the
            // full list.
            googleMap.uiSettings.setAllGesturesEnabled(false)
            googleMap.uiSettings.isMapToolbarEnabled = false

            googleMap.setOnMapClickListener { }

            // draw a marker for each nearby restaurant
            for (dto in HomeSubCategoryDTO.getNearByRestaurants(10)) {
                val startMarkerOps = MarkerOptions()
                startMarkerOps.position(LatLng(dto.locationLat, dto.locationLang))

                // Each marker gets a freshly scaled icon from resizeBitmapMarker at the
                // restaurant's stored coordinates.
                startMarkerOps.icon(BitmapDescriptorFactory.fromBitmap(resizeBitmapMarker()))

                googleMap.addMarker(startMarkerOps)
            }
        }
    }

    private fun setMapHeight() {
        // Makes the map one third of the screen width tall; for example, a 1080 px wide screen
        // gives 360 px. The cast requires the container's layout params to be LinearLayout params.
        val ration = (1 / 3f)
        val height: Float = DensityUtils.getScreenWidth(context) * ration
        val params = mapContainer!!.layoutParams as LinearLayout.LayoutParams
        params.height = height.toInt()
        mapContainer!!.layoutParams = params
    }

    // Follows the same pattern as initHorizontalFoodList, using LargeHorizonalAdapter. See-more
    // taps inside the list open the section's see-more link.
    private fun initHorizontalRestaurantList(layoutId: Int) {
        val layout = LayoutInflater.from(context)
            .inflate(R.layout.partial_home_item_3, mainListContainer, false) as LinearLayout
        val recyclerViewRestaurants =
            layout.findViewById<RecyclerView>(R.id.restaurantsRecycler3)
        mainListContainer.addView(layout)

        val rawData = HomeCategoryItems.getCategoryByType("B", layoutId)
        rawData?.let {
            val settings = HomeCategoryItems.getsettings(rawData.seeMoreSettingId)
            setEnclosingViewFunctionality(layout, rawData, "B")
            recyclerViewRestaurants.layoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            recyclerViewRestaurants.isNestedScrollingEnabled = false

            val vendorsList = rawData.getHomeSubCategoryDTOs(true)


            val restaurantAdapter3 = LargeHorizonalAdapter(
                context, vendorsList, settings
            )

            restaurantAdapter3.setOnClick(object : OnHomeElementClickListener {
                override fun onElementClicked(type: String, position: Int) {
                    val refItem = vendorsList[position]
                    val linkRef = refItem?.let { it1 -> ReferenceItem.getLinkInfo(it1.linkId) }
                    if (linkRef == null) return
                    else {
                        categoryClickController(linkRef, position.toLong(), linkRef.layoutName)

                    }
                }

                override fun onSeeMoreClicked() {
                    setSeeMoreBehaviour(rawData, "")
                }
            })
            recyclerViewRestaurants.adapter = restaurantAdapter3
        }
    }

    private fun initalizeDynamicCirularList(layoutId: Int) {
        val layout = LayoutInflater.from(context)
            .inflate(R.layout.partial_home_item_5, mainListContainer, false) as LinearLayout
        val circularRecyclerView = layout.findViewById<RecyclerView>(R.id.circularRecycler)
        mainListContainer.addView(layout)

        val rawData = HomeCategoryItems.getCategoryByType("C", layoutId)
        rawData?.let {
            setEnclosingViewFunctionality(layout, rawData, "C")

            circularRecyclerView.layoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            circularRecyclerView.isNestedScrollingEnabled = false

            val vendorsList = rawData.getHomeSubCategoryDTOs(true)
            // The section is hidden when no featured categories are stored, even though the items
            // shown come from vendorsList. The check runs after the titles are set, so a hidden
            // section still has them filled.
            if (CategoryItem.getFeaturedinHome().isEmpty()) {
                layout.visibility = View.GONE
                return
            }

            val circularListAdapter =
                CircularDynamicListAdapter(context, vendorsList, object : OnHomeElementClickListener {
                    override fun onElementClicked(type: String, position: Int) {
                        val refItem = vendorsList[position]
                        val linkRef = refItem?.let { it1 -> ReferenceItem.getLinkInfo(it1.linkId) }
                        if (linkRef == null) return
                        else {
                            categoryClickController(linkRef, position.toLong(), linkRef.layoutName)
                        }
                    }

                    override fun onSeeMoreClicked() {

                    }
                })

            circularRecyclerView.adapter = circularListAdapter
        }
    }

    // Builds a two-column grid. The adapter's see-more callback is empty, so only the see-more
    // text view bound by setSeemoreAndTitles opens more.
    private fun initializeTwoByTwoGrid(layoutId: Int) {
        val layout = LayoutInflater.from(context)
            .inflate(R.layout.partial_home_item_4, mainListContainer, false) as LinearLayout
        val gridLayoutRecyclerView = layout.findViewById<RecyclerView>(R.id.twobytwoRecycler)
        mainListContainer.addView(layout)
        val rawData = HomeCategoryItems.getCategoryByType("I", layoutId)
        rawData?.let {
            val seeMoreSetting = HomeCategoryItems.getsettings(rawData.seeMoreSettingId)
            setEnclosingViewFunctionality(layout, rawData, "I")
            val twoByTwoDataList = rawData.getHomeSubCategoryDTOs(true)

            gridLayoutRecyclerView.isNestedScrollingEnabled = false
            gridLayoutRecyclerView.layoutManager = GridLayoutManager(context, 2)
            val twoByTwoAdapter =
                TwoByTwoAdapter(context, twoByTwoDataList)

            twoByTwoAdapter.setOnClick(object : OnHomeElementClickListener {
                override fun onElementClicked(type: String, position: Int) {
                    val refItem = twoByTwoDataList[position]
                    val linkRef = refItem?.let { it1 -> ReferenceItem.getLinkInfo(it1.linkId) }
                    if (linkRef == null) return
                    else categoryClickController(linkRef, position.toLong(), linkRef.layoutName)
                }

                override fun onSeeMoreClicked() {
                }
            })
            gridLayoutRecyclerView.adapter = twoByTwoAdapter
        }
    }

    private fun initalizeCirularList(layoutId: Int) {
        val layout = LayoutInflater.from(context)
            .inflate(R.layout.partial_home_item_5, mainListContainer, false) as LinearLayout
        val circularRecyclerView = layout.findViewById<RecyclerView>(R.id.circularRecycler)
        mainListContainer.addView(layout)

        val rawData = HomeCategoryItems.getCategoryByType("CATEGORIES", layoutId)
        rawData?.let {
            setEnclosingViewFunctionality(layout, rawData, "CATEGORIES")

            // The cast requires getFeaturedinHome to return an ArrayList; the list is fetched
            // again for the emptiness check below.
            val categoryList = CategoryItem.getFeaturedinHome() as ArrayList<CategoryItem>

            if (CategoryItem.getFeaturedinHome().isEmpty()) {
                layout.visibility = View.GONE
                return
            }

            circularRecyclerView.isNestedScrollingEnabled = false
            circularRecyclerView.layoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            val circularListAdapter = CircularListAdapter(context, categoryList)
            circularListAdapter.setOnClick(object : OnHomeElementClickListener {
                override fun onElementClicked(type: String, position: Int) {
                    // Category taps bypass categoryClickController and open the category directly
                    // by its id.
                    onShortCutClicked(categoryList[position].getcategoryId())
                }

                override fun onSeeMoreClicked() {
                }
            })
            circularRecyclerView.adapter = circularListAdapter
        }
    }

    private fun initVerticalRestaurantList(layoutId: Int) {
        val layout = LayoutInflater.from(context).inflate(
            R.layout.partial_home_item_6,
            mainListContainer, false
        ) as RelativeLayout
        val recyclerViewOtherResaurant =
            layout.findViewById<RecyclerView>(R.id.otherRestaurantsRecycler)
        mainListContainer.addView(layout)

        val rawData = HomeCategoryItems.getCategoryByType("D", layoutId)
        rawData?.let {
            // This section's layout is a RelativeLayout, which setEnclosingViewFunctionality
            // cannot take, so the titles and see-more view are bound directly.
            val title = layout.findViewById<TextView>(R.id.layoutD_title)
            val tagline = layout.findViewById<TextView>(R.id.layoutD_tagline)
            val seeMore = layout.findViewById<TextView>(R.id.layoutD_seemore)
            setSeemoreAndTitles(seeMore, title, tagline, rawData)

            val vendorList = rawData.getHomeSubCategoryDTOs(true)

            recyclerViewOtherResaurant.isNestedScrollingEnabled = false
            recyclerViewOtherResaurant.layoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.VERTICAL, false
            )
            val restaurantListEightAdapter = LargeVerticalAdapter(context, vendorList)

            restaurantListEightAdapter.setOnClick(object : OnHomeElementClickListener {
                override fun onElementClicked(type: String, position: Int) {
                    val refItem = vendorList[position]
                    val linkRef = refItem?.let { it1 -> ReferenceItem.getLinkInfo(it1.linkId) }
                    if (linkRef == null) return
                    else categoryClickController(linkRef, position.toLong(), linkRef.layoutName)
                }

                override fun onSeeMoreClicked() {

                }
            })
            recyclerViewOtherResaurant.adapter = restaurantListEightAdapter
        }
    }

    private fun initSpotlightRestaurantList(layoutId: Int) {
        val layout = LayoutInflater.from(context).inflate(
            R.layout.partial_home_item_11,
            mainListContainer, false
        ) as LinearLayout
        val recyclerViewOtherResaurant =
            layout.findViewById<RecyclerView>(R.id.otherRestaurantsRecycler)
        mainListContainer.addView(layout)

        val rawData = HomeCategoryItems.getCategoryByType("J", layoutId)
        rawData?.let {
            setEnclosingViewFunctionality(layout, rawData, "J")

            val vendorList = rawData.getHomeSubCategoryDTOs(true)
            // Each vendor gets its reference items from the database before the adapter is built,
            // so each row's nested items are ready when it is bound. These lookups run
            // synchronously while the stack is built.
            for (i in vendorList.indices) {
                vendorList[i].referenceItemList =
                    ReferenceItem.getReferenceItemsFromDb(vendorList[i].id)
            }

            recyclerViewOtherResaurant.isNestedScrollingEnabled = false
            recyclerViewOtherResaurant.layoutManager = LinearLayoutManager(context)
            val restaurantListEightAdapter = LargeVerticalAndSliderAdapter(
                context,
                vendorList,
                object : OnLayoutJElementClickListener {
                    // This adapter reports a linkId rather than a position, so
                    // categoryClickController receives -1 as categoryId.
                    override fun onElementClicked(linkId: Long) {
                        val linkRef = ReferenceItem.getLinkInfo(linkId)
                        if (linkRef != null)
                            categoryClickController(linkRef, -1, linkRef.layoutName)
                        else return
                    }

                    override fun onSeeMoreClicked() {

                    }
                })

            recyclerViewOtherResaurant.adapter = restaurantListEightAdapter
        }
    }

    // Loads reference items per vendor in the same way as the J section, but taps report a
    // position, as in the other lists.
    private fun initLayoutO(layoutId: Int) {
        val layout = LayoutInflater.from(context).inflate(
            R.layout.partial_home_layout_o,
            mainListContainer, false
        ) as LinearLayout
        val rcvLayoutO =
            layout.findViewById<RecyclerView>(R.id.rcvLayoutO)
        mainListContainer.addView(layout)

        val rawData = HomeCategoryItems.getCategoryByType("O", layoutId)
        rawData?.let {
            setEnclosingViewFunctionality(layout, rawData, "O")

            val vendorList = rawData.getHomeSubCategoryDTOs(true)
            for (i in vendorList.indices) {
                vendorList[i].referenceItemList =
                    ReferenceItem.getReferenceItemsFromDb(vendorList[i].id)
            }

            rcvLayoutO.isNestedScrollingEnabled = false
            rcvLayoutO.layoutManager = LinearLayoutManager(context)
            val restaurantListEightAdapter = LayoutOAdapter(
                context,
                vendorList,
                object : OnHomeElementClickListener {
                    override fun onElementClicked(type: String, position: Int) {
                        val refItem = vendorList[position]
                        val linkRef = refItem?.let { it1 -> ReferenceItem.getLinkInfo(it1.linkId) }
                        if (linkRef == null) return
                        else {
                            categoryClickController(linkRef, position.toLong(), linkRef.layoutName)
                        }
                    }

                    override fun onSeeMoreClicked() {

                    }
                })

            rcvLayoutO.adapter = restaurantListEightAdapter
        }
    }

    // Follows the same pattern as the other horizontal lists, using ImageNameQuantityPriceAdapter;
    // the see-more setting is passed to the adapter as well as used for the see-more tap.
    private fun initHorizontalRecyclePriceList(layoutId: Int) {

        val layout = LayoutInflater.from(context)
            .inflate(R.layout.partial_home_item_7, mainListContainer, false) as LinearLayout
        val fastQuanPriceRecycler = layout.findViewById<RecyclerView>(R.id.fastQuanPriceRecycler)
        mainListContainer.addView(layout)

        val rawData = HomeCategoryItems.getCategoryByType("E", layoutId)
        rawData?.let {
            val seeMoreSetting = HomeCategoryItems.getsettings(rawData.seeMoreSettingId)

            setEnclosingViewFunctionality(layout, rawData, "E")
            fastQuanPriceRecycler.isNestedScrollingEnabled = false
            fastQuanPriceRecycler.layoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            val quantityAndPrice = rawData.getHomeSubCategoryDTOs(true)
            val priceListAdapter = ImageNameQuantityPriceAdapter(
                context, quantityAndPrice, seeMoreSetting
            )

            priceListAdapter.setOnClick(object : OnHomeElementClickListener {
                override fun onElementClicked(type: String, position: Int) {
                    val refItem = quantityAndPrice[position]
                    val linkRef = refItem?.let { it1 -> ReferenceItem.getLinkInfo(it1.linkId) }
                    if (linkRef == null) return
                    else categoryClickController(linkRef, position.toLong(), linkRef.layoutName)
                }

                override fun onSeeMoreClicked() {
                    setSeeMoreBehaviour(rawData, "")
                }
            })

            fastQuanPriceRecycler.adapter = priceListAdapter
        }
    }

    // Follows the same pattern as initHorizontalFoodList, using LargeHorizonalFoodAdapter; taps
    // and see-more are handled the same way.
    private fun initHorizontalFoodResList(layoutId: Int) {
        val layout = LayoutInflater.from(context)
            .inflate(R.layout.partial_home_item_8, mainListContainer, false) as LinearLayout
        val foodRecycler8 = layout.findViewById<RecyclerView>(R.id.foodRecycler8)
        mainListContainer.addView(layout)

        val rawData = HomeCategoryItems.getCategoryByType("F", layoutId)
        rawData?.let {
            val seeMoreSetting = HomeCategoryItems.getsettings(rawData.seeMoreSettingId)

            setEnclosingViewFunctionality(layout, rawData, "F")
            foodRecycler8.layoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            foodRecycler8.isNestedScrollingEnabled = false
            val popular = rawData.getHomeSubCategoryDTOs(true)
            val popularAdapter = LargeHorizonalFoodAdapter(
                context, popular, seeMoreSetting
            )

            popularAdapter.setOnClick(object : OnHomeElementClickListener {
                override fun onElementClicked(type: String, position: Int) {
                    val refItem = popular[position]
                    val linkRef = refItem?.let { it1 -> ReferenceItem.getLinkInfo(it1.linkId) }
                    if (linkRef == null) return
                    else categoryClickController(linkRef, position.toLong(), linkRef.layoutName)
                }

                override fun onSeeMoreClicked() {
                    setSeeMoreBehaviour(rawData, "")
                }
            })

            foodRecycler8.adapter = popularAdapter
        }
    }


    // Builds a three-column grid. Its items come from getHomeSubCategoryDTOs(false), while most
    // lists here pass true.
    private fun initThreeByTwoGrid(layoutId: Int) {
        val layout =
            LayoutInflater.from(context).inflate(
                R.layout.partial_home_item_9,
                mainListContainer, false
            ) as LinearLayout
        val threeByTwoGird = layout.findViewById<RecyclerView>(R.id.threebytwoRecycler)
        mainListContainer.addView(layout)

        val rawData = HomeCategoryItems.getCategoryByType("G", layoutId)
        rawData?.let {
            setEnclosingViewFunctionality(layout, rawData, "G")
            val twoByTwoDataList = rawData.getHomeSubCategoryDTOs(false)

            threeByTwoGird.isNestedScrollingEnabled = false
            threeByTwoGird.layoutManager = GridLayoutManager(context, 3)
            val threeByTwoAdapter = ThreeByTwoAdapter(context, twoByTwoDataList)

            threeByTwoAdapter.setOnClick(object : OnHomeElementClickListener {
                override fun onElementClicked(type: String, position: Int) {
                    val refItem = twoByTwoDataList[position]
                    val linkRef = refItem?.let { it1 -> ReferenceItem.getLinkInfo(it1.linkId) }
                    if (linkRef == null) return
                    else categoryClickController(linkRef, position.toLong(), linkRef.layoutName)
                }

                override fun onSeeMoreClicked() {

                }
            })

            threeByTwoGird.adapter = threeByTwoAdapter
        }
    }

    // Builds a vertical list of small-image rows. Only the see-more text view bound by
    // setEnclosingViewFunctionality opens more, because the adapter's own see-more callback is
    // empty.
    private fun initSmallImageRestaurantList(layoutId: Int) {
        val layout = LayoutInflater.from(context).inflate(
            R.layout.partial_home_item_10,
            mainListContainer, false
        ) as LinearLayout
        val recyclerViewOtherResaurant =
            layout.findViewById<RecyclerView>(R.id.otherRestaurantsRecycler)
        mainListContainer.addView(layout)

        val rawData = HomeCategoryItems.getCategoryByType("H", layoutId)
        rawData?.let {
            setEnclosingViewFunctionality(layout, rawData, "H")

            val vendorList = rawData.getHomeSubCategoryDTOs(true)

            recyclerViewOtherResaurant.isNestedScrollingEnabled = false
            recyclerViewOtherResaurant.layoutManager = LinearLayoutManager(context)
            val restaurantListEightAdapter = SmallImageVerticalAdapter(context, vendorList)

            restaurantListEightAdapter.setOnClick(object : OnHomeElementClickListener {
                override fun onElementClicked(type: String, position: Int) {
                    val refItem = vendorList[position]
                    val linkRef = refItem?.let { it1 -> ReferenceItem.getLinkInfo(it1.linkId) }
                    if (linkRef == null) return
                    else categoryClickController(linkRef, position.toLong(), linkRef.layoutName)
                }

                override fun onSeeMoreClicked() {

                }
            })

            recyclerViewOtherResaurant.adapter = restaurantListEightAdapter
        }
    }

    private fun initalizeLayoutP(layoutId: Int) {
        val layout = LayoutInflater.from(context)
            .inflate(R.layout.partial_home_item_12, mainListContainer, false) as LinearLayout
        val homeItemList = layout.findViewById<RecyclerView>(R.id.rcvCirculeItems)
        mainListContainer.addView(layout)

        val rawData = HomeCategoryItems.getCategoryByType("K", layoutId)
        rawData?.let {

            val seeMoreSetting = HomeCategoryItems.getsettings(rawData.seeMoreSettingId)
            setEnclosingViewFunctionality(layout, rawData, "K")
            homeItemList.layoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            homeItemList.isNestedScrollingEnabled = false
            val layoutList = rawData.getHomeSubCategoryDTOs(true)

            // As in the C section, visibility depends on the featured category list rather than on
            // layoutList.
            if (CategoryItem.getFeaturedinHome().isEmpty()) {
                layout.visibility = View.GONE
                return
            }

            // trailing null entry for the adapter's extra item
            layoutList.add(null)
            // Tapping the trailing null position finds no item, so linkRef is null and the tap
            // does nothing; see-more is reported separately through onSeeMoreClicked.
            val circularListWithTitleAdapter = CircularListWithTitleAdapter(layoutList, object :
                OnHomeElementClickListener {
                override fun onElementClicked(type: String, position: Int) {
                    val refItem = layoutList[position]
                    val linkRef = refItem?.let { it1 -> ReferenceItem.getLinkInfo(it1.linkId) }
                    if (linkRef == null) return
                    else categoryClickController(linkRef, position.toLong(), linkRef.layoutName)
                }

                override fun onSeeMoreClicked() {
                    setSeeMoreBehaviour(rawData, "")
                }
            }, seeMoreSetting)

            homeItemList.adapter = circularListWithTitleAdapter
        }
    }

    // Null links are ignored. Only the Direct and Search actions are handled, both matched without
    // regard to case; any other action does nothing. For Direct, the link type picks the target
    // screen, and unknown types are only logged.
    private fun categoryClickController(link: Link?, categoryId: Long, type: String) {
        if (link == null) return

        if (link.action.equals("Direct", true)) {
            when {
                link.type.equals("Vendor", true) || link.type.equals("Food", true) -> {
                    // Vendor and Food links share one path. A -1 in menu_id or menuCategoryId
                    // leaves the matching extra out of the restaurant intent.
                    gotoVendorFoodDetail(
                        link.vendor_id.toString(),
                        link.menu_id,
                        link.menuCategoryId
                    )
                }
                link.type.equals("Category", true) -> {
                    onShortCutClicked(link.category_id)
                }
                link.type.equals("Layout", true) -> {
                    val categoryDetailFrag = CategoryDetailActivity()
                    val bundle = Bundle()
                    // The title comes from the stored category found for the given type, without a
                    // layoutId. layoutName must be numeric because it becomes the categoryId.
                    // Unlike onShortCutClicked, this bundle also sets see_more to true.
                    val categoryName =
                        HomeCategoryItems.getCategoryByType(type).title
                    bundle.putString("homeCategoryTitle", categoryName)
                    bundle.putLong("categoryId", "${link.layoutName}".toLong())
                    bundle.putBoolean("see_more", true)
                    categoryDetailFrag.arguments = bundle
                    Routes.addFragment(
                        R.id.container,
                        context,
                        categoryDetailFrag,
                        true
                    )
                }
                link.type.equals("url", true) -> {
                    Routes.startWebViewActivity(context, MenuType.URL, link.url)
                }
                link.type.equals("Order", true) -> {
                    // Order links open the order detail for the link's orderId through the
                    // activity's fragment routing.
                    Routes.addFragment(
                        activity as AppCompatActivity,
                        OrderHistoryDetailFragment.newInstance(link.orderId.toString(), -1),
                        "ORDER_HISTORY_DETAIL_FRAGMENT"
                    )
                }
                // The festival's live concert.
                link.type.equals("FoodFest2021", true) -> {
                    startActivity(Intent(context, VideoPlayerActivity::class.java))
                }
                link.type.equals("OrderList", true) -> {
                    navigateToOrderHistory()
                }
                else -> Logger.d("homeLinkClicked", "No link type matched")
            }
        } else if (link.action.equals("Search", true)) {
            // Search links open search with the keyword, and the vendor flag is set when the link
            // type is Vendor.
            val keyword = link.keyword
            navigeteToHostActivity(keyword, link.type.equals("Vendor", true))
        }
    }

    // Shows the shake overlay only when a config exists, is enabled, and the current time plus 10
    // seconds falls strictly between start and end; every other case hides it. The space in each
    // stored date-time is replaced with T before DateUtil parses it.
    private fun setupLottie() {
        val config = ShakeGameConfig.get()
        if (config != null && config.show) {
            val start = DateUtil.getShakeYearMonthDay(config.start.replace(" ", "T"))
            val end = DateUtil.getShakeYearMonthDay(config.end.replace(" ", "T"))
            val calendar = Calendar.getInstance()
            calendar.time
            calendar.add(Calendar.SECOND, 10)
            val currentDate = calendar.time
            if (currentDate.after(start) && currentDate.before(end)) {
                frmShake.visibility = View.VISIBLE
                val anim = AnimationUtils.loadAnimation(context, R.anim.slide_in_shake)
                // The overlay slides in and the animation plays each time the window check passes,
                // which can happen after every notice callback.
                frmShake.startAnimation(anim)
                lottieAnimationView.playAnimation()
            } else {
                frmShake.visibility = View.GONE
            }
        } else {
            frmShake.visibility = View.GONE
        }
    }

    private fun logUserCancelRating(notice: Notice) {
        HomeCategoriesHttpService.logUserCancelRating(notice)
    }

    override fun onRefresh() {
        // Swipe refresh reloads without setting refresh, so the modal dialog is shown as well
        // unless onResume had already set the flag.
        getHomeHttpRequest()
    }

    // Opens search under request code 1002 with the slide-up transition. This overload always
    // sends intent_is_vendor; the single-argument overload never does.
    private fun navigeteToHostActivity(keyword: String, isVendor: Boolean) {
        val intent = Intent(context, HostActivity::class.java)
        if (keyword.isEmpty().not()) {
            intent.putExtra("intent_search_keyword", keyword)
        }
        intent.putExtra("intent_is_vendor", isVendor)
        startActivityForResult(intent, 1002)
        (context as Activity).overridePendingTransition(
            R.anim.slide_in_up, R.anim.no_change
        )
    }

    private fun navigeteToHostActivity(keyword: String?) {
        val intent = Intent(context, HostActivity::class.java)
        // A null or empty keyword adds no extra, so search opens with no prefilled query.
        if (keyword.isNullOrEmpty().not()) {
            intent.putExtra("intent_search_keyword", keyword)
        }
        startActivityForResult(intent, 1002)
        (context as Activity).overridePendingTransition(
            R.anim.slide_in_up, R.anim.no_change
        )
    }

    // Opens the category screen for a stored category id; an unknown id does nothing. The category
    // is fetched again for its title and icon, so all three lookups must return the same stored
    // row.
    private fun onShortCutClicked(categoryId: Long) {
        val selectedCategory = CategoryItem.getById(categoryId)

        if (selectedCategory != null) {
            val categoryDetailFrag = CategoryDetailActivity()
            val bundle = Bundle()

            bundle.putString("homeCategoryTitle", CategoryItem.getById(categoryId).title)

            bundle.putLong("categoryId", categoryId)
            bundle.putString("categoryicon", CategoryItem.getById(categoryId).icon)

            categoryDetailFrag.arguments = bundle
            Routes.addFragment(R.id.container, context, categoryDetailFrag, true)

            (context as Activity).overridePendingTransition(
                R.anim.slide_in_left,
                R.anim.slide_out_left
            )
        }
    }

    private fun setAddressHeader() {
        txvLocationDetail?.apply {
            // The fallback text is shown whenever no preferred address is stored.
            text = if (LocationPreference.preferredAddress != null)
                LocationPreference.preferredAddress.address1
            else "Tap to choose delivery address"
        }
    }

    // The header is updated first so the new address is visible while the home request is in
    // flight.
    private fun refreshByActivity() {
        // Update Current Address.
        setAddressHeader()

        // Call Home API.
        onRefresh()
    }

    // Left empty. For the home request, maintenance-mode navigation happens in
    // getHomeHttpRequest's own listener.
    override fun onServiceUnavailable(message: String?) {
    }


}
