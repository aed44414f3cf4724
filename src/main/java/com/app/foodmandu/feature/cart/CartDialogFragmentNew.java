/*
 * Shows a dialog for adding one menu item to the cart, with its name, description, prices,
 * category path, restaurant warning, favourite icon and image. The item and restaurant arrive as
 * Serializable arguments in onCreate. onViewCreated takes the Food from the FoodMenu and builds a
 * CartSaveHelper for it, so onCreate must have found arguments before the view is created. Add to
 * cart first syncs the item with the server through ShoppingCartSyncService. Only on sync success
 * does the helper save it locally, and cartSaved, the listener method given to the helper, closes
 * the dialog. Favourite taps flip the icon at once and flip it back if the server reports failure.
 */
package com.app.foodmandu.feature.cart;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.foodmandu.Log.Logger;
import com.app.foodmandu.R;
import com.app.foodmandu.feature.base.BaseDialogFragment;
import com.app.foodmandu.feature.cart.util.CartSaveHelper;
import com.app.foodmandu.feature.http.FavouriteHttpService;
import com.app.foodmandu.feature.http.ShoppingCartSyncService;
import com.app.foodmandu.feature.login.LoginActivity;
import com.app.foodmandu.model.Food;
import com.app.foodmandu.model.FoodMenu;
import com.app.foodmandu.model.Restaurant;
import com.app.foodmandu.model.event.CartChangeEvent;
import com.app.foodmandu.model.event.FavouriteEvent;
import com.app.foodmandu.model.listener.CartSaveListener;
import com.app.foodmandu.util.KeyboardUtils;
import com.app.foodmandu.util.StrikeThroughText;
import com.app.foodmandu.util.Util;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.Objects;

public class CartDialogFragmentNew extends BaseDialogFragment implements CartSaveListener,
        FavouriteHttpService.FavouriteUnFavouriteListener, ShoppingCartSyncService.ShoppingCartSyncListener {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * These view fields are set by the binder after inflation and set back to null when it
     * unbinds.
     */
    @BindView(R.id.edt_note)
    EditText commentEditText;
    @BindView(R.id.txt_quantity)
    TextView quantityTextView;
    @BindView(R.id.img_fav)
    ImageView imgFav;
    @BindView(R.id.txt_food_name)
    TextView foodNameTextView;
    @BindView(R.id.txt_food_desc)
    TextView foodDescriptionTextView;
    @BindView(R.id.txt_food_price)
    TextView totalPriceTextView;
    @BindView(R.id.txt_food_oldprice)
    TextView oldPriceTextView;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    @BindView(R.id.whole)
    LinearLayout mWhole;
    @BindView(R.id.img_food)
    ImageView imgFood;
    @BindView(R.id.cart_edit_close)
    ImageView cartEditClose;
    @BindView(R.id.lytItemAddWarning)
    LinearLayout lytItemAddWarning;
    @BindView(R.id.edtItemAddWarning)
    TextView edtItemAddWarning;
    @BindView(R.id.txvProductCategoryTree)
    TextView txvProductCategoryTree;
    /**
     * Built in onViewCreated from the same food and restaurant; it does the local save only after
     * the server sync succeeds.
     */
    private CartSaveHelper mCartSaveHelper;

    private FoodMenu mFoodMenu;
    /**
     * The shared item object: the add and favourite handlers write the comment, quantity,
     * restaurant id and favourite flag onto it before sending it.
     */
    private Food food;
    private Restaurant restaurant;


    @OnClick(R.id.btn_cancel)
    public void cancelClick(LinearLayout v) {
        getDialog().dismiss();
    }


    @OnClick(R.id.btn_add_to_cart)
    public void addToCartClick(LinearLayout v) {

        // The note, quantity and restaurant id are copied onto food before the sync because the
        // service is given the food object itself.
        food.setComment(commentEditText.getText().toString());

        // The quantity text is always a whole number kept by plusClicked and minusClicked, so for
        // example "3" becomes 3.0.
        food.setQuantity(Float.valueOf(quantityTextView.getText().toString()));
        food.setRestaurantId(restaurant.getRestaurantId());

        // A logged-out user is sent to login and the host activity finishes, so the cart is left
        // unchanged.
        if (Util.getLoginStatus()) {
            // This progress dialog is dismissed in onCartSyncSuccess or onCartSyncFail.
            Util.showProgressDialog("", getActivity());
            ShoppingCartSyncService.changeCartItem(getActivity(), food, this);
        } else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            getActivity().finish();
        }
    }

    /**
     * Both objects travel in the argument Bundle, so a fragment the framework recreates still gets
     * them back in onCreate.
     */
    public static CartDialogFragmentNew newInstance(FoodMenu foodmenu, Restaurant restaurant) {
        CartDialogFragmentNew fragment = new CartDialogFragmentNew();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, foodmenu);
        args.putSerializable(ARG_PARAM2, restaurant);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework needs this constructor to recreate the fragment; the state comes back through
     * the arguments.
     */
    public CartDialogFragmentNew() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mFoodMenu stays null, so callers are expected to create the fragment
        // through newInstance.
        if (getArguments() != null) {
            mFoodMenu = (FoodMenu) getArguments().getSerializable(ARG_PARAM1);
            restaurant = (Restaurant) getArguments().getSerializable(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be requested before any content is added, so this runs before
        // inflation; requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.cart_dialog_fragment, container);
        ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        food = mFoodMenu.getFood();
        mCartSaveHelper = new CartSaveHelper(food, restaurant);
        // With this listener set, the helper's save result reaches cartSaved.
        mCartSaveHelper.mCartSaveListener = this;
        foodNameTextView.setText(Html.fromHtml(food.getName()));

        setItemAddWarning();

        // The description shows only when it is not blank and is not the literal text "null" in
        // any letter case.
        if (food.getDescription().trim().length() > 0 && !food.getDescription().equalsIgnoreCase("null")) {
            foodDescriptionTextView.setVisibility(View.VISIBLE);
            foodDescriptionTextView.setText(Html.fromHtml(food.getDescription()));
        } else {
            foodDescriptionTextView.setVisibility(View.GONE);
        }
        // The quantity restarts at 1 each time the view is built, and the price shows the unit
        // price, which the plus and minus buttons don't change. A price of 250 shows as the
        // currency text followed by "250.00".
        quantityTextView.setText("1");
        totalPriceTextView.setText(getString(R.string.txtCurrency) + String.format("%.2f", food.getPrice()));

        if(food.getCategoryTree() != null && !food.getCategoryTree().isEmpty()){
            txvProductCategoryTree.setVisibility(View.VISIBLE);
            txvProductCategoryTree.setText(food.getCategoryTree());
        }else{
            txvProductCategoryTree.setVisibility(View.GONE);
        }

        // An old price of 0 means there is no discount, so the view is hidden; otherwise it is
        // faded and struck through.
        if (food.getOldprice() != 0) {
            oldPriceTextView.setAlpha(0.5f);
            oldPriceTextView.setText(getString(R.string.txtCurrency) + String.format("%.2f", food.getOldprice()));
            StrikeThroughText.setStrikeThrough(oldPriceTextView);
        } else
            oldPriceTextView.setVisibility(View.GONE);

        setFavourite();
        setFoodImage();
        KeyboardUtils keyboardUtils = new KeyboardUtils(getActivity());
        keyboardUtils.hideKeyboard(mWhole);
    }


    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // The transaction uses commit(), which throws if state has already been saved. The
        // exception is printed and the dialog just doesn't appear.
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(this, tag);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setFoodImage() {
        // A null or empty URL hides the image; otherwise Picasso loads it and uses the same
        // placeholder while loading and on error.
        if (food.getFoodImage() == null || food.getFoodImage().isEmpty()) {
            imgFood.setVisibility(View.GONE);
        } else {
            Picasso.get().load(food.getFoodImage())
                    .placeholder(R.drawable.ic_placeholder_fooditem)
                    .error(R.drawable.ic_placeholder_fooditem)
                    .into(imgFood);
            setFoodImgHeight();
        }

    }

    // Sizes the food image to half the dialog width once the dialog is laid out
    private void setFoodImgHeight() {
        // The height is set once the decor view has a width: a decor width of 1080 gives 540.0, so
        // the height is 540.
        final View v = getDialog().getWindow().getDecorView();
        ViewTreeObserver vto = v.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            float screenWidth = getDialog().getWindow().getDecorView().getWidth() / 2.0f;
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imgFood.getLayoutParams();
                            layoutParams.height = (int) screenWidth;
                            imgFood.setLayoutParams(layoutParams);
                            // The listener removes itself so the height is set only after the
                            // first layout pass.
                            v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
            );
        }
    }

    private void setFavourite() {
        // A logged-in user's icon follows the locally stored copy of the food when one exists by
        // id, and the passed-in food otherwise; logged-out users get no icon.
        if (Util.getLoginStatus()) {
            Food localfood = Food.getFoodById(food.getFoodId());

            if (localfood != null)
                imgFav.setImageResource((!localfood.isFavourite()) ? R.drawable.ic_res_fav : R.drawable.ic_res_fav_colored);
            else
                imgFav.setImageResource((!food.isFavourite()) ? R.drawable.ic_res_fav : R.drawable.ic_res_fav_colored);
        } else {
            imgFav.setVisibility(View.GONE);

        }

    }

    @OnClick(R.id.img_plus)
    public void plusClicked(ImageView v) {
        int q = Integer.parseInt(quantityTextView.getText().toString());
        // There is no upper limit on the quantity.
        q++;
        quantityTextView.setText(String.valueOf(q));
    }

    @OnClick(R.id.img_minus)
    public void minusClicked(ImageView v) {
        int q = Integer.parseInt(quantityTextView.getText().toString());

        // The quantity never goes below 1: 2 becomes 1, and at 1 the tap does nothing.
        if (q != 1) {
            q--;
            quantityTextView.setText(String.valueOf(q));

        }
    }

    @OnClick(R.id.cart_edit_close)
    public void cartEditCloseClicked(ImageView v) {
        getDialog().dismiss();
    }


    @Override
    public void onResume() {
        super.onResume();
        sendScreenName("Food Item Add");
    }

    private void emitCartChangeEvent() {
        EventBus.getDefault().post(new CartChangeEvent());
    }

    @OnClick(R.id.img_fav)
    public void imgFavClicked(ImageView v) {
        // The toggle only happens when the user is logged in and a network is available; otherwise
        // the tap is ignored.
        if (Util.getLoginStatus()) {
            if (Util.isNetworkAvailable(Objects.requireNonNull(getActivity()))) {
                showLoading();
                // The icon and flag flip before the request, and the toast shows right away
                // without waiting for the server reply.
                if (food.isFavourite()) {
                    imgFav.setImageResource(R.drawable.ic_res_fav);
                    food.setFavourite(false);
                    FavouriteHttpService.makeFoodFavouriteUnFavourite(false, food, restaurant.getRestaurantId(), this);
                    Util.favouriteToast(getActivity(), food.getName(), false);
                } else {
                    imgFav.setImageResource(R.drawable.ic_res_fav_colored);
                    food.setFavourite(true);
                    FavouriteHttpService.makeFoodFavouriteUnFavourite(true, food, restaurant.getRestaurantId(), this);
                    Util.favouriteToast(getActivity(), food.getName(), true);
                }
            }
        }
    }

    @Override
    public void cartSaved() {
        // Dismiss only when a dialog exists and is showing, since the result can arrive after it
        // has already closed.
        if (getDialog() != null && getDialog().isShowing()) {
            getDialog().dismiss();
        }

    }


    @Override
    public void onSuccess(boolean flag) {
        // On failure the flag and icon flip back. An item marked favourite by the tap returns to
        // not favourite, with the plain icon.
        if (flag)
            EventBus.getDefault().post(new FavouriteEvent(mFoodMenu));
        else {
            food.setFavourite(!food.isFavourite());
            imgFav.setImageResource(food.isFavourite() ? R.drawable.ic_res_fav_colored : R.drawable.ic_res_fav);
        }
    }

    @Override
    public void onCartSyncSuccess(int statusCode) {
        Util.dismissProgressDialog();
        // The local save reads the quantity and note as they are now on screen, then posts a
        // CartChangeEvent so other screens can refresh.
        mCartSaveHelper.saveClick(quantityTextView.getText().toString(), commentEditText.getText().toString());
        emitCartChangeEvent();
    }

    @Override
    public void onCartSyncFail(int statusCode, String message) {
        Util.dismissProgressDialog();
        // On 401 the user is sent to login and the activity finishes, and the server message is
        // still shown as a toast afterwards.
        if (statusCode == 401) {
            Logger.Toast(getString(R.string.txtPleaseLogin), getActivity());
            startActivity(new Intent(getActivity(), LoginActivity.class));
            Objects.requireNonNull(getActivity()).finish();
        }
        Logger.Toast(message, getActivity());
    }

    @Override
    public void onServiceUnavailable(String message) {
        navigateToMaintenanceMode(message);
    }

    private void setItemAddWarning(){
        // The warning shows unless it is null, empty or the literal text "null"; unlike the
        // description check, this comparison is case-sensitive.
        if(restaurant != null && restaurant.getItemAddWarning() != null && !restaurant.getItemAddWarning().equals("null") && !restaurant.getItemAddWarning().isEmpty()){
            lytItemAddWarning.setVisibility(View.VISIBLE);
            edtItemAddWarning.setText(restaurant.getItemAddWarning());
        }else{
            lytItemAddWarning.setVisibility(View.GONE);
        }
    }
}
