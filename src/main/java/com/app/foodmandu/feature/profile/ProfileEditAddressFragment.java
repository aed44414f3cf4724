/*
 * The screen keeps one list, userAddressDetails, which the adapter displays, and showAddresses is
 * the only method that refills it: first from the locally stored profile, then from each server
 * fetch. loadAddresses shows a progress dialog and starts a profile fetch, and the result arrives
 * in onGetUserProfile. A delete goes through a confirm dialog and the delete request, then
 * reloads. The address form is pushed on top with this fragment as its target, and a RESULT_OK
 * from it also reloads. A service-unavailable reply from either request leads to the maintenance
 * screen.
 */
package com.app.foodmandu.feature.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.foodmandu.R;
import com.app.foodmandu.feature.base.MasterFragment;
import com.app.foodmandu.feature.cart.CartDeliverToFragment;
import com.app.foodmandu.feature.cart.addressList.CartDeliverToAdapter;
import com.app.foodmandu.feature.shared.base.BasePresenter;
import com.app.foodmandu.feature.http.UserProfileHttpService;
import com.app.foodmandu.model.UserAddressDetail;
import com.app.foodmandu.model.UserInfo;
import com.app.foodmandu.model.listener.UserProfileListener;
import com.app.foodmandu.util.AddressConverter;
import com.app.foodmandu.util.Util;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the logged-in user's saved addresses. A row's edit button and the trailing add row open
 * the address form (CartDeliverToFragment); delete asks first. The list is reloaded from the
 * profile after every change.
 */
public class ProfileEditAddressFragment extends MasterFragment
        implements CartDeliverToAdapter.OncartDeliverToListener, UserProfileListener.UserProfileGetListener {

    /**
     * Code the address form is started with; onActivityResult reloads only for this code together
     * with RESULT_OK.
     */
    private static final int REQUEST_ADDRESS_FORM = 222;

    /**
     * Changed only in place by showAddresses and handed to the adapter once, so positions from the
     * adapter's delete callback index into this list.
     */
    private final ArrayList<UserAddressDetail> userAddressDetails = new ArrayList<>();
    private CartDeliverToAdapter adapter;
    private TextView txtEmptyAddress;

    @Override
    public MvpPresenter createPresenter() {
        return new BasePresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_edit_address, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView imgHome = view.findViewById(R.id.imgHome);
        imgHome.setOnClickListener(v -> {
            if (getActivity() != null) getActivity().onBackPressed();
        });
        ((TextView) view.findViewById(R.id.txvTitleBar)).setText(R.string.title_manage_address);
        txtEmptyAddress = view.findViewById(R.id.txtEmptyAddress);

        RecyclerView rvAddress = view.findViewById(R.id.rvAddress);
        rvAddress.setLayoutManager(new LinearLayoutManager(getContext()));
        // Created before the stored profile is shown, because showAddresses calls
        // notifyDataSetChanged on it.
        adapter = new CartDeliverToAdapter(getContext(), userAddressDetails, this, false).hideSelection();
        rvAddress.setAdapter(adapter);

        // The stored profile fills the list while the fresh one is fetched.
        List<UserInfo> userInfos = UserInfo.getAll();
        if (!userInfos.isEmpty()) {
            showAddresses(userInfos.get(0));
        }
        // Runs whether or not a stored profile was shown, so opening the screen always requests
        // the profile from the server.
        loadAddresses();
    }

    private void loadAddresses() {
        // Dismissed again by both onGetUserProfile and onServiceUnavailable, whichever reply
        // comes.
        Util.showProgressDialog("", getContext());
        fetchUserProfileDetails(this);
    }

    /**
     * A null profile or null address list leaves the list empty and shows the empty text; a
     * profile with two addresses gives two rows and hides it.
     */
    private void showAddresses(UserInfo userInfo) {
        userAddressDetails.clear();
        if (userInfo != null && userInfo.getUserAddresses() != null) {
            userAddressDetails.addAll(AddressConverter.convertToUserAddressDetails(userInfo.getUserAddresses()));
        }
        adapter.notifyDataSetChanged();
        txtEmptyAddress.setVisibility(userAddressDetails.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onGetUserProfile(UserInfo userInfo, int code, String message) {
        Util.dismissProgressDialog();
        // The dialog is dismissed before this check so it does not stay up when the fragment has
        // already been removed; after it, no views are touched.
        if (!isAdded()) {
            return;
        }
        // Any code other than 200 keeps the current rows and shows the server's message.
        if (code == 200) {
            showAddresses(userInfo);
        } else {
            Util.errorsDialog(getContext(), message);
        }
    }

    @Override
    public void onServiceUnavailable(String message) {
        Util.dismissProgressDialog();
        navigateToMaintenanceMode(message);
    }

    /** type 0 edits the given address, type 1 adds a new one. */
    @Override
    public void onCartDeliverToClicked(UserAddressDetail userAddressDetail, int type) {
        // Stops when the fragment is detached or its view has no parent, because the form is added
        // into the parent view's container id.
        if (getActivity() == null || getView() == null || getView().getParent() == null) {
            return;
        }
        CartDeliverToFragment fragment = CartDeliverToFragment.newInstance(userAddressDetail, type, "Manage Address");
        // Gives the form a way to send its result back to onActivityResult under
        // REQUEST_ADDRESS_FORM.
        fragment.setTargetFragment(this, REQUEST_ADDRESS_FORM);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // add, not replace, leaves this list underneath, and the back stack entry makes back
        // return to it.
        transaction.add(((View) getView().getParent()).getId(), fragment, CartDeliverToFragment.class.getSimpleName());
        transaction.addToBackStack(CartDeliverToFragment.class.getSimpleName());
        transaction.commit();
    }

    @Override
    public void onAddressChanged(int addressId) {
        // Selection is hidden on this screen; picking an address changes nothing.
    }

    @Override
    public void onAddressDelete(int position) {
        // Ignores stale positions: with two rows, position 2 returns at once.
        if (position < 0 || position >= userAddressDetails.size()) {
            return;
        }
        Util.warningDeleteDialog(getContext(), getString(R.string.txtAddressDeleteConfirm), msg -> {
            // The dialog passes the answer in msg.obj, and only "Yes" deletes.
            if ("Yes".equals(msg.obj)) {
                Util.showProgressDialog("", getContext());
                UserProfileHttpService.deleteUserAddress(userAddressDetails.get(position).getShippingAddressId(),
                        getContext(), new UserProfileListener.UserAddressDeleteListener() {
                            @Override
                            public void onAddressDelete(int responseCode, String message) {
                                Util.dismissProgressDialog();
                                if (responseCode == 200) {
                                    // On success the list is rebuilt from a fresh profile fetch
                                    // rather than by removing the row locally.
                                    loadAddresses();
                                } else {
                                    Util.errorsDialog(getContext(), message);
                                    // On failure the swiped row is put back after the error is
                                    // shown.
                                    adapter.resetItemTouchHelper(position);
                                }
                            }

                            @Override
                            public void onServiceUnavailable(String message) {
                                Util.dismissProgressDialog();
                                navigateToMaintenanceMode(message);
                            }
                        });
            } else {
                // Any answer other than "Yes" puts the swiped row back.
                adapter.resetItemTouchHelper(position);
            }
            return false;
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled form leaves the list as it is.
        if (requestCode == REQUEST_ADDRESS_FORM && resultCode == Activity.RESULT_OK) {
            loadAddresses();
        }
    }
}
