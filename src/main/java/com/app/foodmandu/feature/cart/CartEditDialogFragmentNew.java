/*
 * Shows one cart item in a dialog and lets the user change its quantity and note, toggle its
 * favourite state or delete it. The food comes from the FoodMenu argument, and the fields are
 * filled in onViewCreated. At the same time a vendor item warning is fetched on an io thread
 * behind a progress dialog. Plus and minus only change the quantity text; update copies that text
 * and the note into mFood and, for logged-in users, sends it through ShoppingCartSyncService with
 * this fragment as listener, rolling mFood back if the sync fails. Update and delete dismiss the
 * dialog and post a CartChangeEvent on the default EventBus once the server call succeeds; delete
 * does the same when it fails.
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
import com.app.foodmandu.feature.shared.repository.VendorRepository;
import com.app.foodmandu.model.CartItem;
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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;

public class CartEditDialogFragmentNew extends BaseDialogFragment implements FavouriteHttpService.FavouriteUnFavouriteListener, ShoppingCartSyncService.ShoppingCartSyncListener, CartSaveListener {

    /**
     * Bundle keys for the arguments read back in onCreate.
     */
    private static final String FOODMENU = "foodMenu";
    private static final String FOOD = "food";
    private static final String RESTAURANT_ID = "Restaurant";
    private final String TAG = getClass().getSimpleName();
    private Food mFood;
    private FoodMenu mFoodMenu;

    @BindView(R.id.id_close_edit_cart)
    ImageView cart_edit_close;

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
    @BindView(R.id.txt_food_oldpriceedit)
    TextView oldPriceEdit;
    @BindView(R.id.whole)
    LinearLayout mWhole;
    @BindView(R.id.img_food)
    ImageView imgFood;

    @BindView(R.id.lytItemAddWarning)
    LinearLayout lytItemAddWarning;
    @BindView(R.id.txvItemAddWarning)
    TextView txvItemAddWarning;
    @BindView(R.id.txvProductCategoryTree)
    TextView txvProductCategoryTree;

    /**
     * Set by the close and cancel buttons so that a late onCartSyncSuccess skips its success
     * toast.
     */
    private Boolean isCancelClicked=false;
    private CartSaveHelper mCartSaveHelper;
    /**
     * existingComment and existingQuantity hold mFood's values from before the last update, so
     * onCartSyncFail can put them back.
     */
    private String mRestaurantId, existingComment = "";
    private float existingQuantity = 0.0f;
    private Disposable mItemWarningDisposable;

    public CartEditDialogFragmentNew() {
        // Required empty public constructor
    }

    /**
     * Only the menu and the restaurant DTO id are stored; mFood is taken from the menu in
     * onViewCreated, and the id is used for the restaurant lookup and for every HTTP call.
     */
    public static CartEditDialogFragmentNew newInstance(FoodMenu foodMenu, String restaurantDTOId) {
        CartEditDialogFragmentNew fragment = new CartEditDialogFragmentNew();
        Bundle args = new Bundle();
        args.putSerializable(FOODMENU, foodMenu);
        args.putString(RESTAURANT_ID, restaurantDTOId);
        fragment.setArguments(args);
        return fragment;
    }

    @OnClick(R.id.id_close_edit_cart)
    public void cancelEdit(ImageView imageView) {
        onCancelClicked();
    }

    @OnClick(R.id.btn_cancel)
    public void cancelClick(LinearLayout widget) {
        onCancelClicked();
    }

    /**
     * The old note and quantity are saved before mFood is overwritten, because changeCartItem is
     * given the changed mFood itself. The quantity text is always a whole number from plus or
     * minus, e.g. "3" becomes 3.0f.
     */
    @OnClick(R.id.btn_update)
    public void updateToCartClick(LinearLayout widget) {
        existingComment = mFood.getComment();
        existingQuantity = mFood.getQuantity();
        mFood.setComment(this.commentEditText.getText().toString());
        mFood.setQuantity(Float.valueOf(this.quantityTextView.getText().toString()));

        //update
        if (Util.getLoginStatus()) {
            Util.showProgressDialog("", getActivity());
            ShoppingCartSyncService.changeCartItem(getActivity(), mFood, this);
        } else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            requireActivity().finish();
        }
    }

    /**
     * The cart row is found by product id to get the server's shopping cart item id; if no row
     * matches, nothing is sent. Success and failure both close the progress dialog and the dialog
     * and post a CartChangeEvent so listeners reload the cart.
     */
    @OnClick(R.id.img_delete)
    public void deleteCartClick(ImageView imageView) {
        final CartItem cartItem = CartItem.getCartByProductId(mFood.getFoodId());
        if (mFood != null && cartItem != null) {
            ShoppingCartSyncService.deleteCartItem(mRestaurantId, cartItem.getShoppingCartItemId(),
                    new ShoppingCartSyncService.ShoppingCartSyncListener() {
                        @Override
                        public void onCartSyncSuccess(int SUCCESS_TYPE) {
                            // The local Food row is removed only when the listener reports type
                            // 300; other success types leave it.
                            if(SUCCESS_TYPE==300)
                                Food.deleteByItemId(mFood.getFoodId());
                            Util.dismissProgressDialog();
                            if (getActivity() != null)
                                Util.toast(getActivity(), mFood.getName() + getString(R.string.txtItemDeletedSuffix));

                            if (getDialog() != null) {
                                getDialog().dismiss();
                            }
                            emitCartChangeEvent();
                        }

                        @Override
                        public void onCartSyncFail(int error, String errorMessage) {
                            Util.dismissProgressDialog();
                            if (getActivity() != null)
                                Util.toast(getActivity(), getString(R.string.errorItemFailedToDeletePrefix) + mFood.getName());
                            if (getDialog() != null)
                                getDialog().dismiss();
                            emitCartChangeEvent();
                        }

                        @Override
                        public void onServiceUnavailable(String message) {
                            // The dialog stays open here; only the message is passed on.
                            navigateToMaintenanceMode(message);

                        }
                    });
        }
    }

    private void emitCartChangeEvent() {
        EventBus.getDefault().post(new CartChangeEvent());
    }

    /**
     * mFood is set only when a FOOD argument is present; otherwise it is filled from mFoodMenu in
     * onViewCreated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            if (getArguments().containsKey(FOODMENU))
                mFoodMenu = (FoodMenu) getArguments().getSerializable(FOODMENU);
            if (getArguments().containsKey(FOOD))
                mFood = (Food) getArguments().getSerializable(FOOD);
            mRestaurantId = getArguments().getString(RESTAURANT_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content is added to the window, so
        // this comes before the inflate.
        Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.cart_dialog_edit_fragment, container);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A menu argument replaces any food from the FOOD key; everything below needs mFood to be
        // set by this point.
        if (mFoodMenu != null) mFood = mFoodMenu.getFood();
        // This fragment is registered as the helper's save listener so that cartSaved can close
        // the dialog.
        mCartSaveHelper = new CartSaveHelper(mFood, Restaurant.searchByDTOId(mRestaurantId));
        mCartSaveHelper.mCartSaveListener = this;

        setItemAddWarning();

        // The stored price is the total for the line, so the unit price is price divided by
        // quantity, e.g. 450 for 3 items shows 150.00.
        double unitPrice = mFood.getPrice() / mFood.getQuantity();
        foodNameTextView.setText(Html.fromHtml(mFood.getName()));
        totalPriceTextView.setText(getString(R.string.txtCurrency) + String.format("%.2f", unitPrice));

        if (mFood.getCategoryTree() != null && !mFood.getCategoryTree().isEmpty()) {
            txvProductCategoryTree.setVisibility(View.VISIBLE);
            txvProductCategoryTree.setText(mFood.getCategoryTree());
        } else {
            txvProductCategoryTree.setVisibility(View.GONE);
        }

        // An old price of 0 means there is no earlier price, and the view is hidden. Otherwise it
        // is also divided by quantity, faded and struck through.
        if (mFood.getOldprice() != 0) {
            oldPriceEdit.setAlpha(0.5f);
            oldPriceEdit.setText(getString(R.string.txtCurrency) + String.format("%.2f", mFood.getOldprice() / mFood.getQuantity()));
            StrikeThroughText.setStrikeThrough(oldPriceEdit);
        } else {
            oldPriceEdit.setVisibility(View.GONE);
        }

        // A blank description or the literal text "null" counts as no description.
        if (mFood.getDescription().trim().length() > 0 && !mFood.getDescription().equalsIgnoreCase("null")) {
            foodDescriptionTextView.setVisibility(View.VISIBLE);

            foodDescriptionTextView.setText(Html.fromHtml(mFood.getDescription()));
        } else {
            foodDescriptionTextView.setVisibility(View.GONE);
        }

        // The quantity is cut to an int, e.g. 2.0 shows "2", because plus and minus read this text
        // back with Integer.parseInt.
        quantityTextView.setText("" + (int) mFood.getQuantity());
        commentEditText.setText(mFood.getComment());
        setFavourite();
        setFoodImage();

        KeyboardUtils keyBoard = new KeyboardUtils(getActivity());
        keyBoard.hideKeyboard(mWhole);
    }

    /**
     * The fragment is added with a plain commit. Any exception, such as committing after the state
     * has been saved, is printed instead of crashing the caller.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * With no image URL the image view is hidden. Otherwise Picasso shows the placeholder while
     * loading and on error, and the height is set once the window has been laid out.
     */
    private void setFoodImage() {
        if (mFood.getFoodImage() == null || mFood.getFoodImage().isEmpty())
            imgFood.setVisibility(View.GONE);
        else {
            Picasso.get()
                    .load(mFood.getFoodImage())
                    .placeholder(R.drawable.ic_placeholder_fooditem)
                    .error(R.drawable.ic_placeholder_fooditem)
                    .into(imgFood);
            setFoodImgHeight();

        }
    }

    /**
     * The favourite icon appears only for logged-in users; its drawable follows mFood's flag.
     */
    private void setFavourite() {
        if (Util.getLoginStatus())
            imgFav.setImageResource(mFood.isFavourite() ? R.drawable.ic_res_fav_colored : R.drawable.ic_res_fav);
        else
            imgFav.setVisibility(View.GONE);
    }

    /**
     * After the first layout pass the image height is set to half the dialog's width, e.g. a width
     * of 900 px gives 450 px. The listener then removes itself so this runs once; the cast needs
     * imgFood to sit in a LinearLayout.
     */
    private void setFoodImgHeight() {
        final View decorView = Objects.requireNonNull(getDialog().getWindow()).getDecorView(); // this window is the window of the dialog
        ViewTreeObserver observer = decorView.getViewTreeObserver();
        if (observer.isAlive())
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    float widthPx = Objects.requireNonNull(getDialog().getWindow()).getDecorView().getWidth() / 2f;
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imgFood.getLayoutParams();
                    layoutParams.height = (int) widthPx;
                    imgFood.setLayoutParams(layoutParams);
                    decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
    }


    @Override
    public void onResume() {
        super.onResume();
        sendScreenName("Food Item Update");
    }

    /**
     * There is no upper limit on the quantity.
     */
    @OnClick(R.id.img_plus)
    public void plusClick(ImageView imageView) {
        int quantity = Integer.parseInt(quantityTextView.getText().toString()) + 1;
        quantityTextView.setText(String.valueOf(quantity));
    }

    /**
     * The quantity never goes below 1; removing the item goes through the delete button.
     */
    @OnClick(R.id.img_minus)
    public void minusClick(ImageView imageView) {

        int count = Integer.parseInt(quantityTextView.getText().toString());
        if (count == 1) return;
        quantityTextView.setText(String.valueOf(count - 1));
    }

    /**
     * The toggle is shown at once: the icon, mFood's flag and the toast change before the server
     * answers. Without login or network the click does nothing.
     */
    @OnClick(R.id.img_fav)
    public void imgFavClicked(ImageView imageView) {
        if (!Util.getLoginStatus() || !Util.isNetworkAvailable(Objects.requireNonNull(getActivity())))
            return;
        showLoading();
        if (mFood.isFavourite()) {
            imgFav.setImageResource(R.drawable.ic_res_fav);
            mFood.setFavourite(false);
            FavouriteHttpService.makeFoodFavouriteUnFavourite(false, mFood, mRestaurantId, this);
            Util.favouriteToast(getActivity(), mFood.getName(), false);
        } else {
            imgFav.setImageResource(R.drawable.ic_res_fav_colored);
            mFood.setFavourite(true);
            FavouriteHttpService.makeFoodFavouriteUnFavourite(true, mFood, mRestaurantId, this);
            Util.favouriteToast(getActivity(), mFood.getName(), true);
        }
    }

    /**
     * When the callback reports true, the new flag is saved locally and a FavouriteEvent for the
     * menu is posted. When it reports false, mFood's flag is flipped back and the icon redrawn,
     * undoing the change made on click.
     */
    @Override
    public void onSuccess(boolean mfavourite) {
        if (mfavourite) {
            mCartSaveHelper.saveFavouriteDB(mFood.getFoodId(), mFood.isFavourite());
            EventBus.getDefault().post(new FavouriteEvent(mFoodMenu));
        } else {
            mFood.setFavourite(!mFood.isFavourite());
            setFavourite();
        }
    }

    /**
     * The success type is not checked here; any success closes the dialog and posts the cart
     * event.
     */
    @Override
    public void onCartSyncSuccess(int SUCCESS_TYPE) {
        Util.dismissProgressDialog();
        if (getActivity() != null && !isCancelClicked)
            Util.toast(getActivity(), mFood.getName() + getString(R.string.txtItemUpdateSuccessSuffix));

        if (getDialog() != null) {
            getDialog().dismiss();
        }
        emitCartChangeEvent();
    }

    /**
     * The note and quantity from before the update are put back and the dialog stays open. If the
     * user has been logged out in the meantime, the login screen opens and the host activity
     * finishes.
     */
    @Override
    public void onCartSyncFail(int error, String errorMessage) {
        Util.dismissProgressDialog();
        mFood.setComment(existingComment);
        mFood.setQuantity(existingQuantity);

        if (!Util.getLoginStatus()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            requireActivity().finish();
        }
        Logger.Toast(errorMessage, getActivity());
    }

    @Override
    public void onServiceUnavailable(String message) {
        navigateToMaintenanceMode(message);

    }

    /**
     * Called by CartSaveHelper after a save; the dialog is closed only if it is still showing.
     */
    @Override
    public void cartSaved() {
        if (getDialog() != null && getDialog().isShowing()){
            getDialog().dismiss();
        }
    }

    /**
     * The flag is set before dismissing so that a sync result arriving afterwards shows no toast.
     */
    private void onCancelClicked() {
        isCancelClicked = true;
        if (getDialog() != null){
            getDialog().dismiss();
        }
    }

    /**
     * Without network, hasNetworkAndShowMessage shows its own message and no request is made, so
     * the warning layout keeps its default visibility. The result is delivered on the main thread.
     */
    private void setItemAddWarning() {
        VendorRepository mVendorRepository=new VendorRepository();
        if (!Util.hasNetworkAndShowMessage(getContext()))
            return;
        Util.showProgressDialog("",getContext());
        mItemWarningDisposable = mVendorRepository.checkVendorItemWarning(mRestaurantId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // Marks the call finished, so onDestroyView leaves later progress
                        // dialogs alone.
                        dispose();
                        Util.dismissProgressDialog();
                        // A null, empty or "null" reply hides the warning; any other text is shown
                        // as the warning.
                        if (s==null || s.isEmpty() || s.equals("null")) hideItemWarning();
                        else
                            showItemWarning(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request hides the warning rather than showing an error.
                        dispose();
                        Util.dismissProgressDialog();
                        hideItemWarning();
                    }
                });
    }

    /**
     * Only a request that is still pending is cancelled here, so its callbacks cannot touch views
     * that are gone. Its progress dialog is then closed because onSuccess or onError will never
     * close it.
     */
    @Override
    public void onDestroyView() {
        if (mItemWarningDisposable != null && !mItemWarningDisposable.isDisposed()) {
            mItemWarningDisposable.dispose();
            Util.dismissProgressDialog();
        }
        super.onDestroyView();
    }

    private void showItemWarning(String itemWarning) {
        lytItemAddWarning.setVisibility(View.VISIBLE);
        txvItemAddWarning.setText(itemWarning);
    }

    private void hideItemWarning() {
        lytItemAddWarning.setVisibility(View.GONE);
    }
}
