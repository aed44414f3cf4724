/*
 * Shows the user's favourite vendors in a list, sorted through CustomSort on the vendor-name
 * field, under a header whose title and icon fade and shrink as the app bar collapses.
 * onViewCreated sets up the toolbar, registers with EventBus, binds the views, sizes the header
 * and then loads the list. The homeSubCategoryDTOs list is handed to CategoryDetailAdapter and
 * refilled in place whenever a FavouriteVendorEvent arrives. List row taps and slider taps both
 * end in navigateToRestaurantFragment with a vendor id.
 */
package com.app.foodmandu.feature.favorites

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.foodmandu.R
import com.app.foodmandu.enums.FieldName
import com.app.foodmandu.feature.HomeCategories.CategoryDetailAdapter
import com.app.foodmandu.feature.base.MasterFragment
import com.app.foodmandu.feature.shared.base.BasePresenter
import com.app.foodmandu.feature.shared.base.BaseView
import com.app.foodmandu.model.HomeSubCategoryDTO
import com.app.foodmandu.model.Link
import com.app.foodmandu.model.ResItemSlider
import com.app.foodmandu.model.event.FavouriteVendorEvent
import com.app.foodmandu.model.listener.CategoryDetailClickListener
import com.app.foodmandu.model.listener.EmptyListener
import com.app.foodmandu.util.CustomFont.CustomFontTextView
import com.app.foodmandu.util.CustomSort
import com.app.foodmandu.util.DensityUtils
import com.app.foodmandu.util.customView.SlideItem
import com.google.android.material.appbar.AppBarLayout

import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe

import kotlin.math.abs

class FavoritesFragment : MasterFragment<BaseView, BasePresenter<BaseView>>(), EmptyListener, SlideItem.VendorSliderClickListener, AppBarLayout.OnOffsetChangedListener {

    /**
     * Shared by reference with the adapter and read by navigateToResturantDetail, so it is cleared
     * and refilled rather than replaced, keeping positions in both in step.
     */
    private val homeSubCategoryDTOs = ArrayList<HomeSubCategoryDTO>()
    private var categoryDetailAdapter: CategoryDetailAdapter? = null
    /**
     * Pixel size of ca_title_size, set in initUiComponents; handleAlphaOnTitle uses it as the full
     * title size and as the offset at which the title reaches zero.
     */
    private var actualTextSize: Int = 0
    private var mFrameCatDetail: FrameLayout? = null
    private var mHeaderTitle: TextView? = null
    private var mHeaderIcon: ImageView? = null
    /**
     * onResume reads its size: auto-cycling runs only when it holds more than one slider.
     */
    private val vendorSliders = ArrayList<ResItemSlider>()
    private var slideItem: SlideItem? = null
    private var screenName: String? = null
    private var event: FavouriteVendorEvent? = null

    override fun createPresenter(): BasePresenter<BaseView> {
        return BasePresenter()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_favorites, container, false)

    }

    private fun showFragToolBar() {

        // Each view is looked up again and null-checked, so a layout without the view is skipped
        // rather than crashing; the home icon acts as a back button.
        if (requireView().findViewById<ImageView?>(R.id.imgHome) != null) {
            requireView().findViewById<ImageView>(R.id.imgHome).visibility = View.VISIBLE
        }

        if (requireView().findViewById<ImageView?>(R.id.imgHome) != null) {
            requireView().findViewById<ImageView>(R.id.imgHome).setOnClickListener {
                activity?.onBackPressed()
            }
        }

        if (requireView().findViewById<TextView?>(R.id.txvTitleBar) != null) {
            requireView().findViewById<TextView>(R.id.txvTitleBar).text = getString(R.string.txtMyFavourites)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showFragToolBar()
        // Any exception thrown while registering is swallowed, so the rest of the view setup still
        // runs.
        try {
            if (!EventBus.getDefault().isRegistered(event))
                EventBus.getDefault().register(this)
        } catch (ignore: Exception) {
        }

        screenName = "My Favourite"

        // Order matters: initUiComponents binds mFrameCatDetail, which setHeaderHeight and the
        // margin code below dereference with !!.
        initUiComponents()
        setHeaderHeight()
        val params = mFrameCatDetail!!.layoutParams as FrameLayout.LayoutParams
        // After setHeaderHeight the height is half the screen width, so on any non-zero screen
        // width the frame is pushed down by the action bar height.
        if (params.height > 0) {
            params.topMargin = DensityUtils.getActionBarSize(context)
        }
        mFrameCatDetail!!.layoutParams = params
        setList()

    }

    private fun setList() {
        setMyFavouriteList()

        // Shows the no-favourites text when the freshly loaded list is empty.
        setEmpty(homeSubCategoryDTOs.size == 0)

    }

    private fun setHeaderHeight() {
        val screenWidth = DensityUtils.getScreenWidth(context).toFloat()
        val screenRatio = screenWidth / 2f
        val params = mFrameCatDetail!!.layoutParams as FrameLayout.LayoutParams
        // Example: a 1080 px wide screen gives a 540 px header.
        params.height = screenRatio.toInt()
        mFrameCatDetail!!.layoutParams = params
    }

    private fun setEmpty(isEmpty: Boolean) {
        // txvNoFav is not null-checked, so the layout must contain it; the RecyclerView lookup is
        // guarded.
        requireView().findViewById<CustomFontTextView>(R.id.txvNoFav).visibility = if (isEmpty) View.VISIBLE else View.GONE
        if (requireView().findViewById<RecyclerView?>(R.id.rcvFavorites) != null) {
            requireView().findViewById<RecyclerView>(R.id.rcvFavorites).visibility = if (isEmpty) View.GONE else View.VISIBLE
        }
    }

    override fun onPause() {
        if (slideItem != null) {
            if (slideItem!!.sliderLayout != null) {
                // Paired with onResume, which restarts cycling when there are enough slides.
                slideItem!!.sliderLayout.stopAutoCycle()
            }
        }
        super.onPause()
    }

    private fun initUiComponents() {

        mFrameCatDetail = requireView().findViewById(R.id.frame_cat_detail)
        mHeaderTitle = requireView().findViewById(R.id.title)
        mHeaderIcon = requireView().findViewById(R.id.header_icon)

        setAdapter()

        // context!! requires the fragment to be attached, which holds during onViewCreated.
        val resources = context!!.resources
        actualTextSize = resources.getDimensionPixelSize(R.dimen.ca_title_size)
    }

    private fun setAdapter() {

        val mLayoutManager = LinearLayoutManager(context)

        if (requireView().findViewById<RecyclerView?>(R.id.rcvFavorites) != null) {
            requireView().findViewById<RecyclerView>(R.id.rcvFavorites).layoutManager = mLayoutManager
        }

        // The adapter receives the live list, the row click listener, and this fragment as its
        // EmptyListener.
        categoryDetailAdapter = CategoryDetailAdapter(
            context,
            homeSubCategoryDTOs,
            clickListener,
            true, this
        )

        if (requireView().findViewById<RecyclerView?>(R.id.rcvFavorites) != null) {
            requireView().findViewById<RecyclerView>(R.id.rcvFavorites).adapter = categoryDetailAdapter
        }
    }

    override fun onResume() {
        super.onResume()
        sendScreenName(screenName)
        if (slideItem != null) {
            if (slideItem!!.sliderLayout != null) {
                if (vendorSliders.size > 1) {
                    // Two or more slides cycle with 3000 ms and 6000 ms arguments; zero or one
                    // slide stops cycling.
                    slideItem!!.sliderLayout.startAutoCycle(3000L, 6000L, false)
                } else if (vendorSliders.size <= 1) {
                    slideItem!!.sliderLayout
                        .stopAutoCycle()
                }
            }
        }

    }

    override fun onEmpty() {
        setEmpty(true)
    }

    override fun onNotEmpty() {
        setEmpty(false)
    }

    private fun handleAlphaOnTitle(percentage: Float, verticalOffset: Int) {
        // Example: with actualTextSize 60 and an offset of -20 the title is 40 px; from -60 onward
        // it is 0.
        if (abs(verticalOffset) < actualTextSize) {
            // size in pixels, shrinking as the app bar collapses
            mHeaderTitle!!.setTextSize(0, (actualTextSize - abs(verticalOffset)).toFloat())
        } else {
            mHeaderTitle!!.setTextSize(0f)
        }
        // Alpha falls linearly with collapse, e.g. percentage 0.25 gives 0.75.
        mHeaderTitle!!.alpha = 1 - percentage
        mHeaderIcon!!.alpha = 1 - percentage
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val maxScroll = appBarLayout.totalScrollRange
        // Example: offset -150 with a scroll range of 300 gives 0.5, half collapsed.
        val percentage =
            abs(verticalOffset).toFloat() / maxScroll.toFloat()
        handleAlphaOnTitle(percentage, verticalOffset)
    }

    override fun onVendorSliderClick(vendorId: Int) {
        navigateToRestaurantFragment(vendorId.toString())
    }

    override fun onFoodSliderClick(vendorId: Int, menuId: Int) {
        navigateToRestaurantFragment(vendorId.toString(), menuId)
    }

    /**
     * Click Listener
     */
    private val clickListener = object : CategoryDetailClickListener {
        // Only type 0 opens a vendor; the position indexes homeSubCategoryDTOs.
        override fun onItemClicked(view: View, position: Int, type: Int) {
            when (type) {
                0 -> navigateToResturantDetail(position)
            }
        }
    }

    override fun onDestroy() {
        // Undoes the registration made in onViewCreated.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun onEvent(event: FavouriteVendorEvent?) {
        // The event's contents are ignored; the whole list is reloaded from the stored favourites.
        setMyFavouriteList()
    }

    private fun setMyFavouriteList() {
        // The cast throws if the returned list is not an ArrayList.
        val favouriteVendor = HomeSubCategoryDTO.getFavouriteHomeSubCategory() as ArrayList<HomeSubCategoryDTO>
        CustomSort<HomeSubCategoryDTO>().sortBy(
            favouriteVendor,
            FieldName.getVendorName.toString()
        )
        homeSubCategoryDTOs.clear()
        homeSubCategoryDTOs.addAll(favouriteVendor)
        // The adapter is null until setAdapter has run; the first load in setList happens after
        // it, so the initial data reaches the adapter.
        if (categoryDetailAdapter != null) {
            categoryDetailAdapter!!.setData(homeSubCategoryDTOs)
        }
    }


    private fun navigateToResturantDetail(position: Int) {
        // Throws if the position is out of range for the current list.
        val subCategoryDTO = homeSubCategoryDTOs[position]
        navigateToRestaurantFragment(subCategoryDTO.vendorId.toString())
    }

    /**
     * Home slider clicks are ignored on this screen.
     */
    override fun onHomeSliderClick(link: Link) {}
}
