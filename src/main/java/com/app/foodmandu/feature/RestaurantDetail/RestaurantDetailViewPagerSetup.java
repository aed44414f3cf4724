/*
 * Builds and drives the tabbed menu pager of a restaurant screen. setupViewPager fills one adapter
 * with a favourites page at index 0, then one page per visible category, and picks the starting
 * page. On each page change it tells the FAB listener whether to show the grid/list toggle and
 * which icon to use. One shared instance, made by getInstance and registered on the EventBus,
 * keeps the adapter, favourites list, selected page and listener between calls. So setFabListener
 * must run before setupViewPager, and changeGridList acts on the page last selected.
 * FavouriteEvent posts refresh the favourites page until release unregisters the instance.
 */
package com.app.foodmandu.feature.RestaurantDetail;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.foodmandu.feature.RestaurantDetail.menuList.RestaurantDetailFragment;
import com.app.foodmandu.model.Category;
import com.app.foodmandu.model.FoodMenu;
import com.app.foodmandu.model.GridListMode;
import com.app.foodmandu.model.Restaurant;
import com.app.foodmandu.model.event.FavouriteEvent;
import com.app.foodmandu.model.listener.FabListener;
import com.app.foodmandu.util.constants.Constants;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RestaurantDetailViewPagerSetup {

    /**
     * Shared by every caller of getInstance until release clears it.
     */
    private static RestaurantDetailViewPagerSetup sInstance;

    static final String MY_FAVOURITES = "My Favourites";

    /**
     * Same list object the caller passed to setupViewPager, so removals in refreshMyFav change the
     * caller's list too.
     */
    private ArrayList<FoodMenu> favouriteFoodMenus;

    private ViewPagerAdapter adapter;
    /**
     * Pager index of the current page, kept in step by the page-change listener and read by
     * changeGridList.
     */
    private int selectedPage=0;
    private FabListener fabListener;
    private Restaurant restaurant;

    public static RestaurantDetailViewPagerSetup getInstance(){
        if(sInstance==null){
            sInstance = new RestaurantDetailViewPagerSetup();
            // Registering only here, on creation, means each instance joins the bus once; release
            // undoes it.
            EventBus.getDefault().register(sInstance);
        }
        return sInstance;
    }

    void setupViewPager(final ViewPager viewPager, FragmentManager supportFragmentManager,
                        final ArrayList<Category> categories, Restaurant restaurant,
                        ArrayList<FoodMenu> favFoodMenu, final Category openCategory,
                        final FoodMenu selectedFoodMenu, boolean setOpenItem, boolean defaultHome) {
        this.restaurant = restaurant;
        this.favouriteFoodMenus = favFoodMenu;
        // A new adapter per call replaces the pages from any earlier setup. With this behaviour
        // only the shown page is resumed; the others stay at most started.
        adapter = new ViewPagerAdapter(supportFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // Favourites go in first and at index 0, so every category page is shifted by one.
        addFragFavourite();
        for (Category category : categories) {
            // Hidden categories get no page, which is why the open-category index below counts
            // only visible ones.
            if(!category.isHidden())
            adapter.addFrag(new RestaurantDetailFragment().setRestaurant(restaurant)
                    .setFoodMenus(category.getFoodMenus()).setTitle(category.getName())
                    .setPageType(Constants.RES_DETAIL_TYPE_PRODUCT)
                    .setGridViewAvailable(category.isGridViewAvailable(),category.getDefaultView())
                , category.getName());
        }
        viewPager.setAdapter(adapter);
        int position;
        // Start on favourites only when there are some, otherwise on the first category. E.g.
        // empty favourites with categories [A hidden, B, C] gives pages [My Favourites, B, C] and
        // start index 1, which is B.
        if(favFoodMenu!=null &&favFoodMenu.size()>0 )
        position=0;
        else
            position=  1;

        viewPager.setCurrentItem(position,true);
        selectedPage = position;
        // The listener is added after setCurrentItem, so this direct call is what sets the FAB for
        // the first page; fabListener must already be set or this throws NullPointerException.
        onPageSelected(position);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                selectedPage=i;
                RestaurantDetailViewPagerSetup.this.onPageSelected(selectedPage);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        if (setOpenItem) {
            // Runs 100 ms later from the view's message queue, so it comes after the defaultHome
            // selection below, and its page wins when both flags are set.
            viewPager.postDelayed(new Runnable() {
                public void run() {
                    if(openCategory!=null){
                        // This index is counted over non-hidden categories only. The +1
                        // below skips the favourites page.
                        int newFoodListPosition = 0;
                        // E.g. categories [A, B hidden, C, D] with D open: A and C are counted,
                        // newFoodListPosition is 2, and the page is 3 in [My Favourites, A, C, D].
                        for (Category category : categories) {
                            if (category.equals(openCategory)) break;
                            if (!category.isHidden()) newFoodListPosition++;
                        }
                        //find new position
                        if(categories.contains(openCategory)){
                            if(!adapter.getPageTitle(0).toString().equalsIgnoreCase(MY_FAVOURITES)){
                                viewPager.setCurrentItem(newFoodListPosition,true);
                            }
                            else{
                                viewPager.setCurrentItem(newFoodListPosition+1,true);
                            }
                            // Reads the fragment for the page just selected, so the item scroll
                            // below applies to the open category's list.
                            RestaurantDetailFragment restaurantDetailFragment = (RestaurantDetailFragment) adapter.mFragmentList
                                    .get(viewPager.getCurrentItem());

                            if(selectedFoodMenu!=null){
                                // Index within the category's full menu list, which is the list
                                // that page was given as its food menus.
                                int selectedFoodPosition = openCategory.getFoodMenus().indexOf(selectedFoodMenu);
                                restaurantDetailFragment.smoothScrollToPosition(selectedFoodPosition);
                            }
                        }
                    }
                }
            }, 100);
        }
        // Runs right away, after the first selection above, and applies the same
        // favourites-or-first-category rule again.
        if(defaultHome) {
            if (adapter.getPageTitle(0).toString().equalsIgnoreCase(MY_FAVOURITES) &&
                    favFoodMenu!=null && !favFoodMenu.isEmpty()) {
                viewPager.setCurrentItem(0,true);
            } else
                viewPager.setCurrentItem(1,true);
        }
    }

    /**
     * Chooses the FAB state for a page. The favourites page always hides it. A category page shows
     * it only when its category allows a grid view, with the icon for that category's current view
     * mode.
     */
    private void onPageSelected(int position) {

        RestaurantDetailFragment fragment= (RestaurantDetailFragment) adapter.getItem(position);
        if(fragment.getTitle().equals(MY_FAVOURITES)){
            fabListener.onHideFab();
            return;
        }
         Category category = fragment.getCategory();
        if(category!=null && category.isGridViewAvailable()) {
            fabListener.onShowFab();
            fabListener.setFabGridListIcon(category.getDefaultView());


        }else
            fabListener.onHideFab();
    }

    private void addFragFavourite() {
            // Inserted at position 0 rather than appended, so favourites stay first whatever was
            // added before.
            adapter.addFrag(new RestaurantDetailFragment().setRestaurant(restaurant)
                    .setFoodMenus(favouriteFoodMenus).setPageType(Constants.RES_DETAIL_TYPE_PRODUCT)
                    .setTitle(MY_FAVOURITES),
                    MY_FAVOURITES,0);
    }

    void setFabListener(FabListener fabListener) {
        this.fabListener = fabListener;
    }

    /**
     * Called when the screen that set up the pager is destroyed: the bus drops this instance, and
     * the next screen gets a new one, so none keeps the destroyed screen's pages and listener.
     */
    void release() {
        EventBus.getDefault().unregister(this);
        if (sInstance == this) sInstance = null;
    }


    /**
     * Holds pages and titles in two parallel lists; both addFrag overloads insert into both at the
     * same index, so a title always matches its page.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(@NonNull @NotNull FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public Fragment getItem(int position) {
            // A position outside the list falls back to the first page instead of throwing.
            try {
                return mFragmentList.get(position);
            } catch (Exception e) {
               return mFragmentList.get(0);
            }
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        public void addFrag(Fragment fragment, String title, int position) {
            mFragmentList.add(position, fragment);
            mFragmentTitleList.add(position, title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        /**
         * Called for each FavouriteEvent: the favourites page refreshes with the changed menu.
         * When the food is no longer a favourite, the first entry with the same food id is removed
         * from the shared list.
         */
        public void refreshMyFav(FoodMenu foodMenu) {
            if(mFragmentTitleList.get(0).equals(MY_FAVOURITES)) {
                RestaurantDetailFragment fragment = (RestaurantDetailFragment) mFragmentList.get(0);
                fragment.refreshAdapter(foodMenu);
            }
            if(!foodMenu.getFood().isFavourite() && favouriteFoodMenus!=null)
            for(FoodMenu favMenu : favouriteFoodMenus){
                 if(favMenu.getFood().getFoodId()==foodMenu.getFood().getFoodId()){
                     favouriteFoodMenus.remove(favMenu);
                     // Stops iterating right after the removal; continuing the for-each over the
                     // changed list would throw ConcurrentModificationException.
                     break;
                 }
            }
            // Because getItemPosition returns POSITION_NONE, this makes the pager recreate every
            // page rather than keep the old fragments.
            notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }

    void changeGridList() {
        // When page 0 is selected but favourites are empty, the toggle goes to page 1. E.g.
        // selectedPage 0 with an empty list acts on the first category page.
        RestaurantDetailFragment fragment  = (RestaurantDetailFragment) adapter.getItem
                (selectedPage==0 && (favouriteFoodMenus==null || favouriteFoodMenus.size()==0)? 1 :selectedPage );
        Category category = fragment.getCategory();
        if(category!=null){
            // Stores the toggled mode on the category itself, so a later onPageSelected shows the
            // matching icon.
            category.setDefaultView(GridListMode.toggleType(category.getDefaultView()));
            fragment.changeGridList(category.getDefaultView());
            fabListener.setFabGridListIcon(category.getDefaultView());
        }
    }

    @Subscribe
    public void onEvent(FavouriteEvent favouriteEvent){
        adapter.refreshMyFav(favouriteEvent.getFoodMenu());
    }
}
