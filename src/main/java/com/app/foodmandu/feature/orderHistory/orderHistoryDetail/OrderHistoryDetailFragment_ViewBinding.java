/*
 * Connects the order history detail layout to an OrderHistoryDetailFragment using ButterKnife: the
 * constructor looks up each required view in the inflated layout, stores it on the fragment's
 * fields, and attaches debounced click listeners that forward taps to the fragment's handler
 * methods. The 11 clickable views are also kept in this object's own fields so unbind can detach
 * their listeners later. Calls must go in order: construct once per inflated view, then call
 * unbind exactly once; a second unbind throws. Both steps run against the same fragment instance
 * held in target.
 */
package com.app.foodmandu.feature.orderHistory.orderHistoryDetail;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.foodmandu.R;
import com.app.foodmandu.util.customView.FadingTextView;

/**
 * Holds the link between one fragment and one inflated view tree; a new instance is needed each
 * time the layout is inflated, because the stored views belong to that specific tree.
 */
public class OrderHistoryDetailFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks that bindings have already
   * been released and is what makes a repeated unbind fail.
   */
  private OrderHistoryDetailFragment target;

  /**
   * Each of these fields keeps a view that received a click listener, so unbind can reach it even
   * after the matching fragment field is nulled, or when no fragment field exists at all.
   */
  private View btnTrackOrderView;

  private View lytCallRiderView;

  private View lytCallSupportView;

  private View lytChatSupportView;

  private View btnCancelOrderView;

  private View imgShowItemsView;

  private View imgHideItemsView;

  private View imgBookmarkView;

  private View imgHomeView;

  private View lytItemsOrderedView;

  private View btnReorderView;

  /**
   * Must run on the main thread because it touches views and sets listeners. Every lookup is
   * required: if any ID is absent from source, or has the wrong class, ButterKnife throws
   * IllegalStateException and construction stops partway, leaving earlier fragment fields set and
   * later ones untouched.
   */
  @UiThread
  public OrderHistoryDetailFragment_ViewBinding(final OrderHistoryDetailFragment target,
      View source) {
    this.target = target;

    // Reused for every view that needs both a field and a listener, so the same found instance is
    // cast, stored and given its listener without a second lookup.
    View view;
    // The quoted description is only used in the exception message when the view is missing or
    // mistyped, so a failure names which fragment field could not be bound.
    target.srlOrderDetail = Utils.findRequiredViewAsType(source, R.id.srlOrderDetail, "field 'srlOrderDetail'", SwipeRefreshLayout.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nsvOrderHistoryDetail, "field 'nestedScrollView'", NestedScrollView.class);
    target.txtEmpty = Utils.findRequiredViewAsType(source, R.id.txtEmpty, "field 'txtEmpty'", TextView.class);
    target.lytContent = Utils.findRequiredViewAsType(source, R.id.lytContent, "field 'lytContent'", LinearLayout.class);
    target.imgRestaurantImage = Utils.findRequiredViewAsType(source, R.id.imgRestaurantImage, "field 'imgRestaurantImage'", ImageView.class);
    target.txtRestaurantName = Utils.findRequiredViewAsType(source, R.id.txtRestaurantName, "field 'txtRestaurantName'", TextView.class);
    target.txtRestaurantLocation = Utils.findRequiredViewAsType(source, R.id.txtRestaurantLocation, "field 'txtRestaurantLocation'", TextView.class);
    target.txtOrderNo = Utils.findRequiredViewAsType(source, R.id.txtOrderNo, "field 'txtOrderNo'", TextView.class);
    target.txtOrderDate = Utils.findRequiredViewAsType(source, R.id.txtOrderDate, "field 'txtOrderDate'", TextView.class);
    target.txtTotal = Utils.findRequiredViewAsType(source, R.id.txtTotal, "field 'txtTotal'", TextView.class);
    target.imgOrderStatus = Utils.findRequiredViewAsType(source, R.id.imgOrderStatus, "field 'imgOrderStatus'", ImageView.class);
    // Found as a plain View first so one lookup serves both the typed fragment field and the
    // listener target; the description mentions the handler method so a missing view reports both
    // uses.
    view = Utils.findRequiredView(source, R.id.btnTrackOrder, "field 'btnTrackOrder' and method 'onTrackOrderClicked'");
    target.btnTrackOrder = Utils.castView(view, R.id.btnTrackOrder, "field 'btnTrackOrder'", Button.class);
    btnTrackOrderView = view;
    // The listener captures the final constructor parameter target, not this.target, so it keeps
    // pointing at the fragment until unbind removes the listener. DebouncingOnClickListener drops
    // rapid repeated clicks, so a quick double tap on this button calls onTrackOrderClicked once
    // rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTrackOrderClicked();
      }
    });
    target.lytOrderStatus = Utils.findRequiredViewAsType(source, R.id.lytOrderStatus, "field 'lytOrderStatus'", RelativeLayout.class);
    // Bound without a type check because the fragment field is declared as a plain View, so any
    // view class at this ID is accepted.
    target.lytOrderStatusSeparator = Utils.findRequiredView(source, R.id.lytOrderStatusSeparator, "field 'lytOrderStatusSeparator'");
    target.imgDeliveryBoy = Utils.findRequiredViewAsType(source, R.id.imgDeliveryBoy, "field 'imgDeliveryBoy'", ImageView.class);
    target.txtDeliveryBoyName = Utils.findRequiredViewAsType(source, R.id.txtDeliveryBoyName, "field 'txtDeliveryBoyName'", TextView.class);
    target.txtDeliveryBoyDetail = Utils.findRequiredViewAsType(source, R.id.txtDeliveryBoyDetail, "field 'txtDeliveryBoyDetail'", TextView.class);
    // Same find, cast, store and listen sequence as the track order button, here routing taps on
    // the rider call row to onBtnCallRiderClicked.
    view = Utils.findRequiredView(source, R.id.lytCallRider, "field 'lytCallRider' and method 'onBtnCallRiderClicked'");
    target.lytCallRider = Utils.castView(view, R.id.lytCallRider, "field 'lytCallRider'", RelativeLayout.class);
    lytCallRiderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCallRiderClicked();
      }
    });
    target.lytTrackOrder = Utils.findRequiredViewAsType(source, R.id.lytTrackOrder, "field 'lytTrackOrder'", RelativeLayout.class);
    target.txtItemsOrdered = Utils.findRequiredViewAsType(source, R.id.txtItemsOrdered, "field 'txtItemsOrdered'", TextView.class);
    // A missing or non-RecyclerView view at this ID fails construction like every other required
    // lookup; no adapter or layout manager is set here, so the fragment has to supply them.
    target.rcvshoppingCartItem = Utils.findRequiredViewAsType(source, R.id.rcvshoppingCartItem, "field 'rcvshoppingCartItem'", RecyclerView.class);
    target.txtNoItems = Utils.findRequiredViewAsType(source, R.id.txtNoItems, "field 'txtNoItems'", TextView.class);
    target.rcvTotals = Utils.findRequiredViewAsType(source, R.id.rcvTotals, "field 'rcvTotals'", RecyclerView.class);
    target.txtDeliverTo = Utils.findRequiredViewAsType(source, R.id.txt_deliver_to, "field 'txtDeliverTo'", TextView.class);
    target.txtSpecialInstruction = Utils.findRequiredViewAsType(source, R.id.txt_special_instruction, "field 'txtSpecialInstruction'", TextView.class);
    target.txtCustomerSupport = Utils.findRequiredViewAsType(source, R.id.txtCustomerSupport, "field 'txtCustomerSupport'", TextView.class);
    // Support call and chat rows follow the same pattern, each with its own retained view field so
    // their listeners can be cleared independently.
    view = Utils.findRequiredView(source, R.id.lytCallSupport, "field 'lytCallSupport' and method 'onCallSupportClicked'");
    target.lytCallSupport = Utils.castView(view, R.id.lytCallSupport, "field 'lytCallSupport'", RelativeLayout.class);
    lytCallSupportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCallSupportClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.lytChatSupport, "field 'lytChatSupport' and method 'onChatSupportClicked'");
    target.lytChatSupport = Utils.castView(view, R.id.lytChatSupport, "field 'lytChatSupport'", RelativeLayout.class);
    lytChatSupportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChatSupportClicked();
      }
    });
    target.lytOrderRepeat = Utils.findRequiredViewAsType(source, R.id.lytOrderRepeat, "field 'lytOrderRepeat'", LinearLayout.class);
    target.txtOrderStart = Utils.findRequiredViewAsType(source, R.id.txtOrderStart, "field 'txtOrderStart'", TextView.class);
    target.txtOrderTime = Utils.findRequiredViewAsType(source, R.id.txtOrderTime, "field 'txtOrderTime'", TextView.class);
    target.txtOrderEnd = Utils.findRequiredViewAsType(source, R.id.txtOrderEnd, "field 'txtOrderEnd'", TextView.class);
    target.lytOrderRating = Utils.findRequiredViewAsType(source, R.id.lytOrderRating, "field 'lytOrderRating'", FrameLayout.class);
    target.lytRateOrder = Utils.findRequiredViewAsType(source, R.id.lytRateOrder, "field 'lytRateOrder'", FrameLayout.class);
    target.lytRatedOrder = Utils.findRequiredViewAsType(source, R.id.lytRatedOrder, "field 'lytRatedOrder'", FrameLayout.class);
    target.rtbRatedOrder = Utils.findRequiredViewAsType(source, R.id.rtbRatedOrder, "field 'rtbRatedOrder'", RatingBar.class);
    target.lytFeedbackSeparator = Utils.findRequiredView(source, R.id.lytFeedbackSeparator, "field 'lytFeedbackSeparator'");
    // Cast to the app's FadingTextView, so the layout must declare that exact class, or a
    // subclass, at this ID; a plain TextView would fail the cast.
    target.txtFeedback = Utils.findRequiredViewAsType(source, R.id.txtFeedback, "field 'txtFeedback'", FadingTextView.class);
    target.lytCancelOrder = Utils.findRequiredViewAsType(source, R.id.lytCancelOrder, "field 'lytCancelOrder'", LinearLayout.class);
    // The cancel button's taps reach onCancelOrderClicked through the debounced listener, so a
    // quick double tap produces a single cancellation call from this binding.
    view = Utils.findRequiredView(source, R.id.btnCancelOrder, "field 'btnCancelOrder' and method 'onCancelOrderClicked'");
    target.btnCancelOrder = Utils.castView(view, R.id.btnCancelOrder, "field 'btnCancelOrder'", Button.class);
    btnCancelOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelOrderClicked();
      }
    });
    target.txtOrderStatusHeader = Utils.findRequiredViewAsType(source, R.id.txtOrderStatusHeader, "field 'txtOrderStatusHeader'", TextView.class);
    target.txtCancelReason = Utils.findRequiredViewAsType(source, R.id.txtCancelReason, "field 'txtCancelReason'", TextView.class);
    target.txtPaymentMethod = Utils.findRequiredViewAsType(source, R.id.txtPaymentMethod, "field 'txtPaymentMethod'", TextView.class);
    target.txtDeliverDate = Utils.findRequiredViewAsType(source, R.id.txtDeliverDate, "field 'txtDeliverDate'", TextView.class);
    target.lytDays = Utils.findRequiredViewAsType(source, R.id.lytDays, "field 'lytDays'", LinearLayout.class);
    target.lytDeliveryBoy = Utils.findRequiredViewAsType(source, R.id.lytDeliveryBoy, "field 'lytDeliveryBoy'", RelativeLayout.class);
    target.lytDeliverySeparator = Utils.findRequiredView(source, R.id.lytDeliverySeparator, "field 'lytDeliverySeparator'");
    // Seven day labels are bound to separate fields, one per weekday from Sunday to Saturday,
    // matched to the id_sun through id_sat views in the layout.
    target.sunday = Utils.findRequiredViewAsType(source, R.id.id_sun, "field 'sunday'", TextView.class);
    target.monday = Utils.findRequiredViewAsType(source, R.id.id_mon, "field 'monday'", TextView.class);
    target.tuesday = Utils.findRequiredViewAsType(source, R.id.id_tue, "field 'tuesday'", TextView.class);
    target.wednesday = Utils.findRequiredViewAsType(source, R.id.id_wed, "field 'wednesday'", TextView.class);
    target.thursday = Utils.findRequiredViewAsType(source, R.id.id_thu, "field 'thursday'", TextView.class);
    target.friday = Utils.findRequiredViewAsType(source, R.id.id_fri, "field 'friday'", TextView.class);
    target.saturday = Utils.findRequiredViewAsType(source, R.id.id_sat, "field 'saturday'", TextView.class);
    target.linItemDetail = Utils.findRequiredViewAsType(source, R.id.linItemDetail, "field 'linItemDetail'", LinearLayout.class);
    // The show and hide item icons get separate handlers, onShowItemClicked and onHideItemClicked;
    // which of them is visible is left to the fragment.
    view = Utils.findRequiredView(source, R.id.imgShowItems, "field 'imgShowItems' and method 'onShowItemClicked'");
    target.imgShowItems = Utils.castView(view, R.id.imgShowItems, "field 'imgShowItems'", ImageView.class);
    imgShowItemsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowItemClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgHideItems, "field 'imgHideItems' and method 'onHideItemClicked'");
    target.imgHideItems = Utils.castView(view, R.id.imgHideItems, "field 'imgHideItems'", ImageView.class);
    imgHideItemsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHideItemClicked();
      }
    });
    target.lytReorder = Utils.findRequiredViewAsType(source, R.id.lytReorder, "field 'lytReorder'", RelativeLayout.class);
    target.lytOverlay = Utils.findRequiredViewAsType(source, R.id.lytOverlay, "field 'lytOverlay'", FrameLayout.class);
    target.txtOverlay = Utils.findRequiredViewAsType(source, R.id.txtOverlay, "field 'txtOverlay'", TextView.class);
    // The bookmark icon is both stored and made clickable, so unbind clears it in both places.
    view = Utils.findRequiredView(source, R.id.imgBookmark, "field 'imgBookmark' and method 'onImgBookmarkClicked'");
    target.imgBookmark = Utils.castView(view, R.id.imgBookmark, "field 'imgBookmark'", ImageView.class);
    imgBookmarkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImgBookmarkClicked();
      }
    });
    // It has no click handler.
    target.txvTitleBar = Utils.findRequiredViewAsType(source, R.id.txvTitleBar, "field 'txvTitleBar'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imgHome, "field 'imgHome' and method 'onHomeClicked'");
    target.imgHome = Utils.castView(view, R.id.imgHome, "field 'imgHome'", ImageView.class);
    imgHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHomeClicked();
      }
    });
    // Only the listener is bound here: the fragment gets no field for this view, so
    // lytItemsOrderedView is the only reference unbind can use to detach it.
    view = Utils.findRequiredView(source, R.id.lytItemsOrdered, "method 'onItemsOrderedClicked'");
    lytItemsOrderedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemsOrderedClicked();
      }
    });
    // Like the items row, the reorder button is bound for its click only; the fragment reaches it,
    // if at all, through lytReorder or its own lookups.
    view = Utils.findRequiredView(source, R.id.btnReorder, "method 'onReorderClicked'");
    btnReorderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReorderClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderHistoryDetailFragment target = this.target;
    // Guards against a second call: after the first unbind this.target is null, so calling again
    // throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets so the guard above already fails for any later call, even if
    // one of the steps below throws.
    this.target = null;

    // Each view field that the constructor filled on the fragment is reset to null here, so code
    // in the fragment that runs after unbind sees null rather than a detached view.
    target.srlOrderDetail = null;
    target.nestedScrollView = null;
    target.txtEmpty = null;
    target.lytContent = null;
    target.imgRestaurantImage = null;
    target.txtRestaurantName = null;
    target.txtRestaurantLocation = null;
    target.txtOrderNo = null;
    target.txtOrderDate = null;
    target.txtTotal = null;
    target.imgOrderStatus = null;
    target.btnTrackOrder = null;
    target.lytOrderStatus = null;
    target.lytOrderStatusSeparator = null;
    target.imgDeliveryBoy = null;
    target.txtDeliveryBoyName = null;
    target.txtDeliveryBoyDetail = null;
    target.lytCallRider = null;
    target.lytTrackOrder = null;
    target.txtItemsOrdered = null;
    target.rcvshoppingCartItem = null;
    target.txtNoItems = null;
    target.rcvTotals = null;
    target.txtDeliverTo = null;
    target.txtSpecialInstruction = null;
    target.txtCustomerSupport = null;
    target.lytCallSupport = null;
    target.lytChatSupport = null;
    target.lytOrderRepeat = null;
    target.txtOrderStart = null;
    target.txtOrderTime = null;
    target.txtOrderEnd = null;
    target.lytOrderRating = null;
    target.lytRateOrder = null;
    target.lytRatedOrder = null;
    target.rtbRatedOrder = null;
    target.lytFeedbackSeparator = null;
    target.txtFeedback = null;
    target.lytCancelOrder = null;
    target.btnCancelOrder = null;
    target.txtOrderStatusHeader = null;
    target.txtCancelReason = null;
    target.txtPaymentMethod = null;
    target.txtDeliverDate = null;
    target.lytDays = null;
    target.lytDeliveryBoy = null;
    target.lytDeliverySeparator = null;
    target.sunday = null;
    target.monday = null;
    target.tuesday = null;
    target.wednesday = null;
    target.thursday = null;
    target.friday = null;
    target.saturday = null;
    target.linItemDetail = null;
    target.imgShowItems = null;
    target.imgHideItems = null;
    target.lytReorder = null;
    target.lytOverlay = null;
    target.txtOverlay = null;
    target.imgBookmark = null;
    target.txvTitleBar = null;
    target.imgHome = null;

    // Removing the listeners breaks the reference from each view to its anonymous listener, which
    // holds the fragment; without this, the view tree would keep the fragment reachable.
    btnTrackOrderView.setOnClickListener(null);
    btnTrackOrderView = null;
    lytCallRiderView.setOnClickListener(null);
    lytCallRiderView = null;
    lytCallSupportView.setOnClickListener(null);
    lytCallSupportView = null;
    lytChatSupportView.setOnClickListener(null);
    lytChatSupportView = null;
    btnCancelOrderView.setOnClickListener(null);
    btnCancelOrderView = null;
    imgShowItemsView.setOnClickListener(null);
    imgShowItemsView = null;
    imgHideItemsView.setOnClickListener(null);
    imgHideItemsView = null;
    imgBookmarkView.setOnClickListener(null);
    imgBookmarkView = null;
    imgHomeView.setOnClickListener(null);
    imgHomeView = null;
    // The items row and reorder button have no fragment field, so these two lines are the only
    // place their listeners are released.
    lytItemsOrderedView.setOnClickListener(null);
    lytItemsOrderedView = null;
    btnReorderView.setOnClickListener(null);
    btnReorderView = null;
  }
}
