/*
 * Connects UniversalSearchActivity's view fields to views found by id under a root view and routes
 * clicks on eight of them to the activity's handler methods; unbind undoes both. The constructor
 * must run after the activity's content is set, since every lookup is required and a missing id or
 * wrong view type throws IllegalStateException at bind time. Clickable views are also kept in
 * private fields so unbind can detach their listeners after clearing the activity's references. An
 * instance may be unbound only once.
 */
package com.app.foodmandu.feature.UniversalSearch;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.foodmandu.R;

public class UniversalSearchActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target marks the binding as already released.
   */
  private UniversalSearchActivity target;

  /**
   * This and the next seven fields keep each clickable view, so unbind can remove its listener
   * even after the activity's field is nulled.
   */
  private View viewSortAddressChange;

  private View viewSortByName;

  private View viewSortByDistance;

  private View viewSortByFavorite;

  private View viewSortByRelevance;

  private View viewGotoTop;

  private View viewAscSwitchBody;

  private View viewSortDescBody;

  /**
   * Uses the window's decor view as root, so ids anywhere in the activity's window can be found;
   * the content view must already be set.
   */
  @UiThread
  public UniversalSearchActivity_ViewBinding(UniversalSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UniversalSearchActivity_ViewBinding(final UniversalSearchActivity target, View source) {
    this.target = target;

    // Reused as a scratch reference for each view that also gets a click listener.
    View rootView;
    // Each findRequiredViewAsType looks the id up under source and casts it; the quoted
    // description appears in the exception message when the view is missing or has another type.
    target.mRecycleViewRestaurant = Utils.findRequiredViewAsType(source, R.id.recycleView_restaurant_universal_search, "field 'mRecycleViewRestaurant'", RecyclerView.class);
    target.mRecycleViewItem = Utils.findRequiredViewAsType(source, R.id.recycleView_item_universal_search, "field 'mRecycleViewItem'", RecyclerView.class);
    target.rdoVendor = Utils.findRequiredViewAsType(source, R.id.rdo_vendor, "field 'rdoVendor'", LinearLayout.class);
    target.rdoItem = Utils.findRequiredViewAsType(source, R.id.rdo_item, "field 'rdoItem'", LinearLayout.class);
    // Bound as a plain View, so no type check happens.
    target.universalSort = Utils.findRequiredView(source, R.id.lyt_universal_sort, "field 'universalSort'");
    // For clickable views the lookup and the cast are separate steps, because the found view is
    // both stored in the field and given a listener; the description names both the field and the
    // handler method.
    rootView = Utils.findRequiredView(source, R.id.id_sort_address_change, "field 'defaultAddressChange' and method 'onDefaultAddressChangeClicked'");
    target.defaultAddressChange = Utils.castView(rootView, R.id.id_sort_address_change, "field 'defaultAddressChange'", TextView.class);
    viewSortAddressChange = rootView;
    // The debouncing listener guards against rapid repeated clicks, so a quick double tap reaches
    // the handler only once.
    rootView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDefaultAddressChangeClicked(v);
      }
    });
    target.defaultAddressTitle = Utils.findRequiredViewAsType(source, R.id.id_sort_address_title, "field 'defaultAddressTitle'", TextView.class);
    target.universal_vendoritemSwitch = Utils.findRequiredViewAsType(source, R.id.id_universal_vendorItem, "field 'universal_vendoritemSwitch'", LinearLayout.class);
    target.msortToggle = Utils.findRequiredViewAsType(source, R.id.id_sort_tool_toggle, "field 'msortToggle'", ImageView.class);
    target.mFavToggle = Utils.findRequiredViewAsType(source, R.id.id_sort_by_favorite_icon, "field 'mFavToggle'", ImageView.class);
    target.mDistToggle = Utils.findRequiredViewAsType(source, R.id.id_distance_sort_icon, "field 'mDistToggle'", ImageView.class);
    target.mRelToggle = Utils.findRequiredViewAsType(source, R.id.id_sort_by_relevance_icon, "field 'mRelToggle'", ImageView.class);
    target.txtSortTitle = Utils.findRequiredViewAsType(source, R.id.id_sort_title, "field 'txtSortTitle'", TextView.class);
    target.nameSorter = Utils.findRequiredViewAsType(source, R.id.id_name_sorter, "field 'nameSorter'", RelativeLayout.class);
    // Same pattern as the address view: keep the view, cast it into the field, then attach a
    // debounced click that calls onNameSort.
    rootView = Utils.findRequiredView(source, R.id.id_sort_by_name, "field 'nameSort' and method 'onNameSort'");
    target.nameSort = Utils.castView(rootView, R.id.id_sort_by_name, "field 'nameSort'", TextView.class);
    viewSortByName = rootView;
    rootView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNameSort(v);
      }
    });
    rootView = Utils.findRequiredView(source, R.id.id_sort_by_distance, "field 'distanceSort' and method 'onDistanceSort'");
    target.distanceSort = Utils.castView(rootView, R.id.id_sort_by_distance, "field 'distanceSort'", TextView.class);
    viewSortByDistance = rootView;
    rootView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDistanceSort(v);
      }
    });
    rootView = Utils.findRequiredView(source, R.id.id_sort_by_favorite, "field 'favouriteSort' and method 'onFavoriteSort'");
    target.favouriteSort = Utils.castView(rootView, R.id.id_sort_by_favorite, "field 'favouriteSort'", TextView.class);
    viewSortByFavorite = rootView;
    rootView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFavoriteSort(v);
      }
    });
    rootView = Utils.findRequiredView(source, R.id.id_sort_by_relevance, "field 'relevanceSort' and method 'onRelevanceSort'");
    target.relevanceSort = Utils.castView(rootView, R.id.id_sort_by_relevance, "field 'relevanceSort'", TextView.class);
    viewSortByRelevance = rootView;
    rootView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRelevanceSort(v);
      }
    });
    // The dividers are bound as plain Views, so only their presence is checked.
    target.favDivider = Utils.findRequiredView(source, R.id.id_divider_3, "field 'favDivider'");
    target.nameDivider = Utils.findRequiredView(source, R.id.id_divider_2, "field 'nameDivider'");
    target.vendorItemdivider = Utils.findRequiredView(source, R.id.id_divider_x, "field 'vendorItemdivider'");
    // gotoTop is both a field and a click target wired to ongotoTopClicked.
    rootView = Utils.findRequiredView(source, R.id.id_goto_top, "field 'gotoTop' and method 'ongotoTopClicked'");
    target.gotoTop = Utils.castView(rootView, R.id.id_goto_top, "field 'gotoTop'", ImageView.class);
    viewGotoTop = rootView;
    rootView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ongotoTopClicked(v);
      }
    });
    target.searchEnahncedButton = Utils.findRequiredViewAsType(source, R.id.searchEnahncedButton, "field 'searchEnahncedButton'", ImageView.class);
    target.cartEnahncedButton = Utils.findRequiredViewAsType(source, R.id.cartEnahncedButton, "field 'cartEnahncedButton'", ImageView.class);
    target.actionBarTitle = Utils.findRequiredViewAsType(source, R.id.actionBarTitle, "field 'actionBarTitle'", TextView.class);
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.txt_empty, "field 'mEmptyText'", TextView.class);
    // The ascending and descending bodies are RelativeLayouts whose clicks go to onNameAscClicked
    // and onNameDescClicked.
    rootView = Utils.findRequiredView(source, R.id.id_asc_switch_body, "field 'ascSwitch' and method 'onNameAscClicked'");
    target.ascSwitch = Utils.castView(rootView, R.id.id_asc_switch_body, "field 'ascSwitch'", RelativeLayout.class);
    viewAscSwitchBody = rootView;
    rootView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNameAscClicked(v);
      }
    });
    rootView = Utils.findRequiredView(source, R.id.id_sort_desc_body, "field 'descSwitch' and method 'onNameDescClicked'");
    target.descSwitch = Utils.castView(rootView, R.id.id_sort_desc_body, "field 'descSwitch'", RelativeLayout.class);
    viewSortDescBody = rootView;
    rootView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNameDescClicked(v);
      }
    });
    target.sortShadowBottom = Utils.findRequiredView(source, R.id.sort_shadow_bottom, "field 'sortShadowBottom'");
    target.searchResult = Utils.findRequiredViewAsType(source, R.id.search_result, "field 'searchResult'", LinearLayout.class);
    target.itemTrending = Utils.findRequiredViewAsType(source, R.id.id_item_trending, "field 'itemTrending'", RecyclerView.class);
    target.iv_filter = Utils.findRequiredViewAsType(source, R.id.searchFilter, "field 'iv_filter'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UniversalSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops every view reference the constructor assigned, so the activity no longer points at the
    // bound views.
    target.mRecycleViewRestaurant = null;
    target.mRecycleViewItem = null;
    target.rdoVendor = null;
    target.rdoItem = null;
    target.universalSort = null;
    target.defaultAddressChange = null;
    target.defaultAddressTitle = null;
    target.universal_vendoritemSwitch = null;
    target.msortToggle = null;
    target.mFavToggle = null;
    target.mDistToggle = null;
    target.mRelToggle = null;
    target.txtSortTitle = null;
    target.nameSorter = null;
    target.nameSort = null;
    target.distanceSort = null;
    target.favouriteSort = null;
    target.relevanceSort = null;
    target.favDivider = null;
    target.nameDivider = null;
    target.vendorItemdivider = null;
    target.gotoTop = null;
    target.searchEnahncedButton = null;
    target.cartEnahncedButton = null;
    target.actionBarTitle = null;
    target.mEmptyText = null;
    target.ascSwitch = null;
    target.descSwitch = null;
    target.sortShadowBottom = null;
    target.searchResult = null;
    target.itemTrending = null;
    target.iv_filter = null;

    // Listeners are removed before the view references are dropped. Each anonymous listener holds
    // the final target, so without this the views would keep the activity reachable.
    viewSortAddressChange.setOnClickListener(null);
    viewSortAddressChange = null;
    viewSortByName.setOnClickListener(null);
    viewSortByName = null;
    viewSortByDistance.setOnClickListener(null);
    viewSortByDistance = null;
    viewSortByFavorite.setOnClickListener(null);
    viewSortByFavorite = null;
    viewSortByRelevance.setOnClickListener(null);
    viewSortByRelevance = null;
    viewGotoTop.setOnClickListener(null);
    viewGotoTop = null;
    viewAscSwitchBody.setOnClickListener(null);
    viewAscSwitchBody = null;
    viewSortDescBody.setOnClickListener(null);
    viewSortDescBody = null;
  }
}
