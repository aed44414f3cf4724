/*
 * Runs a two-mode search screen. Vendor mode lists restaurants that match a query. Item mode lists
 * food results grouped by restaurant, or a sectioned list of trending suggestions when no item
 * query exists. onCreate reads the query, interaction mode and vendor flag from the launching
 * intent, binds views and fires the first search; switching mode or query starts a fresh copy of
 * this activity rather than swapping lists in place. Each request goes through
 * UniversalSearchHttpService, whose callbacks feed setAdaptor or setAdaptorVendor to replace or
 * append a page and then run the empty check. Sort choices live in static LocationPreference
 * fields, and HostActivity.SEARCH_SELECTION records the last chosen mode, so both outlive this
 * instance.
 */
package com.app.foodmandu.feature.UniversalSearch;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.foodmandu.Log.Logger;
import com.app.foodmandu.R;
import com.app.foodmandu.enums.FieldName;
import com.app.foodmandu.enums.SortByType;
import com.app.foodmandu.feature.HomeCategories.CategoryDetailAdapter;
import com.app.foodmandu.feature.RestaurantDetail.RestaurantDetailActivityK;
import com.app.foodmandu.feature.base.BaseActivity;
import com.app.foodmandu.feature.http.TrendingHttpService;
import com.app.foodmandu.feature.http.UniversalSearchHttpService;
import com.app.foodmandu.feature.splash.SplashPreferredLocationActivity;
import com.app.foodmandu.model.HomeSubCategoryDTO;
import com.app.foodmandu.model.RestaurantSearchDTO;
import com.app.foodmandu.model.TrendingResponse;
import com.app.foodmandu.model.event.FavouriteVendorEvent;
import com.app.foodmandu.model.listener.CategoryDetailClickListener;
import com.app.foodmandu.model.listener.EmptyListener;
import com.app.foodmandu.model.listener.FoodItemSearchListener;
import com.app.foodmandu.model.listener.TrendingDataListener;
import com.app.foodmandu.util.CustomSort;
import com.app.foodmandu.util.KeyboardUtils;
import com.app.foodmandu.util.LocationPreference;
import com.app.foodmandu.util.Util;
import com.app.foodmandu.util.constants.Constants;
import com.app.foodmandu.util.customView.EndlessRecyclerViewScrollListener;
import com.app.foodmandu.util.prefs.Prefs;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UniversalSearchActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener,TrendingDataListener{
    /**
     * Page sizes sent with each request: 20 food results per item page and 10 restaurants per
     * vendor page.
     */
    private static final int PAGE_SIZE = 20;
    private static final int PAGE_SIZE_RESTAURANT = 10;
    private static final String TAG = UniversalSearchActivity.class.getSimpleName();

    @BindView(R.id.actionBarTitle)      TextView actionBarTitle;
    @BindView(R.id.search_result)       LinearLayout searchResult;
    @BindView(R.id.txt_empty)           TextView mEmptyText;
    @BindView(R.id.searchEnahncedButton) ImageView searchEnahncedButton;
    @BindView(R.id.cartEnahncedButton)  ImageView cartEnahncedButton;

    @BindView(R.id.recycleView_item_universal_search) RecyclerView mRecycleViewItem;
    @BindView(R.id.recycleView_restaurant_universal_search) RecyclerView mRecycleViewRestaurant;
    /**
     * True while the screen works in vendor mode. It is read from the intent in onCreate and
     * decides the filter icon, the initial button selection and which list is shown; later mode
     * checks read the button selection instead.
     */
    private boolean isVendor = true;
    @BindView(R.id.rdo_vendor)LinearLayout rdoVendor;
    @BindView(R.id.rdo_item)LinearLayout rdoItem;

    @BindView(R.id.searchFilter) ImageView iv_filter;
    /**
     * Backing lists shared with the two adapters. Pages are appended in place, and a trailing null
     * marks the loading row added by an endless listener.
     */
    private ArrayList<HomeSubCategoryDTO> homeSubCategoryDTOs = new ArrayList<>();
    private List<RestaurantSearchDTO> restaurantSearchDTOs = new ArrayList<>();
    /**
     * One-based page counters, one per mode. They reset to 1 when a new search starts and are
     * incremented by the endless listeners before a load-more request is sent.
     */
    private int pageNo = 1, pageNoRestaurant = 1;
    /**
     * Query text kept per mode so that switching modes can restore what was typed in the other
     * one. A non-empty restaurant query also makes the local sorts return early.
     */
    private String prevRestaurantSearchTxt = "", prevFoodItemSearchTxt = "";
    private UniversalSearchRestaurantCallback universalSearchRestaurantCallback;
    private UniversalSearchFoodCallback universalSearchFoodCallback;
    private EmptyCallback emptyCallback;
    private CategoryDetailCallback categoryDetailCallback;
    private FoodItemSearchCallback foodItemSearchCallback;
    public LinearLayoutManager mLayoutManagerRestaurant;
    public LinearLayoutManager mLayoutManagerItem;
    /**
     * Decides the result reported on back press. It starts true (canceled) and becomes false only
     * after the location picker returns RESULT_OK.
     */
    private boolean isCanceledFromSplash = true;
    /**
     * Request code for the location picker launched from the sort panel; onActivityResult matches
     * on it.
     */
    public static final int UNI_DIST_PARAM = 45;
    private EndlessItemRecyclerViewCallback endlessItemRecyclerViewCallback;
    private EndlessRestaurantRecyclerViewCallback endlessRestaurantRecyclerViewCallback;
    /**
     * Go-to-top threshold, compared with the first fully visible row. With row 10 at the top the
     * button shows; with row 9 it hides.
     */
    private int SCROLL_THRESHOLD = 10;
    /**
     * Created on the first result and then reused; while null, setAdaptorVendor builds it and
     * onFavouriteVendorEvent skips the redraw.
     */
    private CategoryDetailAdapter mVendorAdapter;
    /**
     * Item-result adapter, created by the first setAdaptor call over restaurantSearchDTOs and
     * reused for later pages.
     */
    UniversalSearchParentAdapter mparentadapter;
    private boolean isFavouriteClicked;
    private SortByType sortByType = null;
    @BindView(R.id.id_sort_tool_toggle) ImageView msortToggle;
    @BindView(R.id.id_sort_address_title) TextView defaultAddressTitle;
    @BindView(R.id.id_sort_address_change) TextView defaultAddressChange;
    @BindView(R.id.id_sort_by_distance) TextView distanceSort;
    @BindView(R.id.id_sort_by_relevance) TextView relevanceSort;
    @BindView(R.id.id_sort_by_name) TextView nameSort;
    @BindView(R.id.id_sort_by_favorite) TextView favouriteSort;
    @BindView(R.id.id_distance_sort_icon) ImageView mDistToggle;
    @BindView(R.id.id_sort_by_relevance_icon) ImageView mRelToggle;
    @BindView(R.id.id_sort_by_favorite_icon) ImageView mFavToggle;
    @BindView(R.id.id_divider_3) View favDivider;
    @BindView(R.id.id_divider_2) View nameDivider;
    @BindView(R.id.id_divider_x) View vendorItemdivider;

    @BindView(R.id.id_sort_title) TextView txtSortTitle;
    @BindView(R.id.id_asc_switch_body) RelativeLayout ascSwitch;
    @BindView(R.id.id_sort_desc_body) RelativeLayout descSwitch;
    @BindView(R.id.id_name_sorter) RelativeLayout nameSorter;
    @BindView(R.id.id_item_trending) RecyclerView itemTrending;

    @BindView(R.id.id_universal_vendorItem) LinearLayout universal_vendoritemSwitch;

    @BindView(R.id.sort_shadow_bottom) View sortShadowBottom;
    @BindView(R.id.lyt_universal_sort) View universalSort;
    /**
     * Set true only when the open animation ends and false only when the close animation ends, so
     * a touch during an animation still sees the previous state.
     */
    private boolean sort_tools_opened;
    @BindView(R.id.id_goto_top) ImageView gotoTop;

    /**
     * Query passed by the launching intent. It is normalised to empty when absent, so later
     * isEmpty checks never meet null.
     */
    String suggestionQuery="";

    /**
     * Trending JSON cached in Prefs. When it is empty, callApi fetches the list from the network
     * instead.
     */
    String ItemJsonData="";
    /**
     * Sent with restaurant searches to say whether the query was typed or picked from suggestions;
     * onCreate overwrites it from the intent.
     */
    String interactionMode= SuggestionFragment.VALUE_USERINPUT;
   /**
    * Built once in initUiComponents and repopulated by parseData, one section per trending
    * heading.
    */
   private SectionedRecyclerViewAdapter sectionAdapter;
    List<TrendingResponse> trendingResponses = new ArrayList<>();
    List<String> heading= new ArrayList<>();
    Type listType;
    /**
     * When true, setEmpty leaves the vendor empty-message text as it is. It is set when the
     * restored vendor text is empty, or when HostActivity.SEARCH_SELECTION is 1 as results arrive.
     */
    boolean checkNull= false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to come before every helper below, because all of them touch bound views.
        ButterKnife.bind(this);
        // Keeps the soft keyboard hidden when the screen opens, so the results are not covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initUiComponents();
        setupBackToolbar();
        showSearchBox();
        initrecyclerview();
        // Runs after initrecyclerview because the endless listeners take the layout managers
        // created there; in the reverse order they would receive null.
        initCallback();
        searchEditText.setOnEditorActionListener(new OnSearchActionListener());
        // Registration lets onFavouriteVendorEvent receive events; onDestroy unregisters it.
        EventBus.getDefault().register(this);


        suggestionQuery = getIntent().getStringExtra(SuggestionFragment.INTENT_SUGGESTION_VALUE);
        if (suggestionQuery == null)
            suggestionQuery = "";

    // With a query, the mode and vendor flag come from the intent and the text is placed in the
    // box. Without one, they are read from the intent only when HostActivity.SEARCH_SELECTION is
    // 1; otherwise isVendor keeps its default of true.
    if(suggestionQuery!=null && !suggestionQuery.isEmpty()){
        interactionMode = getIntent().getStringExtra(SuggestionFragment.INTENT_INTERACTION_MODE);
        searchEditText.setText(suggestionQuery);
        isVendor = getIntent().getBooleanExtra(SuggestionFragment.INTENT_VENDOR_ITEM,false);
    }else if(HostActivity.SEARCH_SELECTION==1 && suggestionQuery.isEmpty()){
        interactionMode = getIntent().getStringExtra(SuggestionFragment.INTENT_INTERACTION_MODE);
        isVendor = getIntent().getBooleanExtra(SuggestionFragment.INTENT_VENDOR_ITEM,false);
        Logger.d("vendor2",isVendor+"");
    }

        // The filter icon opens the sort panel, which serves vendors only, so it is shown and
        // given a touch listener only in vendor mode.
        iv_filter.setVisibility(isVendor ? View.VISIBLE: View.GONE);
        iv_filter.setOnTouchListener(isVendor ? UniversalSearchActivity.this : null);
        // initRadioVendorItem also sends the first search, so it must run after the mode and the
        // box text are settled above.
        initRadioVendorItem();



    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_universal_search;
    }

    private void initUiComponents() {
        sortShadowBottom.setBackgroundResource(R.drawable.sort_tools_bottom_white);
        searchEnahncedButton.setVisibility(View.GONE);
        cartEnahncedButton.setVisibility(View.GONE);
        sectionAdapter = new SectionedRecyclerViewAdapter();
        itemTrending = (RecyclerView) findViewById(R.id.id_item_trending);

        // Needs sectionAdapter and itemTrending to be set first, because a cached JSON string is
        // parsed synchronously inside this call.
        callApi();

        vendorItemdivider.setVisibility(View.VISIBLE);
        // Touches on the search box go to onTouch, which jumps to HostActivity instead of letting
        // the user edit here.
        searchEditText.setOnTouchListener(this);
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (sort_tools_opened)
                    closeSortTools();
            }
        });
    }
    /**
     * Uses the trending JSON cached under ItemJsonData when present. Otherwise it requests the
     * list, and the reply arrives through onTrendingDataFetch or onTrendingDataFailed.
     */
    private  void callApi(){
        ItemJsonData = Prefs.getString("ItemJsonData", "");
        if(Prefs.getString("ItemJsonData", "").isEmpty()){
        TrendingHttpService. getTrendingData(this,"product/InitialAutoSuggestItems");
         }else{
            parseData(ItemJsonData);
     }

    }
    /**
     * Deserializes a JSON array of TrendingResponse with Gson and rebuilds the sectioned adapter
     * with one NewsSection per heading and its item strings. Empty input returns early and leaves
     * the current list untouched. Sections are removed before adding, so repeated calls do not
     * stack duplicates.
     */
    public void parseData( String json){
        if(json.isEmpty()){
            return;
        }
        trendingResponses.clear();
        heading.clear();
       // The anonymous TypeToken subclass captures the generic type List<TrendingResponse>, which
       // a plain class literal cannot express.
       listType = new TypeToken<List<TrendingResponse>>() {}.getType();
        trendingResponses =  new Gson().fromJson(json, listType);
        sectionAdapter.removeAllSections();
        for (int i=0; i<trendingResponses.size(); i++){
           sectionAdapter.addSection(new NewsSection(trendingResponses.get(i).getHeading(),trendingResponses.get(i).getItems()));
       }
        itemTrending.setLayoutManager(new LinearLayoutManager(this));
        itemTrending.setAdapter(sectionAdapter);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the location picker's result is handled here. On OK the panel closes, vendor mode
        // is clicked, and the search reruns from page 1; a first-time distance choice also
        // switches the sort to distance. On cancel only the panel closes.
        if (requestCode == UNI_DIST_PARAM) {
            if (resultCode == RESULT_OK) {
                closeSortTools();
                // Remembers the accept, so that onBackPressed reports RESULT_OK.
                isCanceledFromSplash=false;
                rdoVendor.performClick();
                if(data.getBooleanExtra("intent_distanceChoosenFirstTime",false)){
                    setSortToolsPostion(SortByType.Distance);
                }
                onSearchClicked(true);
            } else if (resultCode == RESULT_CANCELED) {
                isCanceledFromSplash=true;
                closeSortTools();
            }
        }
    }

    /**
     * Creates one listener object per role. Each is reused for every request and page, so state
     * such as the endless listeners' loading flag carries across searches.
     */
    private void initCallback() {
        universalSearchFoodCallback = new UniversalSearchFoodCallback();
        universalSearchRestaurantCallback = new UniversalSearchRestaurantCallback();
        emptyCallback = new EmptyCallback();
        categoryDetailCallback = new CategoryDetailCallback();
        foodItemSearchCallback = new FoodItemSearchCallback();
        endlessItemRecyclerViewCallback = new EndlessItemRecyclerViewCallback(mLayoutManagerItem);
        endlessRestaurantRecyclerViewCallback = new EndlessRestaurantRecyclerViewCallback(mLayoutManagerRestaurant);

    }

    /**
     * Hides the keyboard and searches the trimmed box text in the current mode. resetPage true
     * restarts at page 1; false requests the page an endless listener has already advanced to.
     */
    public void onSearchClicked(boolean resetPage) {
        new KeyboardUtils(this).hideSoftKeyboard(new View(this));
        onSearchTextChanged(searchEditText.getText().toString().trim(), resetPage);
    }

    /**
     * Shows a page of item results. The first call creates the adapter over restaurantSearchDTOs.
     * Later calls either drop the trailing null loading row and append, or clear the list and
     * refill it. Example: 20 rows plus the null row, and a 20-row page arrives. The null is
     * removed, 40 rows remain, and rows 20 to 39 are reported as inserted.
     */
    private void setAdaptor(List<RestaurantSearchDTO> restaurantSearchDTOs) {
        if (mparentadapter == null) {
            this.restaurantSearchDTOs.clear();
            this.restaurantSearchDTOs.addAll(restaurantSearchDTOs);
            mparentadapter = new UniversalSearchParentAdapter(this, this.restaurantSearchDTOs, foodItemSearchCallback);
            mRecycleViewItem.setAdapter(mparentadapter);
        }else{
            // contains(null) detects the loading row, and removing the last index relies on
            // onLoadMore having appended it at the end.
            if (this.restaurantSearchDTOs.contains(null)) {
                this.restaurantSearchDTOs.remove(this.restaurantSearchDTOs.size() - 1);
                mparentadapter.notifyItemRemoved(this.restaurantSearchDTOs.size());
            } else
                this.restaurantSearchDTOs.clear();
            this.restaurantSearchDTOs.addAll(restaurantSearchDTOs);

            // Page 1 replaces everything, so it gets a full refresh; later pages report only the
            // appended range.
            if (pageNo == 1)
                mparentadapter.notifyDataSetChanged();
            else {
                mparentadapter.notifyItemRangeInserted(this.restaurantSearchDTOs.size() - restaurantSearchDTOs.size(), restaurantSearchDTOs.size());
            }
        }
        Logger.d(TAG, "SearchSelection56: "+HostActivity.SEARCH_SELECTION);
        if(HostActivity.SEARCH_SELECTION==1){
            checkNull=true;
        }
        checkEmpty();
        // Attaches the endless listener once results exist, so scrolling near the end triggers
        // onLoadMore.
        mRecycleViewItem.addOnScrollListener(endlessItemRecyclerViewCallback);

    }

    /**
     * Uses the same replace-or-append logic as setAdaptor for the vendor list. A favourite sort
     * also forces a full refresh. setDefaultSortTools then reapplies the local sort and the panel
     * state before the empty check.
     */
    private void setAdaptorVendor(List<HomeSubCategoryDTO> restaurantSearchDTOs) {
        if (mVendorAdapter == null) {
            this.homeSubCategoryDTOs.clear();
            this.homeSubCategoryDTOs.addAll(restaurantSearchDTOs);
            mVendorAdapter = new CategoryDetailAdapter(this,this.homeSubCategoryDTOs,categoryDetailCallback,false,emptyCallback);

            mRecycleViewRestaurant.setAdapter(mVendorAdapter);
        } else {
            if (this.homeSubCategoryDTOs.contains(null)) {
                this.homeSubCategoryDTOs.remove(homeSubCategoryDTOs.size() - 1);
                mVendorAdapter.notifyItemRemoved(this.homeSubCategoryDTOs.size());
            } else
                this.homeSubCategoryDTOs.clear();
            this.homeSubCategoryDTOs.addAll(restaurantSearchDTOs);

            if (pageNoRestaurant == 1 || isFavouriteClicked)
                mVendorAdapter.notifyDataSetChanged();
            else {
                mVendorAdapter.notifyItemRangeInserted(this.homeSubCategoryDTOs.size() - restaurantSearchDTOs.size(), restaurantSearchDTOs.size());
            }
        }
        setDefaultSortTools();
        checkEmpty();
        mRecycleViewRestaurant.addOnScrollListener(endlessRestaurantRecyclerViewCallback);
    }

    private void initrecyclerview() {
        // Each list gets its own LinearLayoutManager; the scroll listeners here and the endless
        // listeners later read item positions from it.
        mLayoutManagerRestaurant = new LinearLayoutManager(this);
        mRecycleViewRestaurant.setLayoutManager(mLayoutManagerRestaurant);
        mLayoutManagerItem = new LinearLayoutManager(this);
        mRecycleViewItem.setLayoutManager(mLayoutManagerItem);

        mRecycleViewRestaurant.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // While the sort panel shows, the first touch on the list only closes it.
                // Returning true consumes the gesture, so no row under the finger is tapped.
                if (e.getAction() == MotionEvent.ACTION_DOWN && universalSort.getVisibility() == View.VISIBLE) {
                    closeSortTools();
                    return true;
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

        mRecycleViewRestaurant.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Hides the go-to-top button until the first fully visible row reaches
                // SCROLL_THRESHOLD.
                gotoTop.setVisibility(mLayoutManagerRestaurant.findFirstCompletelyVisibleItemPosition() < SCROLL_THRESHOLD ? View.GONE : View.VISIBLE);

            }
        });

        // The item list gets the same touch and scroll handling, using its own layout manager.
        mRecycleViewItem.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN && universalSort.getVisibility() == View.VISIBLE) {
                    closeSortTools();
                    return true;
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

        mRecycleViewItem.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                gotoTop.setVisibility(mLayoutManagerItem.findFirstCompletelyVisibleItemPosition() < SCROLL_THRESHOLD ? View.GONE : View.VISIBLE);

            }
        });

        // Touches on the empty message also close an open panel. Returning false otherwise lets
        // the view handle them as usual.
        mEmptyText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && universalSort.getVisibility() == View.VISIBLE) {
                    closeSortTools();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Shows the sort options that apply to the current mode. Favourites need a non-guest login,
     * distance needs a preferred address, and relevance and name show in vendor mode; item mode
     * hides all four. In vendor mode, a missing login or address leaves that option's visibility
     * as it was.
     */
    private void setVendorVisiblity(){
        if (Util.getLoginStatus() && !Util.getGuestLoginStatus() && rdoVendor.isSelected()) {
            showHideFav(true);
        } else if(!rdoVendor.isSelected()) {
            showHideFav(false);
        }
        if(LocationPreference.preferredAddress!=null && rdoVendor.isSelected()) {
            showHideDistance(true);
        } else if(!rdoVendor.isSelected()){
            showHideDistance(false);
        }
        if(rdoVendor.isSelected()) {
            showRelevance(true);
            showHideName(true);
        } else {
            showRelevance(false);
            showHideName(false);
        }
    }

    private void initRadioVendorItem() {
        // Applies the mode chosen in onCreate, sends the first search and sets list and sort
        // visibility, then wires the two mode buttons.
        changeSelectionVendorItem(isVendor);
        onSearchClicked(true);
        setRecycleViewRestaurantVisibility(isVendor);
        setVendorVisiblity();

        rdoVendor.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
             // Clicking the mode that is already selected does nothing.
             if(rdoVendor.isSelected())
        return;
           // Records vendor mode and relaunches this activity in vendor mode with the stored
           // vendor query. The statements after the relaunch still run on the instance that is
           // being finished.
           HostActivity.SEARCH_SELECTION=0;
               mEmptyText.setVisibility(View.GONE);
                // Keeps the item text so that switching back can restore it.
                prevFoodItemSearchTxt = searchEditText.getText().toString();
                gotoUniversalSearch(-1,true,HostActivity.search_query_vendor);
                searchEditText.setText(prevRestaurantSearchTxt);
                searchEditText.setSelection(prevRestaurantSearchTxt.length());
                if(searchEditText.getText().toString().isEmpty()){
                // The restored vendor text being empty sets checkNull, so setEmpty will not write
                // the no-restaurant message.
                checkNull=true;}else   checkNull=false;
                mRecycleViewRestaurant.setVisibility(View.VISIBLE);
                itemTrending.setVisibility(View.GONE);
                searchResult.setVisibility(View.VISIBLE);
                changeSelectionVendorItem(true);
                setRecycleViewRestaurantVisibility(true);
                checkEmpty();
                setVendorVisiblity();

            }
        });
            rdoItem.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // These two assignments happen before the early return, so a click on the already
                // selected item button still sets SEARCH_SELECTION to 1.
                checkNull=false;
                HostActivity.SEARCH_SELECTION=1;
                if(rdoItem.isSelected())
                return;
                mEmptyText.setVisibility(View.GONE);
                prevRestaurantSearchTxt = searchEditText.getText().toString();
                searchEditText.setText(prevFoodItemSearchTxt);
                searchEditText.setSelection(prevFoodItemSearchTxt.length());
               // When launched in vendor mode, a stored item query relaunches the activity in item
               // mode. Without a stored query, the trending suggestions replace the result area.
               // When launched in item mode, the item list is shown directly.
               if(isVendor) {
                   if (!(HostActivity.search_query_food).isEmpty()) {
                       gotoUniversalSearch(-1, false, HostActivity.search_query_food);
                   } else {
                       iv_filter.setVisibility(View.GONE);
                       itemTrending.setVisibility(View.VISIBLE);
                       searchResult.setVisibility(View.GONE);

                   }
               } else {
                   itemTrending.setVisibility(View.GONE);
                   searchResult.setVisibility(View.VISIBLE);
               setRecycleViewRestaurantVisibility(false);}
                changeSelectionVendorItem(false);
                checkEmpty();
                setVendorVisiblity();
            }
        });
    }
     /**
      * Exactly one of the two result lists is visible at a time.
      */
     private void setRecycleViewRestaurantVisibility(boolean restaurantVisible){
        mRecycleViewRestaurant.setVisibility(restaurantVisible?View.VISIBLE:View.GONE);
        mRecycleViewItem.setVisibility(restaurantVisible?View.GONE:View.VISIBLE);
     }
     @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen name and hides the cart each time the screen returns to the
        // foreground.
        sendScreenName("Global Search");
        hideShoppingCart();
    }

     /**
      * Other methods read the mode from this button selection, so the hint and title are refreshed
      * right after it changes.
      */
     private void changeSelectionVendorItem( boolean restaurantSelected) {
         rdoVendor.setSelected(restaurantSelected);
         rdoItem.setSelected(!restaurantSelected);
         setSearchHint();
         setTitle();
     }
     /**
      * Sorts the loaded vendor list locally by the distance and vendor-name keys, and only while
      * no restaurant query is active; with a query the server's order is kept.
      */
     private void distanceSort() {
         if (!prevRestaurantSearchTxt.isEmpty())
             return;
         new CustomSort<HomeSubCategoryDTO>().sortBy(homeSubCategoryDTOs, FieldName.getDistance.toString(), FieldName.getVendorName.toString());
         mVendorAdapter.setData(homeSubCategoryDTOs);
         }

    private void favouriteSort() {
        if (!prevRestaurantSearchTxt.isEmpty())
            return;
        new CustomSort<HomeSubCategoryDTO>().sortBy(homeSubCategoryDTOs,FieldName.getFavourite.toString(),FieldName.getVendorName.toString());
        mVendorAdapter.setData(homeSubCategoryDTOs);
    }

    /**
     * Uses CustomSort's default form when the ascending switch is selected and the true form
     * otherwise. toggleSortAscDesc sets the switches from LocationPreference.isDesc before this
     * runs.
     */
    private void vendorNameSort() {
        if (!prevRestaurantSearchTxt.isEmpty())
            return;

        if(ascSwitch.isSelected())
        new CustomSort<HomeSubCategoryDTO>().sortBy(homeSubCategoryDTOs,FieldName.getVendorName.toString());
        else new CustomSort<HomeSubCategoryDTO>(true).sortBy(homeSubCategoryDTOs,FieldName.getVendorName.toString());
        mVendorAdapter.setData(homeSubCategoryDTOs);
    }

    private void setSearchHint() {
        if (rdoVendor.isSelected())
            searchEditText.setHint(getString(R.string.txtResOrCus));
        else
            searchEditText.setHint(getString(R.string.txtMenuItem));
    }

    /**
     * Both modes show the title Search, built by upper-casing the first letter.
     */
    private void setTitle() {
        if(rdoVendor.isSelected())
        actionBarTitle.setText(("search".substring(0,1).toUpperCase()+"search".substring(1).toLowerCase()));
        else actionBarTitle.setText(("search".substring(0,1).toUpperCase()+"search".substring(1).toLowerCase()));
    }

    /**
     * Routes a query to the service call for the mode. In vendor mode an empty query shows
     * HomeSubCategoryDTO.getAll() without a request. Otherwise, and always in item mode, the
     * request carries the page counter. The progress dialog shows only for page 1, so load-more
     * pages do not block the screen.
     */
    private void onSearchTextChanged(CharSequence charSequence, boolean resetPage) {
        if (rdoVendor.isSelected()) {
            // Stored before the request, so the local sorts can tell that a query is active.
            prevRestaurantSearchTxt = charSequence.toString();
            if (charSequence.toString().isEmpty()) {
                setAdaptorVendor(HomeSubCategoryDTO.getAll());
            } else {
                // A screen launched with a suggestion query reapplies the sort panel state before
                // the request goes out.
                if(!suggestionQuery.isEmpty())
                    setDefaultSortTools();
                if (resetPage)
                    pageNoRestaurant = 1;
                if (pageNoRestaurant == 1) {
                    Util.showProgressDialog("", this);
                }
                UniversalSearchHttpService.getUniversalSearchRestaurant(charSequence.toString(), pageNoRestaurant, PAGE_SIZE_RESTAURANT, universalSearchRestaurantCallback,interactionMode);
            }
        } else {
            prevFoodItemSearchTxt = charSequence.toString();
            if (resetPage)
                pageNo = 1;
            if (pageNo == 1) {
                Util.showProgressDialog("", this);
            }
            // Item searches are sent even when the text is empty, together with the current item
            // page.
            UniversalSearchHttpService.getUniversalSearchFood(charSequence.toString(), pageNo, PAGE_SIZE, universalSearchFoodCallback);
        }

    }

    @Override
    public void finish() {
        super.finish();
        // Every exit slides the screen down, including the home button and back press, since both
        // call finish.
        overridePendingTransition(R.anim.no_change, R.anim.slide_out_down);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Redraws the current vendor list so favourite markers update. Nothing is done while the
     * vendor adapter does not exist yet.
     */
    @Subscribe
    public void onFavouriteVendorEvent(FavouriteVendorEvent mFavouriteVendorEvent) {
        // A favourite change elsewhere redraws the vendor rows from the same list.
        if (mVendorAdapter != null)
            mVendorAdapter.setData(homeSubCategoryDTOs);
    }

    /**
     * Toggles the empty message against the list for the current mode. In vendor mode the text is
     * set only when checkNull is false, so otherwise the view keeps whatever text it already held.
     */
    private void setEmpty(boolean empty) {
        if (rdoVendor.isSelected()) {
            if(empty && !checkNull)
            mEmptyText.setText(getString(R.string.txtNoResFound));
            mRecycleViewRestaurant.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
        else if(rdoItem.isSelected()){
            if (empty)
                mEmptyText.setText(getString(R.string.txtNoFoodFound));
            mRecycleViewItem.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
        mEmptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
        }

    /**
     * Measures the list for the selected mode and reports through emptyCallback, which ends in
     * setEmpty. The mode comes from the button selection, not from isVendor.
     */
    private void checkEmpty() {
        Logger.d(TAG,"Restaurant Size: "+restaurantSearchDTOs.size());
        if(rdoItem.isSelected()) {
            if (restaurantSearchDTOs.size() == 0) {
                emptyCallback.onEmpty();
            } else {
                emptyCallback.onNotEmpty();
            }
        }
        if(rdoVendor.isSelected()) {
            if (homeSubCategoryDTOs.size() == 0) {
                emptyCallback.onEmpty();
            } else {
                emptyCallback.onNotEmpty();
            }
        }
    }
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()) {

            // Lifting a finger on the search box sets Constants.isHover, opens HostActivity with
            // CLEAR_TOP and no animation, and finishes this screen.
            case R.id.searchEditText:
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    Constants.isHover=true;
                    Intent i = new Intent(this, HostActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                }
                break;

            // A press on the filter toggles the panel. During an animation, sort_tools_opened
            // still holds the previous state.
            case R.id.searchFilter:
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (sort_tools_opened)
                        closeSortTools();
                    else
                    openSortTools();
                }
                break;
        }
        return false;
    }

    @Override
    public void onTrendingDataFetch(String json) {
        parseData(json);
    }

    @Override
    public void onTrendingDataFailed(String message) {
        Util.dismissProgressDialog();
    }

    @Override
    public void onBackPressed() {
        if(isCanceledFromSplash)
            setResult(RESULT_CANCELED);
        else setResult(RESULT_OK);
        finish();
    }

    /**
     * Makes the panel visible before the slide-in starts, so the animation has something to draw;
     * sort_tools_opened becomes true only when it ends.
     */
    private void openSortTools() {
        universalSort.setVisibility(View.VISIBLE);
        Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_down);
        universalSort.startAnimation(fadeInAnimation);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                universalSort.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                sort_tools_opened = true;
                universalSort.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
    /**
     * Slides the panel up. Only when the animation ends does it clear sort_tools_opened, hide the
     * panel and hide the keyboard. It also runs when the panel is already hidden.
     */
    private void closeSortTools() {
        Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_up);
        universalSort.startAnimation(fadeInAnimation);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                sort_tools_opened = false;
                universalSort.setVisibility(View.GONE);
                new KeyboardUtils(UniversalSearchActivity.this).hideSoftKeyboardNavigation(new View(UniversalSearchActivity.this));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }
    @OnClick(R.id.id_sort_address_change)
    public void onDefaultAddressChangeClicked(View view) {
        final Intent mInt = new Intent(this, SplashPreferredLocationActivity.class);
        mInt.putExtra("FLAG_UNIVERSAL", 12);
        mInt.putExtra("intent_source", "Search");
        startActivityForResult(mInt, UniversalSearchActivity.UNI_DIST_PARAM);
    }

    @OnClick(R.id.id_sort_by_name)
    public void onNameSort(View view) {
        LocationPreference.sortByPreference = SortByType.Vendors;
        closeSortTools();
        onSearchClicked(true);

    }
    @OnClick(R.id.id_asc_switch_body)
    public void onNameAscClicked(View view) {
        LocationPreference.isDesc = false;
        LocationPreference.sortByPreference = SortByType.Vendors;
        closeSortTools();
        onSearchClicked(true);
    }

    private void toggleSortAscDesc() {
        ascSwitch.setSelected(!LocationPreference.isDesc);
        descSwitch.setSelected(LocationPreference.isDesc);
    }
    @OnClick(R.id.id_sort_by_distance)
    public void onDistanceSort(View view) {
        LocationPreference.sortByPreference = SortByType.Distance;
        closeSortTools();
        onSearchClicked(true);
    }

    @OnClick(R.id.id_sort_by_favorite)
    public void onFavoriteSort(View view) {
        LocationPreference.sortByPreference = SortByType.Favourites;
        closeSortTools();
        onSearchClicked(true);
    }

    @OnClick(R.id.id_sort_by_relevance)
    public void onRelevanceSort(View view) {
        LocationPreference.sortByPreference = null;
        closeSortTools();
        onSearchClicked(true);
    }
    @OnClick(R.id.id_goto_top)
    public void ongotoTopClicked(View view) {
        if (mRecycleViewRestaurant.getVisibility() == View.VISIBLE) {
            mRecycleViewRestaurant.smoothScrollToPosition(0);
        } else if (mRecycleViewItem.getVisibility() == View.VISIBLE) {
            mRecycleViewItem.smoothScrollToPosition(0);
        }
    }




    @OnClick(R.id.id_sort_desc_body)
    public void onNameDescClicked(View view) {
        LocationPreference.isDesc = true;
        LocationPreference.sortByPreference = SortByType.Vendors;
        closeSortTools();
        onSearchClicked(true);
    }
    /**
     * Applies the stored sort, in vendor mode only. It syncs the direction switches, reveals
     * distance and favourites when allowed, runs the matching local sort and highlights its row.
     * setSortToolsPostion writes the value back, so a stored Relevance becomes null.
     */
    private void setDefaultSortTools() {
        if(!rdoVendor.isSelected()){
            return;
        }
        toggleSortAscDesc();
        if(LocationPreference.sortByPreference==null) {
            setSortToolsPostion(null);
        }
        else {

            if (LocationPreference.preferredAddress != null)
                showHideDistance(true);
            // By Java precedence, this reads as login OR (expired AND not guest).
            if (Util.getLoginStatus() || Util.isLoginExpired() && !Util.getGuestLoginStatus())
                showHideFav(true);

            switch (LocationPreference.sortByPreference) {
                case Favourites:
                    // A favourites choice without that login is left unsorted and unhighlighted.
                    if (Util.getLoginStatus() || Util.isLoginExpired() && !Util.getGuestLoginStatus()) {
                        favouriteSort();
                        setSortToolsPostion(SortByType.Favourites);
                    }
                    break;
                case Distance:
                    distanceSort();
                    setSortToolsPostion(SortByType.Distance);
                    break;
                case Relevance:
                    setSortToolsPostion(null);
                    break;
                case Vendors:
                    vendorNameSort();
                    setSortToolsPostion(SortByType.Vendors);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Clears all highlights, then colours the chosen option green. Icons are wrapped with
     * DrawableCompat and tinted; below Lollipop, a colour filter on the mutated drawable is used
     * instead.
     */
    private void changeSortToolHighlight() {
        if(LocationPreference.sortByPreference==null) {
            resetColor();
            relevanceSort.setTextColor(ContextCompat.getColor(this, R.color.color_green));
            Drawable mDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.ic_relevance));
            mRelToggle.setImageDrawable(mDrawable);
            int colorfromResource = ContextCompat.getColor(this, R.color.color_green);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                DrawableCompat.setTint(mDrawable, colorfromResource);
            else
                mDrawable.mutate().setColorFilter(colorfromResource, PorterDuff.Mode.SRC_IN);
            return;
        }
        switch (LocationPreference.sortByPreference) {
            case Favourites:
                resetColor();
                favouriteSort.setTextColor(ContextCompat.getColor( this,R.color.color_green));
                Drawable mDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(this,R.drawable.ic_favourite_black));
                mFavToggle.setImageDrawable(mDrawable);
                int colorfromResource = ContextCompat.getColor( this,R.color.color_green);
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
                    DrawableCompat.setTint(mDrawable,colorfromResource);
                else
                    mDrawable.mutate().setColorFilter(colorfromResource, PorterDuff.Mode.SRC_IN);
                break;
            // The Relevance case tints only the icon, while the null path also colours the label.
            case Relevance:
                resetColor();
                Drawable mDrawable1 = DrawableCompat.wrap(ContextCompat.getDrawable(this,R.drawable.ic_relevance));
                mRelToggle.setImageDrawable(mDrawable1);
                int colorfromResource1 = ContextCompat.getColor( this,R.color.color_green);
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
                    DrawableCompat.setTint(mDrawable1,colorfromResource1);
                else
                    mDrawable1.mutate().setColorFilter(colorfromResource1, PorterDuff.Mode.SRC_IN);
                break;
            case Distance:
                resetColor();
                distanceSort.setTextColor(ContextCompat.getColor( this,R.color.color_green));
                mDistToggle.setImageResource(R.drawable.ic_location_selected);
                break;
            case Vendors:
                resetColor();
                nameSort.setTextColor(ContextCompat.getColor( this,R.color.color_green));
                break;
            default:
                break;
        }
    }

    /**
     * Returns every label to the primary text colour and the distance icon to its plain resource.
     * It clears the favourite and relevance tints by unwrapping each icon and setting a null tint
     * list.
     */
    private void resetColor() {
        int mColor = ContextCompat.getColor(this,R.color.colorTextPrimary);
        distanceSort.setTextColor(mColor);

        favouriteSort.setTextColor(mColor);
        nameSort.setTextColor(mColor);
        relevanceSort.setTextColor(mColor);
        mDistToggle.setImageResource(R.drawable.ic_location_icon);
        Drawable   mDrawable1 = DrawableCompat.unwrap(mFavToggle.getDrawable());
        DrawableCompat.setTintList(mDrawable1,null);
        mFavToggle.setImageDrawable(mDrawable1);

        Drawable mDrawable = DrawableCompat.unwrap(mRelToggle.getDrawable());
        DrawableCompat.setTintList(mDrawable,null);
        mRelToggle.setImageDrawable(mDrawable);
    }

    /**
     * Stores the choice and shows the preferred address, or a placeholder with a Set Location
     * action, before refreshing the highlights.
     */
    private void setSortToolsPostion(SortByType sortByPreference){
        LocationPreference.sortByPreference = sortByPreference;
        defaultAddressTitle.setText(LocationPreference.preferredAddress!=null?LocationPreference.preferredAddress.getAddress1():getResources().getString(R.string.decidelater_placeholder));
        defaultAddressChange.setText(LocationPreference.preferredAddress!=null?"Change":"Set Location");
        changeSortToolHighlight();
    }

    private void showHideDistance(boolean show){
        distanceSort.setVisibility(show?View.VISIBLE:View.GONE);
        mDistToggle.setVisibility(show?View.VISIBLE:View.GONE);
        favDivider.setVisibility(show?View.VISIBLE:View.GONE);
    }

    /**
     * nameDivider is also toggled by showRelevance and showHideName, so the last of these calls
     * decides it.
     */
    private void showHideFav(boolean show){
        favouriteSort.setVisibility(show?View.VISIBLE:View.GONE);
        mFavToggle.setVisibility(show?View.VISIBLE:View.GONE);
        nameDivider.setVisibility(show?View.VISIBLE:View.GONE);

    }
    private void showRelevance(boolean show){
        relevanceSort.setVisibility(show?View.VISIBLE:View.GONE);
        mRelToggle.setVisibility(show?View.VISIBLE:View.GONE);
        nameDivider.setVisibility(show?View.VISIBLE:View.GONE);

    }
    private void showHideName(boolean show){
        vendorItemdivider.setVisibility(show?View.VISIBLE:View.GONE);
        txtSortTitle.setVisibility(show?View.VISIBLE:View.GONE);
        nameSorter.setVisibility(show?View.VISIBLE:View.GONE);
        nameDivider.setVisibility(show?View.VISIBLE:View.GONE);

    }
    /**
     * Changes mode or query by starting a fresh copy of this activity and finishing the current
     * one with no transition. A pos of -1 marks typed input; any other position marks an
     * autosuggestion, as trending rows pass their adapter position.
     */
    public void gotoUniversalSearch(int pos,boolean isVendor,String query){
        Intent intent = new Intent(this, UniversalSearchActivity.class);
        intent.putExtra(SuggestionFragment.INTENT_SUGGESTION_VALUE,query);
        intent.putExtra(SuggestionFragment.INTENT_INTERACTION_MODE,
                pos==-1? SuggestionFragment.VALUE_USERINPUT: SuggestionFragment.VALUE_AUTOSUGGESTION);
        intent.putExtra(SuggestionFragment.INTENT_VENDOR_ITEM,isVendor);
        startActivity(intent);
        finish();
            overridePendingTransition(R.anim.no_change, R.anim.no_change);
    }
    /**
     * When scrolling nears the end of the list, advances the item page, appends the null loading
     * row that setAdaptor later removes, and requests the next page with the current text.
     */
    private class EndlessItemRecyclerViewCallback extends EndlessRecyclerViewScrollListener {

        public EndlessItemRecyclerViewCallback(LinearLayoutManager linearLayoutManager) {
            super(linearLayoutManager);
        }

        @Override
        public void onLoadMore(int page, int totalItemsCount) {
            // Incremented before the request because onSearchClicked(false) reads pageNo as the
            // page to fetch.
            pageNo++;
            // a null entry stands for the loading row until the next page arrives
            restaurantSearchDTOs.add(null);
            mparentadapter.notifyItemInserted(restaurantSearchDTOs.size() - 1);
            onSearchClicked( false);
        }
    }
    /**
     * Does the same as the item listener for the vendor list, using pageNoRestaurant and
     * homeSubCategoryDTOs.
     */
    private class EndlessRestaurantRecyclerViewCallback extends EndlessRecyclerViewScrollListener {

        public EndlessRestaurantRecyclerViewCallback(LinearLayoutManager linearLayoutManager) {
            super(linearLayoutManager);
        }

        @Override
        public void onLoadMore(int page, int totalItemsCount) {
            pageNoRestaurant++;
            homeSubCategoryDTOs.add(null);
            mVendorAdapter.notifyItemInserted(homeSubCategoryDTOs.size() - 1);
            onSearchClicked(  false);
        }
    }
    /**
     * Opens the tapped vendor's detail screen by vendor id, or shows a network error when offline.
     * position indexes homeSubCategoryDTOs.
     */
    private class CategoryDetailCallback implements CategoryDetailClickListener {
        @Override
        public void onItemClicked(View view, int position, int finalPosition) {
            if (Util.isNetworkAvailable(UniversalSearchActivity.this)) {
                Intent mIntent = new Intent(UniversalSearchActivity.this, RestaurantDetailActivityK.class);
                mIntent.putExtra("vendorId", String.valueOf(homeSubCategoryDTOs.get(position).getVendorId()));
                UniversalSearchActivity.this.startActivity(mIntent);
                UniversalSearchActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            } else {
                Util.networkErrorMessage(UniversalSearchActivity.this);
            }
        }
    }
    private class UniversalSearchRestaurantCallback implements UniversalSearchHttpService.UniversalSearchRestaurantListener {
        @Override
        public void onRestaurantSearchSuccess(List<HomeSubCategoryDTO> restaurantSearchDTOs, int pageNo) {
            // Clearing the loading flag on every reply lets scrolling request the next page. The
            // dialog is closed only for page 1, matching where it was opened.
            endlessRestaurantRecyclerViewCallback.setLoading(false);
            if (pageNoRestaurant == 1)
                Util.dismissProgressDialog();
            setAdaptorVendor(restaurantSearchDTOs);
        }

        @Override
        public void onRestaurantSearchError(String errorMsg, int pageNo) {
            // Takes the page number the service reports, then passes an empty list on, which
            // removes a trailing loading row or clears the list before the empty check runs.
            pageNoRestaurant = pageNo;
            Util.dismissProgressDialog();
            // A null message is shown as a network error; any other message is shown in a warning
            // dialog.
            if (errorMsg == null)
                Util.networkErrorMessage(UniversalSearchActivity.this);
            else
                Util.warningDialog(UniversalSearchActivity.this, errorMsg);
            endlessRestaurantRecyclerViewCallback.setLoading(false);
            setAdaptorVendor(new ArrayList<HomeSubCategoryDTO>());
        }

        @Override
        public void onServiceUnavailable(String msg) {
            navigateToMaintenanceMode(msg);
        }
    }

    private class UniversalSearchFoodCallback implements UniversalSearchHttpService.UniversalSearchFoodListener {
        @Override
        public void onFoodSearchSuccess(List<RestaurantSearchDTO> restaurantSearchDTOs, int pageNo) {

            endlessItemRecyclerViewCallback.setLoading(false);
            // Tests the page number reported with the response, whereas the vendor callback reads
            // the field.
            if(pageNo==1)
                Util.dismissProgressDialog();
            setAdaptor(restaurantSearchDTOs);
        }

        @Override
        public void onFoodSearchError(String errorMsg, int pageNo) {
            UniversalSearchActivity.this.pageNo = pageNo;
            Util.dismissProgressDialog();
            Util.errorsDialog(UniversalSearchActivity.this, errorMsg);
            endlessItemRecyclerViewCallback.setLoading(false);
            // An empty list drops the loading row or clears the items, so the empty message can
            // appear.
            setAdaptor(new ArrayList<RestaurantSearchDTO>());
        }

        @Override
        public void onServiceUnavailable(String msg) {
            navigateToMaintenanceMode(msg);
        }
    }

    /**
     * Bridges EmptyListener to setEmpty. The same instance is handed to CategoryDetailAdapter, so
     * the adapter can also report emptiness.
     */
    private class EmptyCallback implements EmptyListener {
        @Override
        public void onEmpty() {
            setEmpty(true);
        }

        @Override
        public void onNotEmpty() {
            setEmpty(false);

        }
    }
    private class OnSearchActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the keyboard's search action runs a fresh search; other actions return false
            // and get their default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                closeSortTools();
                onSearchClicked(true);
                return true;
            }
            return false;
        }
    }

    /**
     * One row of the trending list. Tapping it relaunches this activity in item mode, with the row
     * text as an autosuggestion query.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private final TextView tvHeader;
        private final View rootView;

        public ItemViewHolder(View view) {
            super(view);

            rootView = view;
            tvHeader = (TextView) view.findViewById(R.id.tvItem);

            view.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
         gotoUniversalSearch(getAdapterPosition(),false,tvHeader.getText().toString());

        }
    }
    class HeaderViewHolder extends RecyclerView.ViewHolder{
        private final TextView tvTitle;

        public HeaderViewHolder(View view) {
            super(view);

            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        }
    }
    /**
     * One trending heading with its item strings, copied into its own list for the sectioned
     * adapter. Rows show the text before the first pipe with its first letter upper-cased; for
     * example pizza|12 shows Pizza.
     */
    public class NewsSection extends StatelessSection {

        String title;
        List<String> list = new ArrayList<>();


        public NewsSection(String title, List<String> list) {
            super(R.layout.section_header, R.layout.section_item);

            this.title = title;
            this.list.addAll(list);
        }
        @Override
        public int getContentItemsTotal() {
            return list.size();
        }
        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new UniversalSearchActivity.ItemViewHolder(view);
        }
        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {

            UniversalSearchActivity.ItemViewHolder itemHolder = (UniversalSearchActivity.ItemViewHolder) holder;

            // split takes a regular expression, so the pipe is escaped; only the first part is
            // displayed.
            String []  itemData=list.get(position).split("\\|");
            itemHolder.tvHeader.setText(itemData[0].substring(0,1).toUpperCase()+itemData[0].substring(1));
        }
        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            return new UniversalSearchActivity.HeaderViewHolder(view);
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
            UniversalSearchActivity.HeaderViewHolder headerHolder = (UniversalSearchActivity.HeaderViewHolder) holder;
            headerHolder.tvTitle.setText(title);
        }
    }

    /**
     * A parent tap opens that restaurant. A child tap also passes the food item's product id to
     * the detail screen. Both indexes point into restaurantSearchDTOs.
     */
    private class FoodItemSearchCallback implements FoodItemSearchListener {
        @Override
        public void onParentItemClicked(int parentPos) {
            if (Util.isNetworkAvailable(UniversalSearchActivity.this)) {
                Intent mIntent = new Intent(UniversalSearchActivity.this, RestaurantDetailActivityK.class);
                mIntent.putExtra("vendorId", String.valueOf(restaurantSearchDTOs.get(parentPos).getVendorId()));
                UniversalSearchActivity.this.startActivity(mIntent);
                UniversalSearchActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            } else {
                Util.networkErrorMessage(UniversalSearchActivity.this);
            }

        }

        @Override
        public void onChildItemClicked(int parentPos, int childPos) {
            if (Util.isNetworkAvailable(UniversalSearchActivity.this)) {
                String vendorID = String.valueOf(restaurantSearchDTOs.get(parentPos).getVendorId());
                Intent mIntent = new Intent(UniversalSearchActivity.this, RestaurantDetailActivityK.class);
                mIntent.putExtra(RestaurantDetailActivityK.Companion.getVENDOR_ID(), vendorID);
                long product = restaurantSearchDTOs.get(parentPos).getFoodItemDTOs().get(childPos).getProductId();
                mIntent.putExtra(RestaurantDetailActivityK.Companion.getFOOD_ID(),product);

                UniversalSearchActivity.this.startActivity(mIntent);
                UniversalSearchActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            } else {
                Util.networkErrorMessage(UniversalSearchActivity.this);
            }
        }
    }
}
