/*
 * Shows a non-cancelable dialog of recommended foods and, on confirm, writes the chosen quantities
 * to the cart. Arguments supply the recommendation, the cart id, a flag that picks the button
 * label, and the product ids already in the cart. onViewCreated reads them before it builds the
 * list and labels. The adapter's listener writes each button press into foodList. On confirm,
 * foods with a positive quantity are sent as changes first; once that step finishes, zero-quantity
 * foods that match cart product ids are deleted, and the delete step closes the dialog and posts a
 * cart change event.
 */
package com.app.foodmandu.feature.cart.recommendationDialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.foodmandu.R;
import com.app.foodmandu.apiInterface.RequestParams;
import com.app.foodmandu.feature.http.RecommendationService;
import com.app.foodmandu.feature.http.ShoppingCartSyncService;
import com.app.foodmandu.model.CartItem;
import com.app.foodmandu.model.Food;
import com.app.foodmandu.model.ProductRecommendation;
import com.app.foodmandu.model.event.CartChangeEvent;
import com.app.foodmandu.model.listener.FinishListener;
import com.app.foodmandu.model.listener.OnRecommendedProductClickListener;
import com.app.foodmandu.util.Util;
import com.app.foodmandu.util.routes.Routes;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RecommendationsBasketDialogFragment extends DialogFragment {
    public static final String INTENT_FOOD_RECOMMENDATION = "INTENT_FOOD_RECOMMENDATION";
    public static final String INTENT_SHOPPING_CART_ID = "INTENT_SHOPPING_CART_ID";
    public static final String INTENT_IS_UPDATE = "INTENT_IS_UPDATE";
    /**
     * Must come in the arguments, because setData reads its title without a null check.
     */
    private ProductRecommendation productRecommendation;
    private boolean isUpdate;
    /**
     * Stays 0 unless passed in the arguments; it is used only as ShoppingCartId in the action log
     * request.
     */
    private int shoppingCartId;
    @BindView(R.id.recycler_recommendation_menu)
    RecyclerView rcvRecommendation;
    @BindView(R.id.txtRecommendationTitle)
    TextView txtRecommendationTitle;
    @BindView(R.id.txtUpdateBasket)
    TextView txtUpdateBasket;
    private RecommendationService recommendationService;
    private List<Food> foodList = new ArrayList<>();
    public static final String INTENT_CART_PRODUCT_ID = "INTENT_CART_PRODUCT_ID";
    /**
     * Product ids already in the cart. deleteCartItem deletes only foods whose id appears here.
     */
    private ArrayList<Integer> cartProductIds = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_recommended_products_basket, container, false);
        ButterKnife.bind(this, view);
        // Created in onCreateView, so it exists before onViewCreated runs and before either button
        // can be clicked.
        recommendationService = new RecommendationService();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Full width and content height, applied in onStart once the dialog and its window
            // exist.
            Objects.requireNonNull(dialog.getWindow()).setLayout(width, height);
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Uses a plain commit. An IllegalStateException, such as from committing after state has
        // been saved, is printed and the dialog is simply not shown.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArgs must run first, because setData reads productRecommendation and isUpdate, and
        // the adapter is given foodList, which getArgs fills.
        getArgs();
        initRecyclerView();
        setData();
        // Back presses and outside touches do not close the dialog, so it closes only through the
        // two buttons' flows.
        setCancelable(false);
    }

    @OnClick(R.id.lytUpdateBasket)
    void onUpdateBasketClicked() {
        logRecommendationAction();
        // Example: with quantities 2, 0 and 1, the first and third foods go to the update list and
        // the second to the delete list.
        List<Food> mFoodUpdateList = new ArrayList<>(), mFoodDeleteList = new ArrayList<>();
        for (Food food : foodList) {
            if (food.getQuantity() > 0) {
                mFoodUpdateList.add(food);
            } else {
                mFoodDeleteList.add(food);
            }
        }
        // Deletion waits for the update step's onFinish, so the two server calls never overlap.
        updateCartItem(mFoodUpdateList, new FinishListener() {
            @Override
            public void onFinish() {
                deleteCartItem(mFoodDeleteList);
            }
        });
    }

    @OnClick(R.id.lytNotInterested)
    void onNotInterestedClicked() {
        logRecommendationAction();
        // Closes the dialog without changing the cart.
        dismiss();
    }

    private void getArgs() {
        if (getArguments() == null) return;
        if (getArguments().containsKey(INTENT_FOOD_RECOMMENDATION)) {
            productRecommendation = (ProductRecommendation) getArguments().getSerializable(INTENT_FOOD_RECOMMENDATION);
            // The recommended foods go into foodList, the list the adapter shows and the confirm
            // handler scans.
            foodList.addAll(productRecommendation.getFoodList());
        }
        if (getArguments().containsKey(INTENT_SHOPPING_CART_ID)) {
            shoppingCartId = getArguments().getInt(INTENT_SHOPPING_CART_ID);
        }
        if (getArguments().containsKey(INTENT_IS_UPDATE)) {
            isUpdate = getArguments().getBoolean(INTENT_IS_UPDATE);
        }
        if (getArguments().containsKey(INTENT_CART_PRODUCT_ID)) {
            // requireNonNull throws if the key is present but holds null.
            cartProductIds.addAll(Objects.requireNonNull(getArguments().getIntegerArrayList(INTENT_CART_PRODUCT_ID)));
        }
    }

    private void initRecyclerView() {
        RecommendationBasketAdapter recommendationBasketAdapter = new RecommendationBasketAdapter(foodList, getContext(), new OnRecommendedProductClickListener() {
            @Override
            public void onAddClicked(int position, int quantity) {
                // Copies the holder's count into the food, so onUpdateBasketClicked sees every
                // press.
                foodList.get(position).setQuantity(quantity);
            }

            @Override
            public void onMinusClicked(int position, int quantity) {
                foodList.get(position).setQuantity(quantity);
            }
        });
        rcvRecommendation.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        rcvRecommendation.setAdapter(recommendationBasketAdapter);
    }

    private void setData() {
        txtRecommendationTitle.setText(productRecommendation.getTitle());
        // isUpdate only picks the label; both labels run the same confirm flow.
        if (isUpdate) {
            txtUpdateBasket.setText(R.string.txtUpdateCart);
        } else {
            txtUpdateBasket.setText(R.string.txtAddToBasket);
        }
    }

    private void emitCartChangeEvent() {
        // Every path through deleteCartItem except the maintenance one ends by posting this event.
        EventBus.getDefault().post(new CartChangeEvent());
    }

    private void logRecommendationAction() {
        // Nothing is logged when there are no foods.
        if (foodList == null || foodList.isEmpty()) return;
        RequestParams requestParams = new RequestParams();
        requestParams.put("ShoppingCartId", shoppingCartId);
        // Both callbacks are empty, so the logging result has no effect on the cart flow.
        recommendationService.logRecommendationAction(requestParams, new RecommendationService.RecommendationServiceListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure() {

            }
        });
    }

    private void updateCartItem(List<Food> foods, FinishListener listener) {
        // With nothing to update, the dialog is dismissed at once, and onFinish still runs so
        // zero-quantity foods are deleted.
        if (foods.isEmpty()) {
            dismiss();
            listener.onFinish();
            return;
        }
        // Logged-out users skip the server update and go straight to deletion. The progress dialog
        // shown here is closed in deleteCartItem, not in these callbacks.
        if (Util.getLoginStatus()) {
            Util.showProgressDialog("", getActivity());
            ShoppingCartSyncService.changeCartItems(getActivity(), foods, new ShoppingCartSyncService.ShoppingCartSyncListener() {
                @Override
                public void onCartSyncSuccess(int shoppingCartId) {
                    listener.onFinish();
                }

                @Override
                public void onCartSyncFail(int code, String message) {
                    // A failed update still goes on to deletion.
                    listener.onFinish();
                }

                @Override
                public void onServiceUnavailable(String body) {
                    // Here the listener is not called, so no deletion follows.
                    Routes.INSTANCE.navigateToMaintenanceMode(getContext(), body);
                }
            });
        } else {
            listener.onFinish();
        }
    }


    private void deleteCartItem(List<Food> mFoodDeleteList) {
        List<Integer> itemIds = new ArrayList<>();
        for (int i = 0; i < mFoodDeleteList.size(); i++) {
            // For each food to delete, every matching cart product id adds the cart item id found
            // through CartItem. Example: food id 12 with cartProductIds [5, 12] adds one id, that
            // of product 12. A recommended food that was never in the cart adds nothing.
            for (int j = 0; j < cartProductIds.size(); j++) {
                if (mFoodDeleteList.get(i).getFoodId() == cartProductIds.get(j)) {
                    itemIds.add(CartItem.getCartByProductId(cartProductIds.get(j)).getShoppingCartItemId());
                }
            }
        }
        if (!itemIds.isEmpty()) {
            ShoppingCartSyncService.deleteCartItems(getContext(), itemIds, new ShoppingCartSyncService.ShoppingCartSyncListener() {
                @Override
                public void onCartSyncSuccess(int shoppingCartId) {
                    for (int i = 0; i < itemIds.size(); i++) {
                        // Local rows are removed only after the server confirms the delete.
                        Food.deleteByItemId(itemIds.get(i));
                    }
                    Util.dismissProgressDialog();
                    dismissDialog();
                    emitCartChangeEvent();
                }

                @Override
                public void onCartSyncFail(int code, String message) {
                    // On failure local data is kept, but the dialog still closes and the event is
                    // still posted.
                    Util.dismissProgressDialog();
                    Util.toast(getContext(), message);
                    dismissDialog();
                    emitCartChangeEvent();

                }

                @Override
                public void onServiceUnavailable(String body) {
                    Routes.INSTANCE.navigateToMaintenanceMode(getContext(), body);
                }
            });
        } else {
            // With no cart items to delete, this branch still closes the progress dialog and the
            // dialog, and posts the event, so listeners refresh after the update.
            Util.dismissProgressDialog();
            dismissDialog();
            emitCartChangeEvent();
        }
    }

    private void dismissDialog() {
        // Dismisses only while the dialog is present and showing, so a late callback does nothing
        // if it is already closed; also when it comes while the app is in the background.
        if (getDialog() != null && getDialog().isShowing())
            dismissAllowingStateLoss();
    }
}
