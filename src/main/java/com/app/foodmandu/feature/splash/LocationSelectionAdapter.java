/*
 * Feeds a RecyclerView with the user's saved addresses, showing each as a plain address row, a
 * map-location row or a MORE row according to its address type. getItemViewType maps the type to a
 * view type, and onCreateViewHolder stores that type in the holder. bind then fills the row and
 * routes clicks: map and address rows call the listener, while MORE expands the list in place. The
 * selected row, seeded from LocationPreference.position, gets a marker, and the list may be cut to
 * five rows until MORE is tapped.
 */
package com.app.foodmandu.feature.splash;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.foodmandu.R;
import com.app.foodmandu.model.UserAddress;
import com.app.foodmandu.util.LocationPreference;

import java.util.List;

public class LocationSelectionAdapter extends RecyclerView.Adapter<LocationSelectionAdapter.LocationSelectionViewHolder> {
    private final Context context;
    /**
     * The caller's own list rather than a copy, so setMore's removal changes it for the caller as
     * well.
     */
    private List<UserAddress> userAddresses;
    private final LocationPreferenceListener listener;
    private boolean isMore;
    /**
     * Adapter position of the marked row, or -1 when no row is marked.
     */
    private int selected_location = -1;

    /**
     * View type ids returned by getItemViewType and stored in each holder.
     */
    private final int MORE = 1000;
    private final int CHOOSE_FROM_MAP = 2000;
    private final int CONTENT = 3000;

    public LocationSelectionAdapter(Context context, List<UserAddress> userAddresses, LocationPreferenceListener listener) {
        this.context = context;
        this.listener = listener;
        this.userAddresses = userAddresses;
        if (LocationPreference.position != -1) {
            this.selected_location = LocationPreference.position;
        }
    }

    /**
     * Only changes the flag; unlike setMore, it neither edits the list nor notifies, so the caller
     * must refresh.
     */
    public void setIsMore(boolean isMore) {
        this.isMore = isMore;
    }

    /**
     * Returns the previously marked position and clears the mark, leaving the rebind to the
     * caller.
     */
    public int resetSelectedLocation() {
        int temp = selected_location;
        selected_location = -1;
        return temp;
    }

    @Override
    public LocationSelectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.list_item_location, parent, false);
        return new LocationSelectionViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(LocationSelectionViewHolder holder, int position) {
        holder.bind(position, listener);
    }

    @Override
    public int getItemCount() {
        // Trims to five rows only when there are more than five addresses, the stored position is
        // below 4 and isMore is false. For 8 addresses with position -1 it shows 5 rows, or all 8
        // once isMore is set. With position 4 or higher, all 8 show regardless.
        return (userAddresses.size() > 5 && LocationPreference.position < 4) ? (isMore ? userAddresses.size() : 5) : userAddresses.size();
    }

    /**
     * Removes index 4 whichever row was tapped, then sets isMore so getItemCount returns the full
     * remaining size, and rebinds every row.
     */
    public void setMore(boolean isMore) {
        userAddresses.remove(4);
        notifyItemRemoved(4);
        this.isMore = isMore;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Address type 2 marks the MORE row, 1 the map row, and any other value an ordinary
        // address.
        if (userAddresses.get(position).getAddressType() == 2) return MORE;
        if (userAddresses.get(position).getAddressType() == 1) return CHOOSE_FROM_MAP;
        else
            return CONTENT;

    }

    public int getSelectedPosition() {
        return selected_location;
    }

    public void setSelected_location(int selected_location) {
        this.selected_location = selected_location;
    }

    class LocationSelectionViewHolder extends RecyclerView.ViewHolder {
        private TextView locationname;
        private ImageView selectiondecor;
        private TextView location_address;

        public LocationSelectionViewHolder(View itemView, int viewType) {
            super(itemView);
            locationname = itemView.findViewById(R.id.id_location_title);
            selectiondecor = itemView.findViewById(R.id.id_selected_decor);
            location_address = itemView.findViewById(R.id.id_location_address);
            selectionIcon = itemView.findViewById(R.id.home);
            selectionMore = itemView.findViewById(R.id.id_more);
            txvServingRestaurants = itemView.findViewById(R.id.txvServingRestaurants);
            // The type is fixed per holder because RecyclerView reuses a holder only for rows of
            // the same view type, so the views hidden for MORE never reach an address row.
            this.viewType = viewType;
        }

        private TextView txvServingRestaurants;
        private ImageView selectionIcon;
        private ImageView selectionMore;

        int viewType;

        public void bind(final int position, final LocationPreferenceListener listener) {

            UserAddress _userAddress = userAddresses.get(position);

            switch (viewType) {
                case MORE:
                    locationname.setText("MORE");
                    locationname.setGravity(Gravity.CENTER_VERTICAL);
                    location_address.setVisibility(View.GONE);
                    txvServingRestaurants.setVisibility(View.GONE);
                    selectiondecor.setVisibility(View.INVISIBLE);
                    selectionIcon.setVisibility(View.INVISIBLE);
                    selectionMore.setVisibility(View.VISIBLE);
                    break;

                case CHOOSE_FROM_MAP:
                    locationname.setText(context.getString(R.string.txtMapLocation));
                    selectiondecor.setVisibility(View.INVISIBLE);
                    // The map row shows the address of the first list entry, not of the bound
                    // position.
                    location_address.setText(userAddresses.get(0).getAddress1());

                    if (_userAddress.getServingRestaurantText() != null && !_userAddress.getServingRestaurantText().isEmpty()) {
                        // The color is applied only when given, and Color.parseColor throws
                        // IllegalArgumentException for a string it cannot parse.
                        if (_userAddress.getServingRestaurantTextColor() != null && !_userAddress.getServingRestaurantTextColor().isEmpty())
                            txvServingRestaurants.setTextColor(Color.parseColor(_userAddress.getServingRestaurantTextColor()));
                        txvServingRestaurants.setText(_userAddress.getServingRestaurantText());
                        txvServingRestaurants.setVisibility(View.VISIBLE);
                    } else {
                        txvServingRestaurants.setVisibility(View.GONE);
                    }

                    break;
                case CONTENT:
                    locationname.setText(_userAddress.getAddressTitle());
                    location_address.setText(_userAddress.getAddress1());
                    if (_userAddress.getServingRestaurantText() != null && !_userAddress.getServingRestaurantText().isEmpty()) {
                        if (_userAddress.getServingRestaurantTextColor() != null && !_userAddress.getServingRestaurantTextColor().isEmpty())
                            txvServingRestaurants.setTextColor(Color.parseColor(_userAddress.getServingRestaurantTextColor()));
                        txvServingRestaurants.setText(_userAddress.getServingRestaurantText());

                        txvServingRestaurants.setVisibility(View.VISIBLE);
                    } else {
                        txvServingRestaurants.setVisibility(View.GONE);
                    }
                    break;
            }

            // Runs after the switch, so it overrides the INVISIBLE marker set for MORE and map
            // rows; a row shows the marker only when its position equals selected_location.
            if (position == selected_location) {
                selectiondecor.setVisibility(View.VISIBLE);
            } else {
                selectiondecor.setVisibility(View.GONE);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so the reported index reflects
                    // removals made since binding.
                    if (viewType == MORE)
                        setMore(true);
                    else if (viewType == CHOOSE_FROM_MAP)
                        listener.onLocationSelection(getAdapterPosition(), 1);
                    else if (viewType == CONTENT)
                        listener.onLocationSelection(getAdapterPosition(), 0);
                }
            });
        }
    }

    /**
     * Receives the tapped row's adapter position, plus 1 for the map row or 0 for an address row.
     */
    interface LocationPreferenceListener {
        void onLocationSelection(int position, int viewType);
    }
}
