/*
 * Shows the My Baskets screen. On every resume and on pull-to-refresh, it syncs carts with the
 * server when the user is logged in, or goes straight to the success handler when not. Success and
 * failure both then rebuild the list from locally stored ShoppingCart records in setupList. On the
 * first load after onCreate, a single basket opens its cart directly, controlled by skipCartsPage.
 * A confirmed swipe reaches onShoppingCartDeleted, which deletes the cart on the server, removes
 * local foods and the row, and then syncs again.
 */
package com.app.foodmandu.feature.cart.myBasket;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.foodmandu.R;
import com.app.foodmandu.database.databaseManager.RestaurantDbManager;
import com.app.foodmandu.feature.base.BaseActivity;
import com.app.foodmandu.feature.base.MasterFragment;
import com.app.foodmandu.feature.cart.CartActivityNew;
import com.app.foodmandu.feature.http.ShoppingCartSyncService;
import com.app.foodmandu.feature.shared.base.BasePresenter;
import com.app.foodmandu.model.Food;
import com.app.foodmandu.model.HomeSubCategoryDTO;
import com.app.foodmandu.model.ShoppingCart;
import com.app.foodmandu.model.event.CartChangeEvent;
import com.app.foodmandu.util.Util;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ShoppingCartFragment extends MasterFragment
        implements ShoppingCartAdapter.OnShoppingCartSelectedListener,
        SwipeRefreshLayout.OnRefreshListener,
        ShoppingCartSyncService.ShoppingCartSyncListener {

    private ShoppingCartAdapter shoppingCartAdapter = null;
    private RecyclerView CartsRecycler;
    private TextView emptyCartsView;
    /**
     * Bundle key under which newInstance stores the hamburger flag.
     */
    private static final String INTENT_SHOW_HAMBURGER = "intet_show_hamburger";
    @BindView(R.id.txvTitleBar)
    TextView txvTitleBar;
    /**
     * Used to call action bar/ toolbar view elements
     */
    @BindView(R.id.imgHome)
    ImageView imgHome;

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True from onCreate until a cart is opened or the user refreshes. While it is true, a list of
     * exactly one basket opens that basket automatically.
     */
    private boolean skipCartsPage = false;


    @NotNull
    @Override
    public MvpPresenter createPresenter() {
        return new BasePresenter<>();
    }

    public static ShoppingCartFragment newInstance(boolean showHamburger) {
        ShoppingCartFragment shoppingCartFragment = new ShoppingCartFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(INTENT_SHOW_HAMBURGER, showHamburger);
        shoppingCartFragment.setArguments(bundle);
        return shoppingCartFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables the single-basket auto-open for the first list load of this fragment instance.
        skipCartsPage = true;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.shopping_cartlist_fragment, container, false);
        // initViews uses findViewById for its own views. The @BindView fields are set only by
        // ButterKnife.bind after it, and showFragToolBar runs later in onViewCreated, when they
        // are ready.
        initViews(rootView);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    private void showFragToolBar() {
        txvTitleBar.setText(getString(R.string.txtMyBaskets));
        imgHome.setVisibility(View.GONE);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showFragToolBar();
    }

    private void initViews(View rootView) {
        swipeRefreshLayout = rootView.findViewById(R.id.shoppingcartsSwipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        /**
         * Empty Cart View:
         * Recycler View:
         * Hold the shopping cart data set.
         */
        emptyCartsView = rootView.findViewById(R.id.emptycartsTextView);
        CartsRecycler = rootView.findViewById(R.id.id_carts_recycler);
        CartsRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideToolbarIcon();
        }

    }

    private void getAllCarts() {
        // This dialog is dismissed by onCartSyncSuccess or onCartSyncFail, including the direct
        // call made for logged-out users.
        Util.showProgressDialog("", getContext());
        if (Util.getLoginStatus()) {
            ShoppingCartSyncService.syncShoppingCarts(this);
        } else {
            // For logged-out users, calling the success handler with 200 reuses the same path to
            // show the locally stored carts.
            onCartSyncSuccess(200);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up cart changes made on other screens.
        getAllCarts();
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideHomeMenu();
        }
    }

    /**
     * This function sets up the recycler list if there is a shopping cart
     * for saved data in the database. It also handles the alert for no
     * cart found:
     */
    private void setupList() {
        List<ShoppingCart> list = ShoppingCart.getAll();
        // Posted on every rebuild, whether or not the list is empty, so subscribers can refresh
        // their cart state.
        EventBus.getDefault().post(new CartChangeEvent());
        if (list == null || list.size() == 0) {
            CartsRecycler.setVisibility(View.GONE);
            emptyCartsView.setVisibility(View.VISIBLE);
            if (getActivity() != null && getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).updateCartBadge();
            }
        } else {
            CartsRecycler.setVisibility(View.VISIBLE);
            emptyCartsView.setVisibility(View.GONE);
            //Add delivery hours to each cart
            List<ShoppingCart> shoppingCartArrayList = addDeliveryHours(list);
            // The adapter receives a fresh copy, which it then keeps and changes in place.
            List<ShoppingCart> newList = new ArrayList<>(shoppingCartArrayList);

            // The adapter is created once and refilled on later loads.
            if (shoppingCartAdapter == null) {
                shoppingCartAdapter = new ShoppingCartAdapter(getContext(), newList);
            } else {
                shoppingCartAdapter.createNewList(newList);
            }

            shoppingCartAdapter.setShoppingCartSelectedListener(this);
            CartsRecycler.setAdapter(shoppingCartAdapter);

            // With exactly one basket on the first load, the list is skipped and that cart opens.
            // For example, a single cart for restaurant 12 calls onShoppingCartSelected with an
            // empty cart id and "12".
            if (skipCartsPage && newList.size() == 1) {
                //setup up values to pass args
                onShoppingCartSelected("", newList.get(0).getmRestaurantId());
            }
        }
    }

    /**
     * This function is fires from shopping cart Adepater.
     * It creates the new activity for the item selected.
     */
    @Override
    public void onShoppingCartSelected(String cartId, String restaurantId) {
        // Opening any cart, by tap or automatically, turns off the auto-open.
        skipCartsPage = false;
        // restaurantId must parse as an int. The vendor counts as unavailable when the stored
        // category found for that id carries a different vendor id.
        if(HomeSubCategoryDTO.getHomeSubCategoryById(Integer.parseInt(restaurantId)).getVendorId() != Integer.parseInt(restaurantId)){
            Util.errorsDialog(getContext(),getString(R.string.txtVendorNotAvailable));
        }else {
            if (Util.hasNetworkAndShowMessage(getContext())) {
                Intent intent = new Intent(getContext(), CartActivityNew.class);
                // Only the restaurant id travels to the cart screen, as a String extra; the cart
                // id is not passed.
                intent.putExtra("isCartActionbar", true)
                        .putExtra("cartRestaurantid", restaurantId)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

        }
    }

    /**
     * This function is fires from shopping cart Adepater.
     * It deletes the cart of the given restaurant and updates the list.
     */
    @Override
    public void onShoppingCartDeleted(final int position, final String restaurantId) {
        Util.showProgressDialog("", getContext());

        // The local cart supplies the server-side shopping cart id. With no local cart, nothing is
        // sent, and only the dialog and the badge are updated.
        ShoppingCart cart = ShoppingCart.findByRestaurantId(restaurantId);
        if (cart == null) {
            Util.dismissProgressDialog();
            if (getActivity() instanceof BaseActivity)
                ((BaseActivity) getActivity()).updateCartBadge();
            return;
        }

        ShoppingCartSyncService.deleteCart("" + cart.getShoppingCartId(), new ShoppingCartSyncService.ShoppingCartSyncListener() {
            @Override
            public void onCartSyncSuccess(int statusCode) {
                Util.dismissProgressDialog();
                // Local food rows for that restaurant are removed first. The adapter then drops
                // the row at the position captured when the swipe was confirmed.
                Food.deletAll(Integer.valueOf(restaurantId));
                shoppingCartAdapter.onCartRemovedFromDB(position);
                // Stored carts are read again after the delete. An empty result switches to the
                // empty view before the resync below.
                if (ShoppingCart.getAll().size() == 0) {
                    //Updated empty view
                    CartsRecycler.setVisibility(View.GONE);
                    emptyCartsView.setVisibility(View.VISIBLE);

                    if (getActivity() instanceof BaseActivity)
                        ((BaseActivity) getActivity()).updateCartBadge();
                }

                // Resync shows its own progress dialog and rebuilds the list from the current
                // state.
                getAllCarts();
            }

            @Override
            public void onCartSyncFail(int statusCode, String message) {
                // On failure, the swiped row is restored so the user can try again.
                shoppingCartAdapter.resetItemTouchHelper(position);
                Util.dismissProgressDialog();
            }

            @Override
            public void onServiceUnavailable(String message) {
                navigateToMaintenanceMode(message);
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the activity's selected restaurant whenever this list goes to the background
        // inside CartActivityNew.
        if (getActivity() instanceof CartActivityNew)
            ((CartActivityNew) getActivity()).resetSelectedRestaurant();
    }

    @Override
    public void onRefresh() {
        // A manual refresh never auto-opens a single basket.
        skipCartsPage = false;
        getAllCarts();
    }


    @Override
    public void onCartSyncSuccess(int statusCode) {
        Util.dismissProgressDialog();
        // Stops the refresh spinner whether the load came from a swipe or from onResume.
        swipeRefreshLayout.setRefreshing(false);
        setupList();
    }

    @Override
    public void onCartSyncFail(int statusCode, String message) {
        Util.dismissProgressDialog();
        swipeRefreshLayout.setRefreshing(false);
        // Failure still rebuilds from the locally stored carts, so the screen shows whatever is
        // saved on the device.
        setupList();
    }

    @Override
    public void onServiceUnavailable(String message) {
        navigateToMaintenanceMode(message);
    }

    /**
     * Sets the opening hours text on each shopping cart.
     *
     * @param shoppingCartList this should be modified list of shopping carts
     */
    private List<ShoppingCart> addDeliveryHours(List<ShoppingCart> shoppingCartList) {

        RestaurantDbManager dbManagerResto = new RestaurantDbManager();

        for (ShoppingCart shoppingCart : shoppingCartList) {
            // Each cart's restaurant id must parse as an int. The carts are changed in place, and
            // their delivery hour becomes the opening-hours label followed directly by the stored
            // hours for that restaurant.
            shoppingCart.setDeliveryHour(getString(R.string.txtOpeningHours) + dbManagerResto.getDeliveryHoursByRestaurantId(Integer.parseInt(shoppingCart.getmRestaurantId())));
        }
        return shoppingCartList;
    }


}
