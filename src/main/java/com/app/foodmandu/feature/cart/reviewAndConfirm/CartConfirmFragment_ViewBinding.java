/*
 * Connects CartConfirmFragment to its inflated layout through Butter Knife. The constructor looks
 * up each view in source by id, casts it to the field's type and stores it on the fragment. It
 * also attaches click listeners that call the fragment's handler methods. The views that carry
 * listeners are kept in this object's own fields. unbind reverses the work, nulling the fragment's
 * view fields and then detaching each listener, and may be called only once per binding.
 */
package com.app.foodmandu.feature.cart.reviewAndConfirm;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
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

public class CartConfirmFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields get filled in. It stays set until unbind, which uses null here to
     * detect a second call.
     */
    private CartConfirmFragment target;
    /**
     * Each of these five fields keeps one clickable view so unbind can detach the listener set on
     * it. The constructor fills them and unbind clears them.
     */
    private View   view7f0900e1;
    private View view7f0902be;
    private View view7f0900c1;
    private View view7f090105;
    private View view7f090070;

    /**
     * Must run on the UI thread with source already inflated. Every lookup searches source, so
     * each id must exist in that view hierarchy. A missing id makes Butter Knife's Utils throw,
     * and the quoted string names the field and method in that error.
     */
    @UiThread
    public CartConfirmFragment_ViewBinding(CartConfirmFragment target, View source) {
        this.target = target;

        // Reused for each clickable view. It holds the found view while the view is cast into the
        // target field, stored in its view7f field and given a listener.
        View view;
        // findRequiredViewAsType both finds and casts, so a view whose class does not match the
        // requested type fails here rather than later inside the fragment.
        target.mRestaurantLayout = Utils.findRequiredViewAsType(source, R.id.layout_restaurant, "field 'mRestaurantLayout'", LinearLayout.class);
        target.mFoodListRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mFoodListRecyclerView'", RecyclerView.class);
        target.mSubTotalRecylerView = Utils.findRequiredViewAsType(source, R.id.subTotal_recyclerView, "field 'mSubTotalRecylerView'", RecyclerView.class);
        target.mRestaurantLocation = Utils.findRequiredViewAsType(source, R.id.txt_restaurant_location, "field 'mRestaurantLocation'", TextView.class);
        target.mRestaurantName = Utils.findRequiredViewAsType(source, R.id.txt_restaurant_name, "field 'mRestaurantName'", TextView.class);
        target.imgRestaurantImage = Utils.findRequiredViewAsType(source, R.id.imgRestaurantImage, "field 'imgRestaurantImage'", ImageView.class);
        target.mRestaurantMinOrder = Utils.findRequiredViewAsType(source, R.id.txt_restaurant_min_order, "field 'mRestaurantMinOrder'", TextView.class);
        target.txvDeliveryHour = Utils.findRequiredViewAsType(source, R.id.txvDeliveryHour, "field 'txvDeliveryHour'", TextView.class);
        target.mDeliverLayout = Utils.findRequiredViewAsType(source, R.id.layout_deliver, "field 'mDeliverLayout'", LinearLayout.class);
        target.mPickupLayout = Utils.findRequiredViewAsType(source, R.id.layout_pickup, "field 'mPickupLayout'", LinearLayout.class);
        target.layoutConfirmOrder = Utils.findRequiredViewAsType(source, R.id.layout_confirm_order, "field 'layoutConfirmOrder'", FrameLayout.class);
        target.layoutCouponContainer = Utils.findRequiredViewAsType(source, R.id.layout_coupon, "field 'layoutCouponContainer'", FrameLayout.class);
        target.layoutConfirmBtn = Utils.findRequiredViewAsType(source, R.id.lyt_confirm, "field 'layoutConfirmBtn'", LinearLayout.class);
        // btn_confirm is fetched as a raw view first because it is both stored as btnConfirm and
        // given a click listener. castView then checks that it is a Button.
        view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'OnConfirmBtnClicked'");
        target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
        this.view7f0900e1 = view;
        // DebouncingOnClickListener drops a click that arrives while a previous one is still
        // pending, so a quick double tap calls OnConfirmBtnClicked only once. The tapped view is
        // passed on.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnConfirmBtnClicked(p0);
            }
        });
        target.txtDeliverTo = Utils.findRequiredViewAsType(source, R.id.txt_deliver_to, "field 'txtDeliverTo'", TextView.class);
        target.txtAddressTitle = Utils.findRequiredViewAsType(source, R.id.txtAddressTitle, "field 'txtAddressTitle'", TextView.class);
        target.txtPaymentOption = Utils.findRequiredViewAsType(source, R.id.txt_payment_option, "field 'txtPaymentOption'", TextView.class);
        target.imgPaymentMethod = Utils.findRequiredViewAsType(source, R.id.imgPaymentMethod, "field 'imgPaymentMethod'", ImageView.class);
        target.txtSpecialInstruction = Utils.findRequiredViewAsType(source, R.id.txt_special_instruction, "field 'txtSpecialInstruction'", TextView.class);
        target.txtDeliverDate = Utils.findRequiredViewAsType(source, R.id.txt_deliver_date, "field 'txtDeliverDate'", TextView.class);
        target.txtDeliveryTime = Utils.findRequiredViewAsType(source, R.id.txtDeliveryTime, "field 'txtDeliveryTime'", TextView.class);
        target.orderType = Utils.findRequiredViewAsType(source, R.id.lbl_deliver_date, "field 'orderType'", TextView.class);
        target.edtCouponReward = Utils.findRequiredViewAsType(source, R.id.edtCouponReward, "field 'edtCouponReward'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_coupon_reward, "field 'applyCouponBtn' and method 'onApplyClicked'");
        target.applyCouponBtn = Utils.castView(view, R.id.btn_coupon_reward, "field 'applyCouponBtn'", Button.class);
        this.view7f0902be = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onApplyClicked(p0);
            }
        });
        // No type is given, so viewConfirmDays is kept as a plain View with no cast.
        target.viewConfirmDays = Utils.findRequiredView(source, R.id.id_confirmOrderDays, "field 'viewConfirmDays'");
        view = Utils.findRequiredView(source, R.id.lytConfirmWithoutCall, "field 'lytConfirmWithoutCall' and method 'onLytConfirmWithoutCallClicked'");
        target.lytConfirmWithoutCall = Utils.castView(view, R.id.lytConfirmWithoutCall, "field 'lytConfirmWithoutCall'", RelativeLayout.class);
        this.view7f0900c1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Unlike the confirm and coupon handlers, this handler is called without the
                // clicked view.
                target.onLytConfirmWithoutCallClicked();
            }
        });
        target.txtConfirmWithoutCall = Utils.findRequiredViewAsType(source, R.id.txtConfirmWithoutCall, "field 'txtConfirmWithoutCall'", TextView.class);
        target.chkNoCall = Utils.findRequiredViewAsType(source, R.id.chkNoCall, "field 'chkNoCall'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.lytShowRecommendedItem, "field 'lytShowRecommendedItem' and method 'OnShowRecommendedItemClicked'");
        target.lytShowRecommendedItem = Utils.castView(view, R.id.lytShowRecommendedItem, "field 'lytShowRecommendedItem'", FrameLayout.class);
        this.view7f090105 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnShowRecommendedItemClicked();
            }
        });
        target.txtShowRecommendedItem = Utils.findRequiredViewAsType(source, R.id.txtShowRecommendedItem, "field 'txtShowRecommendedItem'", TextView.class);
        target.txvTitleBar = Utils.findRequiredViewAsType(source, R.id.txvTitleBar, "field 'txvTitleBar'", TextView.class);
        target.imgHome = Utils.findRequiredViewAsType(source, R.id.imgHome, "field 'imgHome'", ImageView.class);
        target.imgBookmark = Utils.findRequiredViewAsType(source, R.id.imgBookmark, "field 'imgBookmark'", ImageView.class);
        // lytAddMore is bound to a method only. No target field receives it, and view7f090070 is
        // the only reference kept for unbind.
        view = Utils.findRequiredView(source, R.id.lytAddMore, "method 'onAddMoreClicked'");
        this.view7f090070 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddMoreClicked();
            }
        });
    }

    /**
     * Call once, after the fragment is done with its views. A second call throws because the first
     * call nulled target.
     */
    @Override
    @CallSuper
    public void unbind() {
        CartConfirmFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before anything else, so the null check above catches repeat calls even if a
        // later line throws.
        this.target = null;

        // After this block the fragment holds no views, so any fragment code that runs after
        // unbind must expect these fields to be null.
        target.mRestaurantLayout = null;
        target.mFoodListRecyclerView = null;
        target.mSubTotalRecylerView = null;
        target.mRestaurantLocation = null;
        target.mRestaurantName = null;
        target.imgRestaurantImage = null;
        target.mRestaurantMinOrder = null;
        target.txvDeliveryHour = null;
        target.mDeliverLayout = null;
        target.mPickupLayout = null;
        target.layoutConfirmOrder = null;
        target.layoutCouponContainer = null;
        target.layoutConfirmBtn = null;
        target.btnConfirm = null;
        target.txtDeliverTo = null;
        target.txtAddressTitle = null;
        target.txtPaymentOption = null;
        target.imgPaymentMethod = null;
        target.txtSpecialInstruction = null;
        target.txtDeliverDate = null;
        target.txtDeliveryTime = null;
        target.orderType = null;
        target.edtCouponReward = null;
        target.applyCouponBtn = null;
        target.viewConfirmDays = null;
        target.lytConfirmWithoutCall = null;
        target.txtConfirmWithoutCall = null;
        target.chkNoCall = null;
        target.lytShowRecommendedItem = null;
        target.txtShowRecommendedItem = null;
        target.txvTitleBar = null;
        target.imgHome = null;
        target.imgBookmark = null;

        // Removing each listener breaks the link from the views to the anonymous listeners, which
        // capture target. After this, the five views no longer call into the fragment.
        this.view7f0900e1.setOnClickListener(null);
        this.view7f0900e1 = null;
        this.view7f0902be.setOnClickListener(null);
        this.view7f0902be = null;
        this.view7f0900c1.setOnClickListener(null);
        this.view7f0900c1 = null;
        this.view7f090105.setOnClickListener(null);
        this.view7f090105 = null;
        this.view7f090070.setOnClickListener(null);
        this.view7f090070 = null;
    }
}
