/*
 * Shows a scrolling list of vendors for one home category, or the user's favourite vendors when no
 * title argument is given. The list is built by looking up vendor ids in the local
 * HomeSubCategoryDTO store and sorted through a slide-down sort panel. Sort choices are written to
 * the static LocationPreference fields, so they carry over to other screens. onViewCreated reads
 * the arguments, binds the views and adapter, and then fills the list. The collapsing header shows
 * either a vendor slider or the category icon and image, and the title fades and shrinks as the
 * app bar scrolls.
 */
package com.app.foodmandu.feature.HomeCategories;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.foodmandu.R;
import com.app.foodmandu.enums.FieldName;
import com.app.foodmandu.enums.SortByType;
import com.app.foodmandu.feature.RestaurantDetail.RestaurantDetailActivityK;
import com.app.foodmandu.feature.UniversalSearch.HostActivity;
import com.app.foodmandu.feature.base.MasterFragment;
import com.app.foodmandu.feature.http.HomeCategoriesHttpService;
import com.app.foodmandu.feature.shared.base.BasePresenter;
import com.app.foodmandu.feature.splash.SplashPreferredLocationActivity;
import com.app.foodmandu.model.HomeCategoryItems;
import com.app.foodmandu.model.HomeSubCategoryDTO;
import com.app.foodmandu.model.Link;
import com.app.foodmandu.model.ReferenceItem;
import com.app.foodmandu.model.ResItemSlider;
import com.app.foodmandu.model.event.FavouriteVendorEvent;
import com.app.foodmandu.model.listener.CategoryDetailClickListener;
import com.app.foodmandu.model.listener.CategoryItem;
import com.app.foodmandu.model.listener.EmptyListener;
import com.app.foodmandu.util.CustomSort;
import com.app.foodmandu.util.DensityUtils;
import com.app.foodmandu.util.LocationPreference;
import com.app.foodmandu.util.SliderLayout;
import com.app.foodmandu.util.Util;
import com.app.foodmandu.util.behaviors.FlingBehavior;
import com.app.foodmandu.util.customView.SlideItem;
import com.app.foodmandu.util.libs.baseSliderView.Indicators.PagerIndicator;
import com.app.foodmandu.util.libs.baseSliderView.Transformers.BaseTransformer;
import com.app.foodmandu.util.libs.baseSliderView.Transformers.DefaultTransformer;
import com.google.android.material.appbar.AppBarLayout;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CategoryDetailActivity extends MasterFragment implements EmptyListener, SlideItem.VendorSliderClickListener, AppBarLayout.OnOffsetChangedListener, View.OnClickListener {


    /**
     * Request code for the preferred-location screen opened from the sort panel. onActivityResult
     * only reacts to results carrying this code.
     */
    private static final int PREF_TO_RES = 77;
    /**
     * Analytics name sent on every resume. It is chosen once in onViewCreated from the mode.
     */
    private String screenName;

    @Override
    public MvpPresenter createPresenter() {
        return new BasePresenter();
    }

    private View view;
    private RecyclerView mRecycleView;
    private TextView mHeaderTitle;
    private String selected_title;
    private ImageView mHeaderIcon, mHeaderImage, mDistToggle, mFavToggle;
    private TextView actionBarTitle;
    private TextView mEmptyText;
    private LinearLayout mLytHeaderIcon;
    private FrameLayout mFrameCatDetail;
    private View mToolBar;
    private LinearLayout mLytVendorSlider;
    /**
     * Replaced wholesale by initVendorSlider. Its size decides whether auto cycling restarts in
     * onResume and closeSortTools.
     */
    private ArrayList<ResItemSlider> vendorSliders = new ArrayList<>();
    /**
     * Full title size in pixels, read at the end of initUiComponents. handleAlphaOnTitle shrinks
     * the title from this value.
     */
    private int actualTextSize;
    private View mImageOverlay;
    private AppBarLayout appBarLayout;
    private TextView mSubTitle;
    private SlideItem slideItem;
    private String image;
    private View sort_tools;
    private ImageView msortToggle;
    private View favDivider;
    private TextView nameSort, distanceSort, favoriteSort, defaultAddressChange, defaultAddress;
    private String icon;
    private RelativeLayout ascSwitch, descSwitch;
    private TextView mSortTitle;
    private ImageView imgHome;
    private CategoryDetailAdapter categoryDetailAdapter;
    /**
     * When true, setList fetches home categories from the server before building the list.
     */
    private boolean callHomeApi;
    /**
     * Id of the category to show. It stays -1 when the argument is missing.
     */
    private long categoryItemId;

    /**
     * Click handler given to the adapter. Only clicks of type 0 open a restaurant, and any other
     * type is ignored.
     */
    class CategoryDetailClicked implements CategoryDetailClickListener {

        @Override
        public void onItemClicked(View view, int pos, int type) {
            if (type == 0) {
                navigateToResturantDetail(pos);
            }
        }

        /**
         * Position indexes homeSubCategoryDTOs, the same list the adapter shows, so it must match
         * the adapter's current order after any sort.
         */
        private void navigateToResturantDetail(int position) {
            if (Util.isNetworkAvailable(getContext())) {
                Intent intent = new Intent(getContext(), RestaurantDetailActivityK.class);
                intent.putExtra(RestaurantDetailActivityK.Companion.getVENDOR_ID(), String.valueOf(homeSubCategoryDTOs.get(position).getVendorId()));
                // For the "featured" category (any letter case), the food id is passed too, so the
                // detail screen receives a specific item as well as the vendor.
                if (selected_title.equalsIgnoreCase("featured")) {
                    int id = homeSubCategoryDTOs.get(position).get_Id();
                    intent.putExtra(RestaurantDetailActivityK.Companion.getFOOD_ID(), id);
                }
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            } else {
                Util.networkErrorMessage(getContext());
            }
        }
    }

    /**
     * True when no title argument is present or it is null. Favourites mode hides the sort toggle
     * and shows an empty-state text.
     */
    private boolean isMyFavourite;
    /**
     * Tracks whether the sort panel should be open. It is kept apart from the panel's visibility,
     * which only changes when an animation ends.
     */
    private boolean sort_tools_opened = false;
    /**
     * The one list instance given to the adapter. It is always cleared and refilled, never
     * reassigned, so the adapter and the sorts keep working on the same object.
     */
    private final ArrayList<HomeSubCategoryDTO> homeSubCategoryDTOs = new ArrayList();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = LayoutInflater.from(getContext()).inflate(R.layout.activity_category_detail, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // getArgs must run before initUiComponents, because setAdapter passes isMyFavourite to the
        // adapter's constructor.
        super.onViewCreated(view, savedInstanceState);
        getArgs();
        screenName = isMyFavourite ? "My Favourite" : "Restaurant Listing";
        initUiComponents();
        // Sets the header height to half the screen width. In favourites mode the next block then
        // replaces that height with the toolbar's height.
        setHeaderHeight();
        if (isMyFavourite) {
            FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) mFrameCatDetail.getLayoutParams();
            // If the toolbar has not been laid out yet, getHeight returns 0. The frame then gets
            // zero height and no top margin.
            layout.height = mToolBar.getHeight();
            if (layout.height > 0) layout.topMargin = DensityUtils.getActionBarSize(getContext());
            mFrameCatDetail.setLayoutParams(layout);
        } else {
            // Only the category mode listens for scroll offsets from the start. closeSortTools
            // also adds this listener later.
            appBarLayout.addOnOffsetChangedListener(this);
        }
        if (isMyFavourite) {
            mSubTitle.setVisibility(View.GONE);
            msortToggle.setVisibility(View.GONE);
            // Removing these listeners means the sort panel cannot be opened from the title in
            // favourites mode.
            actionBarTitle.setOnClickListener(null);
            mSubTitle.setOnClickListener(null);
        } else {
            msortToggle.setVisibility(View.VISIBLE);
        }
        // Favourite sorting is offered when the user is logged in, or when the login has expired
        // and the user is not a guest. The same test appears in setDefaultSortTools.
        if (Util.getLoginStatus() || (Util.isLoginExpired() && !Util.getGuestLoginStatus()))
            showHideFav(true);
        else
            showHideFav(false);
        // Fills the list first, so the title set next can use selected_title, which
        // setMyFavouriteList may have replaced.
        setList();
        setActionBarTitle(selected_title);
    }


    /**
     * Picks one of three sources: a server refresh, the favourites store, or the local category
     * data.
     */
    private void setList() {
        if (callHomeApi) {
            Util.showProgressDialog("", getContext());
            // Success and failure both go on to build the list from whatever local data exists.
            // The failure path shows the error first. A service-unavailable response goes to
            // maintenance mode instead, and the list is not built.
            HomeCategoriesHttpService.getHomeCategories(getActivity(), new HomeCategoriesHttpService.HomeCategoriesListener() {
                @Override
                public void onHomeCategoriesSuccess(int statusCode) {
                    Util.dismissProgressDialog();
                    initializeCategoryListing();
                    updateHeaderUI();
                }

                @Override
                public void onHomeCategoriesFail(int statusCode, String msg) {
                    Util.dismissProgressDialog();
                    Util.errorsDialog(getContext(), msg);
                    initializeCategoryListing();
                    updateHeaderUI();
                }

                @Override
                public void onServiceUnavailable(String msg) {
                    navigateToMaintenanceMode(msg);
                }
            });
        } else if (isMyFavourite) {
            // Favourites mode has no header slider, so only the list and the empty state are set
            // up.
            setMyFavouriteList();
            if (homeSubCategoryDTOs.size() == 0)
                setEmpty(true);
            else
                setEmpty(false);
        } else {
            initializeCategoryListing();
            updateHeaderUI();
        }
    }

    private void updateHeaderUI() {
        // Either the vendor slider or the static icon and image take over the header, depending on
        // whether any sliders have images.
        initVendorSlider();
        mHeaderTitle.setText(selected_title);
        // A null or empty image URL falls back to the bundled placeholder for both the icon and
        // the header image.
        if (icon.isEmpty())
            Picasso.get().load(R.drawable.foodmandu_placeholder).into(mHeaderIcon);
        else
            Picasso.get().load(icon).into(mHeaderIcon);
        if (image != null && !image.isEmpty())
            Picasso.get().load(image).into(mHeaderImage);
        else
            Picasso.get().load(R.drawable.foodmandu_placeholder).into(mHeaderImage);
    }

    /**
     * Picks header sliders from the same source initializeCategoryListing uses for vendors. When
     * "see_more" is true that source is the grouped home category; otherwise it is the
     * CategoryItem, or an empty list if none matches the id.
     */
    private void initVendorSlider() {

        if (getArguments() != null && getArguments().containsKey("see_more") && getArguments().getBoolean("see_more", false))
            vendorSliders = (ArrayList<ResItemSlider>) HomeCategoryItems.getCategoryById(categoryItemId).getSliders();
        else {
            CategoryItem categoryItem = CategoryItem.getById(categoryItemId);
            vendorSliders = categoryItem != null ? (ArrayList<ResItemSlider>) categoryItem.getSliders() : new ArrayList<>();
        }

        // Sliders with an empty image are dropped before counting. For example, three sliders with
        // one empty image leave two, and two still auto cycle.
        Iterator<ResItemSlider> iterator = vendorSliders.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getSliderImage().isEmpty())
                iterator.remove();
        }
        if (!vendorSliders.isEmpty()) {
            SliderLayout sliderLayout = mLytVendorSlider.findViewById(R.id.home_slider);
            mLytHeaderIcon.setVisibility(View.GONE);
            mImageOverlay.setVisibility(View.GONE);
            mLytVendorSlider.setVisibility(View.VISIBLE);
            slideItem = new SlideItem(sliderLayout, vendorSliders, getContext(), this);
            slideItem.updateHeader();
            // A single slide gets no indicator and no auto cycling. Its transformer does nothing,
            // so the lone page does not animate.
            if (vendorSliders.size() == 1) {
                sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
                sliderLayout.stopAutoCycle();
                sliderLayout.setPagerTransformer(false, new BaseTransformer() {
                    @Override
                    protected void onTransform(View view, float v) {

                    }
                });
            } else {
                sliderLayout.setDuration(5000);
                sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);
                sliderLayout.startAutoCycle();
                sliderLayout.setPagerTransformer(false, new DefaultTransformer());
            }
        } else {
            // With no usable slider, the header frame shrinks to the toolbar's height, the same
            // way favourites mode does in onViewCreated.
            mLytVendorSlider.setVisibility(View.GONE);
            FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) mFrameCatDetail.getLayoutParams();
            layout.height = mToolBar.getHeight();
            if (layout.height > 0) layout.topMargin = DensityUtils.getActionBarSize(getContext());
            mFrameCatDetail.setLayoutParams(layout);
        }
    }

    private void setHeaderHeight() {
        // For example, a screen 1080 px wide gives a 540 px header, a 2:1 banner.
        float headerHeight = DensityUtils.getScreenWidth(getContext()) / 2.0f;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mFrameCatDetail.getLayoutParams();
        layoutParams.height = (int) headerHeight;
        mFrameCatDetail.setLayoutParams(layoutParams);

    }

    /**
     * Only favourites mode switches between the empty text and the list. In category mode this
     * method does nothing.
     */
    private void setEmpty(boolean isEmpty) {
        if (isMyFavourite) {
            mEmptyText.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            mRecycleView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The toolbar home item acts as the back button. Other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Highlights the active sort option in green and writes a matching subtitle. Each case first
     * calls resetColor, so only one option stays highlighted.
     */
    private void changeSortToolHighlight() {
        switch (LocationPreference.sortByPreference) {
            case Vendors:
                resetColor();
                nameSort.setTextColor(ContextCompat.getColor(getContext(), R.color.color_green));
                // The name subtitle reads the ascending switch, so toggleSortAscDesc must already
                // have synced the switches.
                setSubTitle(ascSwitch.isSelected() ? getString(R.string.txtSortByNameAsc) : getString(R.string.txtSortByNameDesc));
                break;

            case Distance:
                resetColor();
                distanceSort.setTextColor(ContextCompat.getColor(getContext(), R.color.color_green));
                mDistToggle.setImageResource(R.drawable.ic_location_selected);
                // The distance case leaves the subtitle untouched in favourites mode, where the
                // subtitle is hidden.
                if (!isMyFavourite)
                    setSubTitle(getString(R.string.txtSortByDistance));
                break;

            case Favourites:
                resetColor();
                favoriteSort.setTextColor(ContextCompat.getColor(getContext(), R.color.color_green));
                Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(), R.drawable.ic_favourite_black));
                mFavToggle.setImageDrawable(drawable);
                int favColor = ContextCompat.getColor(getContext(), R.color.color_green);
                // API 21 and later tint the wrapped drawable. Older versions mutate the drawable
                // first so the colour filter does not spread to other users of the same resource.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    DrawableCompat.setTint(drawable, favColor);
                } else {
                    drawable.mutate().setColorFilter(favColor, PorterDuff.Mode.SRC_IN);
                }
                setSubTitle(getString(R.string.txtSortByFav));
                break;
        }
    }

    private void resetColor() {
        int color = ContextCompat.getColor(getContext(), R.color.colorTextPrimary);
        distanceSort.setTextColor(color);
        favoriteSort.setTextColor(color);
        nameSort.setTextColor(color);
        mDistToggle.setImageResource(R.drawable.ic_location_icon);
        // Unwraps the drawable that changeSortToolHighlight wrapped and clears its tint, so the
        // favourite icon goes back to its normal colour.
        Drawable drawable = DrawableCompat.unwrap(mFavToggle.getDrawable());
        DrawableCompat.setTintList(drawable, null);
        mFavToggle.setImageDrawable(drawable);

    }


    @Override
    public void onPause() {
        // Pairs with the register call in onResume, so events arrive only while the fragment is
        // resumed.
        EventBus.getDefault().unregister(this);
        // The slider layout may not exist in favourites mode or when there were no slider images,
        // hence the null checks.
        if (slideItem != null && slideItem.getSliderLayout() != null) {
            slideItem.getSliderLayout().stopAutoCycle();
        }
        super.onPause();
    }

    /**
     * Reads each argument with a fallback. When there are no arguments at all, every field keeps
     * its default and isMyFavourite stays false.
     */
    private void getArgs() {
        if (getArguments() == null) return;
        selected_title = getArguments().containsKey("homeCategoryTitle") ? getArguments().getString("homeCategoryTitle") : "";
        callHomeApi = getArguments().containsKey("callHomeApi") && getArguments().getBoolean("callHomeApi", false);
        categoryItemId = getArguments().containsKey("categoryId") ? getArguments().getLong("categoryId", -1) : -1;
        icon = getArguments().containsKey("categoryicon") ? getArguments().getString("categoryicon") : "";
        // getString returns null when the title key is absent or mapped to null. That null puts
        // the screen in favourites mode.
        isMyFavourite = selected_title == null;
    }

    /**
     * Rebuilds the list from vendor ids. Ids missing from the HomeSubCategoryDTO store are
     * skipped, so the list can be shorter than the id array, and the array's order is kept until
     * the sort runs.
     */
    private void initializeCategoryListing() {
        // Stays empty when no matching CategoryItem is found, which leaves an empty list.
        int[] vendorIds = new int[0];
        if (getArguments() != null && getArguments().containsKey("see_more") && getArguments().getBoolean("see_more", false)) {
            List<ReferenceItem> dto = HomeCategoryItems.getCategoryById(categoryItemId).getGroupedHomeSubCategoryDTOs();
            vendorIds = new int[dto.size()];
            for (int i = 0; i < vendorIds.length; i++) {
                vendorIds[i] = dto.get(i).getVendorId();
            }
        } else {
            CategoryItem item = CategoryItem.getById(categoryItemId);
            if (item != null) {
                vendorIds = item.getVendors();
            }
        }
        // Clearing, rather than creating a new list, keeps the adapter's reference valid.
        this.homeSubCategoryDTOs.clear();

        for (int vendorId : vendorIds) {
            if (HomeSubCategoryDTO.isIdPresent(vendorId)) {
                this.homeSubCategoryDTOs.add(HomeSubCategoryDTO.getHomeSubCategoryById(vendorId));
            }
        }
        categoryDetailAdapter.setData(homeSubCategoryDTOs);
        // Applies the saved or default sort to the list that was just built.
        setDefaultSortTools();
    }

    /**
     * Binds views and wires up listeners. The fragment itself handles all sort-panel and toolbar
     * clicks in onClick.
     */
    private void initUiComponents() {
        appBarLayout = view.findViewById(R.id.appbar_cat_detail);
        mLytHeaderIcon = view.findViewById(R.id.lyt_header_icon);
        mFrameCatDetail = view.findViewById(R.id.frame_cat_detail);
        mImageOverlay = view.findViewById(R.id.imageOverlay);
        mRecycleView = view.findViewById(R.id.recyclerView);
        mHeaderTitle = view.findViewById(R.id.title);
        mHeaderIcon = view.findViewById(R.id.header_icon);
        mHeaderImage = view.findViewById(R.id.header_image);
        mEmptyText = view.findViewById(R.id.txt_empty);
        mLytVendorSlider = view.findViewById(R.id.lyt_vendor_slider);
        actionBarTitle = view.findViewById(R.id.action_bar_txt_title);
        sort_tools = view.findViewById(R.id.lyt_vendor_sort);
        nameSort = view.findViewById(R.id.id_sort_by_name);
        distanceSort = view.findViewById(R.id.id_sort_by_distance);
        favoriteSort = view.findViewById(R.id.id_sort_by_favorite);
        defaultAddressChange = view.findViewById(R.id.id_sort_address_change);
        defaultAddress = view.findViewById(R.id.id_sort_address_title);
        ascSwitch = view.findViewById(R.id.id_asc_switch_body);
        descSwitch = view.findViewById(R.id.id_sort_desc_body);
        msortToggle = view.findViewById(R.id.id_sort_tool_toggle);
        mFavToggle = view.findViewById(R.id.id_sort_by_favorite_icon);
        mDistToggle = view.findViewById(R.id.id_distance_sort_icon);
        mToolBar = view.findViewById(R.id.toolbar_actionbar);
        favDivider = view.findViewById(R.id.id_divider_3);
        mSubTitle = view.findViewById(R.id.action_bar_sub_title);
        imgHome = view.findViewById(R.id.toolbar_imgBtnHome);
        View mEnahncedSearchIcon = view.findViewById(R.id.searchEnahncedButton);
        nameSort.setOnClickListener(this);
        distanceSort.setOnClickListener(this);
        favoriteSort.setOnClickListener(this);
        defaultAddressChange.setOnClickListener(this);
        ascSwitch.setOnClickListener(this);
        descSwitch.setOnClickListener(this);
        actionBarTitle.setOnClickListener(this);
        mSubTitle.setOnClickListener(this);
        msortToggle.setOnClickListener(this);

        imgHome.setOnClickListener(this);
        setAdapter();
        // While the sort panel is visible, a touch on the list closes it. The touch is consumed,
        // so it does not also open a restaurant.
        mRecycleView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    if (sort_tools.getVisibility() == View.VISIBLE) {
                        sort_tools_opened = false;
                        closeSortTools();
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        // Every ACTION_DOWN on the app bar is consumed, whether or not the panel was open. The
        // panel, if visible, is closed first.
        appBarLayout.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (sort_tools.getVisibility() == View.VISIBLE) {
                    sort_tools_opened = false;
                    closeSortTools();
                }
                return true;
            }
            return false;
        });
        // FlingBehavior replaces the app bar's coordinator behaviour. Its drag callback stops the
        // header from being dragged while the sort panel is visible.
        if (appBarLayout.getLayoutParams() != null) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            FlingBehavior behavior = new FlingBehavior();
            behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                    return sort_tools.getVisibility() != View.VISIBLE;
                }
            });
            layoutParams.setBehavior(behavior);
        }
        // Opens the search host screen.
        mEnahncedSearchIcon.setOnClickListener((v) -> navigeteToHostActivity());
        actualTextSize = getResources().getDimensionPixelSize(R.dimen.ca_title_size);
    }

    private void setAdapter() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecycleView.setLayoutManager(layoutManager);
        // The fragment is passed as the EmptyListener, so the adapter reports empty and non-empty
        // states back through onEmpty and onNotEmpty.
        categoryDetailAdapter = new CategoryDetailAdapter(getContext(), homeSubCategoryDTOs, new CategoryDetailClicked(), isMyFavourite, this);
        mRecycleView.setAdapter(categoryDetailAdapter);
    }

    /**
     * Syncs the order switches, then applies a sort and records it as the current preference.
     */
    private void setDefaultSortTools() {
        toggleSortAscDesc();
        // With no saved sort, the default is chosen in order: distance if a preferred address
        // exists, then favourites if the user is logged in, then vendor name.
        if (LocationPreference.sortByPreference == null) {
            if (LocationPreference.preferredAddress != null) {
                showHideDistance(true);
                distanceSort();
                setSortToolsPostion(SortByType.Distance);
            } else {
                showHideDistance(false);
                if (Util.getLoginStatus() || (Util.isLoginExpired() && !Util.getGuestLoginStatus())) {
                    if (LocationPreference.sortByPreference != SortByType.Distance) {
                        favouriteSort();
                        setSortToolsPostion(SortByType.Favourites);
                    }
                } else {
                    vendorNameSort();
                    setSortToolsPostion(SortByType.Vendors);
                }
            }
        } else {
            // With a saved sort, the distance option is only shown when an address exists. It is
            // not hidden here otherwise.
            if (LocationPreference.preferredAddress != null)
                showHideDistance(true);
            switch (LocationPreference.sortByPreference) {
                case Vendors:
                    vendorNameSort();
                    setSortToolsPostion(SortByType.Vendors);
                    break;
                case Favourites:
                    // A saved Favourites sort is only applied while the login test passes.
                    // Otherwise the list keeps its previous order and the panel's highlight is not
                    // updated.
                    if (Util.getLoginStatus() || (Util.isLoginExpired() && !Util.getGuestLoginStatus())) {
                        favouriteSort();
                        setSortToolsPostion(SortByType.Favourites);
                    }
                    break;
                case Distance:
                    distanceSort();
                    setSortToolsPostion(SortByType.Distance);
                    break;
            }
        }
    }

    /**
     * Stores the type in the shared LocationPreference, so other screens also see it.
     */
    private void setSortToolsPostion(SortByType type) {
        LocationPreference.sortByPreference = type;
        defaultAddress.setText(LocationPreference.preferredAddress != null ? LocationPreference.preferredAddress.getAddress1() : getResources().getString(R.string.decidelater_placeholder));
        // The action text invites the user to change an existing address or to set a first one.
        defaultAddressChange.setText(LocationPreference.preferredAddress != null ? "Change" : "Set Location");
        changeSortToolHighlight();
    }

    private void showHideDistance(boolean show) {
        distanceSort.setVisibility(show ? View.VISIBLE : View.GONE);
        mDistToggle.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The favourite option, its icon and its divider are shown or hidden together.
     */
    private void showHideFav(boolean show) {
        favoriteSort.setVisibility(show ? View.VISIBLE : View.GONE);
        mFavToggle.setVisibility(show ? View.VISIBLE : View.GONE);
        favDivider.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The ascending and descending switches are mutually exclusive, driven by the shared isDesc
     * flag.
     */
    private void toggleSortAscDesc() {
        ascSwitch.setSelected(!LocationPreference.isDesc);
        descSwitch.setSelected(LocationPreference.isDesc);
    }

    @Override
    public void onResume() {
        super.onResume();
        sendScreenName(screenName);
        // Must stay paired with the unregister call in onPause. Registering twice without it would
        // make EventBus complain.
        EventBus.getDefault().register(this);
        // Auto cycling restarts only when there is more than one slide. It was stopped in onPause.
        if (slideItem != null && slideItem.getSliderLayout() != null && vendorSliders.size() > 1) {
            slideItem.getSliderLayout().startAutoCycle(3000, 6000, false);
        } else if (slideItem != null && slideItem.getSliderLayout() != null && vendorSliders.size() <= 1) {
            slideItem.getSliderLayout().stopAutoCycle();
        }
    }

    /**
     * Called by the adapter. The empty state only changes in favourites mode, because setEmpty
     * checks the mode.
     */
    @Override
    public void onEmpty() {
        setEmpty(true);
    }

    @Override
    public void onNotEmpty() {
        setEmpty(false);
    }

    /**
     * The offset from AppBarLayout is zero when fully expanded and negative while collapsing. For
     * example, with a 60 px title an offset of -20 gives a 40 px title, and any offset of 60 or
     * more sets the size to zero.
     */
    private void handleAlphaOnTitle(float percentage, int offset) {
        // Title shrinks as the app bar collapses
        if (Math.abs(offset) < actualTextSize)
            mHeaderTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, actualTextSize - Math.abs(offset));
        else
            mHeaderTitle.setTextSize(0.0f);
        // The icon and title fade together. At percentage 0.25 both have alpha 0.75.
        mHeaderTitle.setAlpha(1.0f - percentage);
        mHeaderIcon.setAlpha(1.0f - percentage);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // percentage is the collapsed fraction. For example, a 400 px range and an offset of -100
        // give 0.25.
        int maxScroll = appBarLayout.getTotalScrollRange();
        float percentage = (float) Math.abs(i) / (float) maxScroll;
        handleAlphaOnTitle(percentage, i);
    }

    /**
     * While the sort panel is visible, a slider tap only closes the panel and does not navigate.
     */
    @Override
    public void onVendorSliderClick(int vendorId) {
        if (sort_tools.getVisibility() == View.VISIBLE) {
            sort_tools_opened = false;
            closeSortTools();
        } else {
            if (Util.isNetworkAvailable(getContext()))
                navigateToRestaurantFragment(String.valueOf(vendorId));
            else
                Util.networkErrorMessage(getContext());
        }
    }

    /**
     * Same rule as onVendorSliderClick: a visible sort panel is closed first. The food id is only
     * passed for the featured category.
     */
    @Override
    public void onFoodSliderClick(int vendorId, int foodId) {
        if (sort_tools.getVisibility() == View.VISIBLE) {
            sort_tools_opened = false;
            closeSortTools();
        } else {
            if (Util.isNetworkAvailable(getContext())) {
                Intent intent = new Intent(getContext(), RestaurantDetailActivityK.class);
                intent.putExtra(RestaurantDetailActivityK.Companion.getVENDOR_ID(), String.valueOf(vendorId));
                if (selected_title.equalsIgnoreCase("featured")) {
                    intent.putExtra(RestaurantDetailActivityK.Companion.getFOOD_ID(), foodId);
                }
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            } else {
                Util.networkErrorMessage(getContext());
            }
        }
    }

    @Override
    public void onHomeSliderClick(Link link) {

    }

    /**
     * A favourite change elsewhere reloads the favourites list in favourites mode. In category
     * mode the same list is pushed to the adapter again so its favourite marks refresh.
     */
    @Subscribe
    public void onEvent(FavouriteVendorEvent messageEvent) {
        if (isMyFavourite)
            setMyFavouriteList();
        else
            categoryDetailAdapter.setData(homeSubCategoryDTOs);
    }

    /**
     * The title, subtitle and toggle open or close the sort panel. Every other control is a sort
     * or navigation action, after which the panel is closed.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == actionBarTitle.getId() || view.getId() == msortToggle.getId() || view.getId() == mSubTitle.getId()) {
            if (sort_tools_opened) {
                sort_tools_opened = false;
                closeSortTools();
            } else {
                sort_tools_opened = true;
                openSortTools();
            }
        } else {
            // Clears the favourite tint and distance highlight before any action.
            // setDefaultSortTools highlights the chosen option again.
            DrawableCompat.setTintList(mFavToggle.getDrawable(), null);
            mDistToggle.setImageResource(R.drawable.ic_location_icon);
            // The sort branches set sort_tools_opened to true only so that the block at the end
            // closes the panel after the choice.
            if (view.getId() == nameSort.getId()) {
                LocationPreference.sortByPreference = SortByType.Vendors;
                // A name sort keeps the current asc or desc state, because setDefaultSortTools
                // re-syncs the switches from isDesc before sorting.
                setDefaultSortTools();
                categoryDetailAdapter.notifyDataSetChanged();
                sort_tools_opened = true;
            } else if (view.getId() == favoriteSort.getId()) {
                // Sorts here and again inside setDefaultSortTools. The list is only re-sorted the
                // second time if the login test passes.
                LocationPreference.sortByPreference = SortByType.Favourites;
                favouriteSort();
                categoryDetailAdapter.notifyDataSetChanged();
                setDefaultSortTools();
                sort_tools_opened = true;
            } else if (view.getId() == distanceSort.getId()) {
                LocationPreference.sortByPreference = SortByType.Distance;
                distanceSort();
                categoryDetailAdapter.notifyDataSetChanged();
                setDefaultSortTools();
                sort_tools_opened = true;
            } else if (view.getId() == defaultAddressChange.getId()) {
                // Opens the location picker. The list is rebuilt in onActivityResult when that
                // screen returns.
                sort_tools_opened = true;
                Intent intent = new Intent(getContext(), SplashPreferredLocationActivity.class);
                intent.putExtra("FLAG_UNIVERSAL", 13);
                intent.putExtra("intent_source", "Restaurant List");
                startActivityForResult(intent, PREF_TO_RES);
            } else if (view.getId() == ascSwitch.getId()) {
                // Picking ascending or descending always switches to a vendor-name sort.
                LocationPreference.isDesc = false;
                LocationPreference.sortByPreference = SortByType.Vendors;
                setDefaultSortTools();
                categoryDetailAdapter.notifyDataSetChanged();
                sort_tools_opened = true;
            } else if (view.getId() == descSwitch.getId()) {
                LocationPreference.isDesc = true;
                LocationPreference.sortByPreference = SortByType.Vendors;
                setDefaultSortTools();
                categoryDetailAdapter.notifyDataSetChanged();
                sort_tools_opened = true;
            } else if (view.getId() == R.id.toolbar_imgBtnHome) {
                if (getActivity() != null)
                    getActivity().onBackPressed();
            }
            // Closes the panel after a selection. The home button also closes it if it was already
            // open.
            if (sort_tools_opened) {
                sort_tools_opened = false;
                closeSortTools();
            }
        }
    }

    private void distanceSort() {
        shortBy(FieldName.getDistance);
    }

    private void favouriteSort() {
        shortBy(FieldName.getFavourite);
    }

    /**
     * Sorts by the given field and passes the vendor name as a second field name. The sorted list
     * is then pushed to the adapter.
     */
    private void shortBy(FieldName name) {
        CustomSort<HomeSubCategoryDTO> sort = new CustomSort<>();
        sort.sortBy(homeSubCategoryDTOs, name.toString(), FieldName.getVendorName.toString());
        categoryDetailAdapter.setData(homeSubCategoryDTOs);
    }

    /**
     * The order comes from the ascending switch, not directly from isDesc, so toggleSortAscDesc
     * must run first.
     */
    private void vendorNameSort() {
        CustomSort<HomeSubCategoryDTO> sort;
        if (ascSwitch.isSelected()) {
            sort = new CustomSort<>();
            sort.sortBy(homeSubCategoryDTOs, FieldName.getVendorName.toString());
        } else {
            // Descending order uses the CustomSort constructed with true.
            sort = new CustomSort<>(true);
            sort.sortBy(homeSubCategoryDTOs, FieldName.getVendorName.toString());
        }
        categoryDetailAdapter.setData(homeSubCategoryDTOs);
    }

    /**
     * Setting any subtitle also makes it visible.
     */
    private void setSubTitle(String txtSubTitle) {
        mSubTitle.setVisibility(View.VISIBLE);
        mSubTitle.setText(txtSubTitle);

    }

    /**
     * Slides the panel in and rotates the toggle arrow at the same time. The panel is only marked
     * visible when the slide ends.
     */
    private void openSortTools() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_down);

        sort_tools.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                RotateAnimation animRotate = new RotateAnimation(0.0f, 180.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                animRotate.setDuration(300);
                // fillAfter keeps the arrow at 180 degrees after the rotation. closeSortTools then
                // continues from 180 to 360.
                animRotate.setFillAfter(true);
                msortToggle.startAnimation(animRotate);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Auto cycling pauses while the panel covers the header.
                if (slideItem != null) {
                    slideItem.getSliderLayout().stopAutoCycle();
                }
                // Until this line runs, touch and drag checks still treat the panel as closed.
                sort_tools.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }

    /**
     * Reverses openSortTools: the panel slides up, the arrow turns back, and the panel is hidden
     * when the slide ends.
     */
    private void closeSortTools() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_up);
        sort_tools.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                RotateAnimation animRotate = new RotateAnimation(180.0f, 360.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                animRotate.setDuration(300);
                animRotate.setFillAfter(true);
                msortToggle.startAnimation(animRotate);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Adds the fragment as an offset listener again. This is also how favourites mode
                // first gets the title fade.
                appBarLayout.addOnOffsetChangedListener(CategoryDetailActivity.this);
                // Only resumes auto cycling for multiple slides, matching onResume.
                if (slideItem != null && vendorSliders.size() > 1) {
                    slideItem.getSliderLayout().startAutoCycle(3000, 6000, false);
                }
                // INVISIBLE rather than GONE, so the panel keeps its space in the layout.
                sort_tools.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }

    /**
     * Only the location-picker result is handled. Confirming and cancelling both rebuild the list,
     * because the shared address may have changed either way.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PREF_TO_RES) {
            if (resultCode == Activity.RESULT_OK) {
                // When the user has just picked a location for the first time, distance becomes
                // the sort before the list is rebuilt.
                if (data.getBooleanExtra("intent_distanceChoosenFirstTime", false))
                    setSortToolsPostion(SortByType.Distance);
                onResult();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                onResult();
            }
        }

    }

    /**
     * Favourites mode reloads favourites. Category mode rebuilds the list, which already applies
     * the sort, then applies the sort again.
     */
    private void onResult() {
        if (isMyFavourite) {
            setMyFavouriteList();
        } else {
            initializeCategoryListing();
            setDefaultSortTools();
        }
    }

    /**
     * Replaces the list with the favourite vendors sorted by name, and renames the screen's title
     * to the localized favourites text.
     */
    private void setMyFavouriteList() {
        ArrayList<HomeSubCategoryDTO> favouriteHomeSubCategory = (ArrayList<HomeSubCategoryDTO>) HomeSubCategoryDTO.getFavouriteHomeSubCategory();
        CustomSort<HomeSubCategoryDTO> resOfferCustomSort = new CustomSort<>();
        resOfferCustomSort.sortBy(favouriteHomeSubCategory, FieldName.getVendorName.toString());
        homeSubCategoryDTOs.clear();
        homeSubCategoryDTOs.addAll(favouriteHomeSubCategory);
        // After this, selected_title is no longer null. The "featured" checks in the click
        // handlers can then safely compare it.
        selected_title = getString(R.string.txtMyFavourites);
        // Guarded because the adapter only exists after initUiComponents has run.
        if (categoryDetailAdapter != null)
            categoryDetailAdapter.setData(homeSubCategoryDTOs);
    }

    /**
     * Clears the title first, so a null title leaves it blank. A non-null title is shown
     * upper-cased and bold.
     */
    private void setActionBarTitle(String string) {
        actionBarTitle.setVisibility(View.VISIBLE);
        actionBarTitle.setText("");
        if (string != null) {
            actionBarTitle.setText(string.toUpperCase());
            actionBarTitle.setTypeface(null, Typeface.BOLD);
        }
    }

    private void navigeteToHostActivity() {
        Intent hostIntent = new Intent(getContext(), HostActivity.class);
        // Request code 1002 is not checked in onActivityResult, so this screen's result only
        // reaches the superclass.
        startActivityForResult(hostIntent, 1002);
        if (getActivity() != null) {
            getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.no_change);

        }
    }

}
