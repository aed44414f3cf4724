/*
 * Shows one menu category of a restaurant, or the favourites list, in a RecyclerView that switches
 * between a vertical list and a two-column grid. Callers configure it with the chained setters
 * before its view is created. onViewCreated binds the views and fills or hides the category
 * description, then 300 ms later builds the layout managers, decorations and adapter. Items reach
 * the adapter in pages of ten: recyclerItems starts with the first page, and a global-layout
 * listener appends more from foodMenus until both lists have the same size, then runs any scroll
 * requested through smoothScrollToPosition. refreshAdapter keeps both lists in step when a
 * favourite is added or removed.
 */
package com.app.foodmandu.feature.RestaurantDetail.menuList;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.foodmandu.Log.Logger;
import com.app.foodmandu.R;
import com.app.foodmandu.enums.MenuType;
import com.app.foodmandu.feature.base.MasterFragment;
import com.app.foodmandu.feature.shared.base.BasePresenter;
import com.app.foodmandu.feature.webview.WebViewActivity;
import com.app.foodmandu.model.Category;
import com.app.foodmandu.model.FoodMenu;
import com.app.foodmandu.model.Restaurant;
import com.app.foodmandu.model.listener.EmptyListener;
import com.app.foodmandu.util.ImageLoadUtil;
import com.app.foodmandu.util.KeyboardUtils;
import com.app.foodmandu.util.customView.HorizontalDividerItemDecoration;
import com.app.foodmandu.util.customView.TwoSpanGridSpacingItemDecoration;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

public class RestaurantDetailFragment extends MasterFragment implements EmptyListener {

    private String title;
    private ArrayList<FoodMenu> foodMenus;
    private RestaurantDetailAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private TextView mTxtEmpty;
    private HorizontalDividerItemDecoration listItemDecor;
    private TwoSpanGridSpacingItemDecoration gridItemDecor;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private View view;
    private TextView txtDescription;
    private TextView txtDescriptionCentered;
    private FrameLayout lytRestaurantDescription;
    private RelativeLayout lytRestaurantDescriptionLeft;
    private RelativeLayout lytRestaurantDescriptionCenter;
    private ImageView imgVendor;
    private ImageView imgResaurantInfo;
    private boolean isGridViewAvailable;
    /**
     * Layout name passed to the adapter; it is replaced only when the grid is allowed, so
     * otherwise it stays "List".
     */
    String type = "List";
    private Restaurant restaurant;
    private boolean hideDescriptionSection = false;
    private boolean hasSubcategory = false;
    private String pageType = "";
    /**
     * pageCount * noOfItems is how many entries of foodMenus should be shown so far; page one
     * shows 10.
     */
    private int pageCount = 1;
    private int noOfItems = 10;
    /**
     * The list given to the adapter, always a leading slice of foodMenus that grows page by page.
     */
    private ArrayList<FoodMenu> recyclerItems = new ArrayList<FoodMenu>();
    /**
     * -1 means no pending scroll; a value of 0 or more is used once all items are loaded, then
     * reset.
     */
    private int selectedFoodPosition = -1;

    @NotNull
    @Override
    public MvpPresenter createPresenter() {
        return new BasePresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.restaurant_detail_fragment, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run first, because every later step reads the views bound here.
        initUiComponents();

        // Favourites never show a category description, and the empty message is shown when there
        // are no favourites.
        if (isFavourite()) {
            lytRestaurantDescription.setVisibility(View.GONE);
            checkFavouriteEmpty();
        }

        if (hideDescriptionSection)
            lytRestaurantDescription.setVisibility(View.GONE);
        else setCategoryDescription();

        // Layout and adapter setup are posted 300 ms later; setAdapter sizes grid images from the
        // decor view width, which is read at that moment.
        new Handler().postDelayed(this::setRecyclerViewLayout, 300);
    }


    public RestaurantDetailFragment setFoodMenus(ArrayList<FoodMenu> foodMenus) {
        this.foodMenus = foodMenus;
        return this;
    }

    public RestaurantDetailFragment setRestaurant(Restaurant restaurant) {
        this.restaurant = restaurant;
        return this;
    }

    public RestaurantDetailFragment setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * The flag turns the grid on; when it is false, type keeps its earlier value and getGridLogic
     * still returns "List".
     */
    public RestaurantDetailFragment setGridViewAvailable(boolean listViewAvailable, String subCatLayout) {
        isGridViewAvailable = listViewAvailable;
        if (isGridViewAvailable) {
            this.type = subCatLayout;
        }
        return this;
    }

    public RestaurantDetailFragment hideDescriptionSection(boolean hide) {
        hideDescriptionSection = hide;
        return this;
    }


    public RestaurantDetailFragment setPageType(String pageType) {
        this.pageType = pageType;
        return this;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the category of the first menu entry, or null when the list is null, empty or that
     * entry has no category.
     */
    public Category getCategory() {
        if (foodMenus == null)
            return null;
        if (foodMenus.size() > 0) {
            if (foodMenus.get(0).getCategory() != null) {
                return foodMenus.get(0).getCategory();
            }
        }
        return null;
    }

    /**
     * Builds a new adapter over recyclerItems each time it is called; nothing happens without a
     * restaurant. Each grid image is half of what is left after three grid margins, e.g. width
     * 1080 and margin 16 give (1080 - 48) / 2 = 516 pixels.
     */
    private void setAdapter() {
        if (restaurant != null && recyclerItems != null) {

            float imgWidth = 0;
            if (getContext() != null) {
                float w = ((AppCompatActivity) requireContext()).getWindow().getDecorView().getWidth();
                float margin = getContext().getResources().getDimensionPixelSize(R.dimen.rda_grid_margin) * 3;
                imgWidth = ((w - margin) / 2);
            }

            mAdapter = new RestaurantDetailAdapter(((AppCompatActivity) getActivity()), recyclerItems, restaurant, restaurant.getIsVendorClosed(), restaurant.getCloseNotice(), this, getGridLogic(),
                    isFavourite(), imgWidth, imgWidth, pageType);

            mRecyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * The stored type is used only when the grid is allowed and the type is non-empty; for
     * example, type "Grid" with the grid not allowed gives "List".
     */
    private String getGridLogic() {

        if (type == null) {
            return "List";
        } else if (isGridViewAvailable && !type.isEmpty()) {
            return type;
        } else {
            return "List";
        }

    }

    private void setRecyclerViewLayout() {

        // A new recyclerItems replaces the old one, so the first page is rebuilt from foodMenus
        // each time this runs.
        gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerItems = new ArrayList<FoodMenu>();

        // First page: with 25 menus and pageCount 1 the first 10 are taken; with 7 menus all 7 are
        // taken.
        if (foodMenus != null && !foodMenus.isEmpty() && foodMenus.size() >= (pageCount * noOfItems)) {
            recyclerItems.addAll(foodMenus.subList(0, pageCount * noOfItems));
        } else if (foodMenus != null && !foodMenus.isEmpty()) {
            recyclerItems.addAll(foodMenus);
        }

        // Only the first page is scanned, and hasSubcategory is not reset here, so once true it
        // stays true.
        for (int i = 0; i < recyclerItems.size(); i++) {
            Logger.d("hassub", "hassubLoop :" + i);
            if (recyclerItems.get(i).getFood() != null && recyclerItems.get(i).getFood().getType() != null && recyclerItems.get(i).getFood().getType().equals("subCategory")) {
                hasSubcategory = true;
                break;
            }
        }
        if (hasSubcategory) {
            Logger.d("hassub", "hassub");
            // Subcategory rows take both grid columns so they read as section headers; food rows
            // take one.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return recyclerItems.get(position).getFood() != null && recyclerItems.get(position).getFood().getType() != null && recyclerItems.get(position).getFood().getType().equals("subCategory") ? 2 : 1;
                }
            });

        }


        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        // Each layout pass loads one more page. With 25 menus: the first pass sets pageCount to 2
        // and adds items 10 to 19; the next sets it to 3, and since 30 > 25 it adds items 20 to 24
        // and removes the listener. When pageCount * 10 equals the size, neither branch runs and
        // nothing is added on that pass.
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Logger.d("recyclerListener", "recyclerListenerCalled");
                if (foodMenus == null || foodMenus.isEmpty()) {
                    return;
                } else if (foodMenus.size() == recyclerItems.size()) {
                    mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (selectedFoodPosition >= 0) {
                        mRecyclerView.postDelayed(() -> {
                            mRecyclerView.smoothScrollToPosition(selectedFoodPosition);
                            mAdapter.setFoodSelect(selectedFoodPosition);
                            selectedFoodPosition = -1;
                        }, 100);
                    }
                    return;
                } else {
                    pageCount = pageCount + 1;
                    if (pageCount * noOfItems < foodMenus.size()) {
                        int prevSize = recyclerItems.size();
                        recyclerItems.addAll(foodMenus.subList(prevSize, pageCount * noOfItems));
                        mAdapter.notifyItemRangeInserted(prevSize, recyclerItems.size() - prevSize);
                    } else if (pageCount * noOfItems > foodMenus.size()) {
                        int prevSize = recyclerItems.size();
                        recyclerItems.addAll(foodMenus.subList(prevSize, foodMenus.size()));
                        mAdapter.notifyItemRangeInserted(prevSize, recyclerItems.size() - prevSize);
                        mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        if (selectedFoodPosition >= 0) {
                            mRecyclerView.postDelayed(() -> {
                                mRecyclerView.smoothScrollToPosition(selectedFoodPosition);
                                mAdapter.setFoodSelect(selectedFoodPosition);
                                selectedFoodPosition = -1;
                            }, 100);
                        }
                    }
                }
            }
        });
        // Applies the current layout type, which also creates and attaches the adapter.
        changeGridList(type);
    }


    /**
     * Does nothing until the RecyclerView is bound. It uses the layout managers built in
     * setRecyclerViewLayout and stores the type before getGridLogic reads it.
     */
    public void changeGridList(String type) {
        if (mRecyclerView != null) {
            this.type = type;

            if (getGridLogic().equalsIgnoreCase("Grid")) {
                gridLayoutManager.setSpanCount(2);
                mRecyclerView.setLayoutManager(gridLayoutManager);
                // Old decorations are removed first so that list dividers and grid spacing never
                // pile up on the same RecyclerView.
                resetDecors();
                // Fallback spacing in pixels, used when no context is available to read the
                // dimension.
                int margin = 8;
                if (getContext() != null && getContext().getResources() != null) {
                    margin = getContext().getResources().getDimensionPixelSize(R.dimen.rda_grid_margin);
                }
                gridItemDecor = new TwoSpanGridSpacingItemDecoration(margin, 0);
                mRecyclerView.addItemDecoration(gridItemDecor);
            } else {
                mRecyclerView.setLayoutManager(linearLayoutManager);
                resetDecors();
                listItemDecor = new HorizontalDividerItemDecoration(mRecyclerView.getContext());
                mRecyclerView.addItemDecoration(listItemDecor);
            }

            // The adapter is rebuilt after the layout manager changes, so it gets the new layout
            // name and image width.
            setAdapter();
        }
    }

    /**
     * Removes whichever decoration is attached and clears both references, so the next call starts
     * from none.
     */
    private void resetDecors() {
        if (listItemDecor != null) {
            mRecyclerView.removeItemDecoration(listItemDecor);
        }
        if (gridItemDecor != null) {
            mRecyclerView.removeItemDecoration(gridItemDecor);
        }
        listItemDecor = null;
        gridItemDecor = null;
    }

    private void initUiComponents() {
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mTxtEmpty = view.findViewById(R.id.txt_empty);
        lytRestaurantDescription = view.findViewById(R.id.lytRestaurantDescription);
        lytRestaurantDescriptionLeft = view.findViewById(R.id.lytRestaurantDescriptionLeft);
        lytRestaurantDescriptionCenter = view.findViewById(R.id.lytRestaurantDescriptionCenter);
        txtDescription = view.findViewById(R.id.txtDescription);
        txtDescriptionCentered = view.findViewById(R.id.txtDescriptionCentered);
        imgVendor = view.findViewById(R.id.imgVendor);
        imgResaurantInfo = view.findViewById(R.id.imgResaurantInfo);
        // Hides the soft keyboard over the root layout when the fragment's views are bound.
        KeyboardUtils keyboardUtils = new KeyboardUtils(getActivity());
        keyboardUtils.hideKeyboard(view.findViewById(R.id.rootFrameLayout));
    }

    /**
     * Only records the position; the scroll and selection happen in the layout listener once every
     * item is in recyclerItems.
     */
    public void smoothScrollToPosition(int position) {
        selectedFoodPosition = position;
    }

    /**
     * Filtering is delegated to the adapter's filter, and the list then scrolls back to the top.
     */
    public void doSearch(String query) {
        if (mAdapter != null && mRecyclerView != null) {
            mAdapter.getFilter().filter(query);
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    public void resetFoodMenus() {
        if (mAdapter != null) {
            mAdapter.resetFoodMenus();
        }
    }


    /**
     * On add, the menu is appended to foodMenus, and to recyclerItems only if every item was
     * already shown; otherwise paging reaches it from foodMenus. On remove, entries with the same
     * food id are dropped from both lists. Any exception is printed and ignored.
     */
    public void refreshAdapter(FoodMenu foodMenu) {
        try {
            if (foodMenu.getFood().isFavourite()) {
                boolean allShown = recyclerItems.size() == foodMenus.size();
                foodMenus.add(foodMenu);
                if (allShown) {
                    recyclerItems.add(foodMenu);
                }
                mAdapter.notifyDataSetChanged();
                checkFavouriteEmpty();
            } else {

                for (Iterator<FoodMenu> it = foodMenus.iterator(); it.hasNext(); ) {
                    FoodMenu item = it.next();
                    if (item.getFood().getFoodId() == foodMenu.getFood().getFoodId()) {
                        it.remove();
                        recyclerItems.remove(item);
                        mAdapter.notifyDataSetChanged();
                    }
                    // Runs for each iterated entry, so the empty message reflects the list as it
                    // stands after each step.
                    checkFavouriteEmpty();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks foodMenus, the full list, not the paged or filtered items.
     */
    private void checkFavouriteEmpty() {
        if (foodMenus.size() == 0) {
            mTxtEmpty.setText(getString(R.string.txtNoFav));
            onEmpty();
        } else {
            onNotEmpty();
        }
    }

    @Override
    public void onEmpty() {
        mTxtEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNotEmpty() {
        mTxtEmpty.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Favourites are recognised only by the title text, ignoring case.
     */
    private boolean isFavourite() {
        return title != null && title.equalsIgnoreCase("My Favourites");
    }

    /**
     * The description shows only when the first entry's category has a non-empty description;
     * otherwise the section is hidden.
     */
    private void setCategoryDescription() {
        if (isFavourite())
            return;
        if (foodMenus == null)
            return;
        if (foodMenus.size() == 0)
            return;
        if (foodMenus.get(0).getCategory() == null || foodMenus.get(0).getCategory().getCategoryDesc() == null || foodMenus.get(0).getCategory().getCategoryDesc().isEmpty()) {
            lytRestaurantDescription.setVisibility(View.GONE);
            return;
        }
        lytRestaurantDescription.setVisibility(View.VISIBLE);
        final FoodMenu category = foodMenus.get(0);
        // The left layout, with icon and info button, is chosen exactly when the URL is non-empty,
        // because a non-empty URL already satisfies the icon-or-URL part. Any other case shows the
        // description centred.
        if (!((category.getCategory().getIcon() != null && !category.getCategory().getIcon().isEmpty() || category.getCategory().getUrl() != null)
                && category.getCategory().getUrl() != null && !category.getCategory().getUrl().isEmpty())) {
            lytRestaurantDescriptionCenter.setVisibility(View.VISIBLE);
            lytRestaurantDescriptionLeft.setVisibility(View.GONE);
            txtDescriptionCentered.setText(category.getCategory().getCategoryDesc().trim());
        } else {
            lytRestaurantDescriptionCenter.setVisibility(View.GONE);
            lytRestaurantDescriptionLeft.setVisibility(View.VISIBLE);
            txtDescription.setText(category.getCategory().getCategoryDesc().trim());
            // An empty icon hides the image view, but loadImage is still called with that value
            // and the placeholder.
            if (category.getCategory().getIcon() == null || category.getCategory().getIcon().isEmpty())
                imgVendor.setVisibility(View.GONE);
            ImageLoadUtil.loadImage(category.getCategory().getIcon(), imgVendor, R.drawable.foodmandu_placeholder);
            if (category.getCategory().getUrl() == null || category.getCategory().getUrl().isEmpty())
                imgResaurantInfo.setVisibility(View.GONE);

            // Opens the category URL in WebViewActivity, with the category name as the custom
            // title; the activity starts only when getCategory() finds a category.
            imgResaurantInfo.setOnClickListener(view -> {
                if (category.getCategory().getUrl() == null)
                    return;
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("intent_menu_type", MenuType.URL_CUS_TITLE);
                intent.putExtra("intent_url", category.getCategory().getUrl());
                intent.putExtra("intent_custom_title", category.getCategory().getName());
                Category category1  = getCategory();
                if (category1 != null) {
                    getContext().startActivity(intent);
                }

            });
        }
    }
}
