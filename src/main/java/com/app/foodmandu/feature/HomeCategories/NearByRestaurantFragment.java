/*
 * Shows a map of nearby restaurants with one marker per vendor and lets an info-window tap open
 * that vendor. onCreateView inflates the layout and calls init, which finds or adds a
 * SupportMapFragment and requests the map. onMapReady then sets up the camera and gestures, adds
 * markers from HomeSubCategoryDTO.getNearByRestaurants and wires the marker clicks. Marker
 * positions are mapped to vendor ids in idhashmap so the info-window handler can resolve which
 * vendor was tapped.
 */
package com.app.foodmandu.feature.HomeCategories;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.app.foodmandu.R;
import com.app.foodmandu.feature.base.MasterFragment;
import com.app.foodmandu.feature.shared.base.BasePresenter;
import com.app.foodmandu.model.HomeSubCategoryDTO;
import com.app.foodmandu.model.event.UserLocationData;
import com.app.foodmandu.util.LocationPreference;
import com.app.foodmandu.util.PermissionUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;

import java.util.HashMap;

public class NearByRestaurantFragment extends MasterFragment
        implements View.OnClickListener, OnMapReadyCallback {
    public static final String TAG = "NearByRestaurantFragment";
    ImageView mapExpander;

    /**
     * Keyed by marker coordinates, so when two vendors share the same coordinates only the later
     * vendor's id remains.
     */
    HashMap<LatLng, Integer> idhashmap;

    private static final String INTENT_USERLOCATIONDATA = "intent_userlocation_data";

    /**
     * Set in onAttach and read in onMapReady for the location-mode check.
     */
    private Context context;

    /**
     * Configures the given instance rather than creating one; the bundle stays empty when no
     * location data is supplied.
     */
    public static NearByRestaurantFragment newInstance(NearByRestaurantFragment fragment, UserLocationData userLocationData) {
        Bundle bundle = new Bundle();

        if (userLocationData != null) {
            bundle.putSerializable(INTENT_USERLOCATIONDATA, userLocationData);
        }
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public MvpPresenter createPresenter() {
        return new BasePresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here so it exists before the asynchronous map callback fills it.
        idhashmap = new HashMap<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // If inflation fails, the error is only printed, init still runs and a null view is
        // returned.
        View view = null;
        try {
            view = inflater.inflate(R.layout.fragment_nearby_restaurant, container, false);
            mapExpander = (ImageView) view.findViewById(R.id.layoutnear_btn);
            mapExpander.setOnClickListener(this);
        } catch (InflateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        init();
        return view;
    }

    private void init() {
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map_nearbyRestaurants);

        // The map fragment is reused from the child manager when it is already present and added
        // otherwise; either way getMapAsync delivers the map to onMapReady.
        if (mapFragment == null) {
            mapFragment = SupportMapFragment
                    .newInstance();

            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.map_nearbyRestaurants, mapFragment);
            fragmentTransaction.commit();
        }
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onClick(View v) {
        // Only the expander button is handled, and it acts as back navigation.
        switch (v.getId()) {
            case R.id.layoutnear_btn:
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                break;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (googleMap != null) {
            //check if GPS is on, then enabled My Location Button
            locationServicesAvailable(context, googleMap);

            // Centres the map on the stored preferred coordinates at zoom level 15.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(LocationPreference.pref_lat), Double.valueOf(LocationPreference.pref_lang)), 15));
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

            googleMap.getUiSettings().setScrollGesturesEnabled(true);
            googleMap.getUiSettings().setAllGesturesEnabled(true);
            googleMap.getUiSettings().setMapToolbarEnabled(true);

            findNearByRestaurants(googleMap);

            googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // Returning false keeps the map's default behaviour of centring on the marker
                    // and opening its info window.
                    return false;
                }
            });

            googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {

                    // Looks up the vendor id by the marker's position; when there is no entry,
                    // String.valueOf yields "null".
                    navigateToRestaurantFragment("" + String.valueOf(idhashmap.get(marker.getPosition())));
                }
            });
        }
    }

    /**
     * Scales the location icon to map_marker_size wide while keeping its aspect ratio, so a
     * 100x150 bitmap with a 48 px size becomes 48x72.
     */
    private Bitmap resizeBitmapMarker() {
        Bitmap bitmapMarker = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_res_location)).getBitmap();
        float aspectRatio = bitmapMarker.getHeight() /
                (float) bitmapMarker.getWidth();

        int width = (int) getResources().getDimensionPixelSize(R.dimen.map_marker_size);
        int height = (int) (width*aspectRatio);
        return Bitmap.createScaledBitmap(bitmapMarker, width, height, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    private void findNearByRestaurants(GoogleMap googleMap) {
        int visibleRestaurentsCount = 0;

        MarkerOptions markerOptions;

        // Each vendor adds one titled marker at its coordinates and records its id; the icon is
        // rescaled again for every marker.
        for (HomeSubCategoryDTO homeSubCategoryDTO : HomeSubCategoryDTO
                .getNearByRestaurants(visibleRestaurentsCount)) {
            markerOptions = new MarkerOptions();
            LatLng latLng = new LatLng(homeSubCategoryDTO.getLocationLat(),
                    homeSubCategoryDTO.getLocationLang());
            idhashmap.put(latLng, homeSubCategoryDTO.getVendorId());
            markerOptions.position(latLng);

            Bitmap resizedMapIcon = resizeBitmapMarker();
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(resizedMapIcon));
            markerOptions.title(homeSubCategoryDTO.getVendorName());
            googleMap.addMarker(markerOptions);
        }
    }

    /**
     * Enables the my-location layer only when location mode is not off and location permission is
     * held; otherwise the my-location button is hidden.
     */
    public void locationServicesAvailable(Context context, GoogleMap googleMap) {
        boolean netl = false;
        int mod = 0;
        try {
            // If reading the setting fails, mod stays 0, which equals LOCATION_MODE_OFF, so the
            // failure counts as location being off.
            mod = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mod != Settings.Secure.LOCATION_MODE_OFF) netl = true;

        if (netl) {
            if (PermissionUtil.checkHasLocationPermission(getContext())) {
                googleMap.setMyLocationEnabled(true);
                return;
            }
        }

        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
    }
}
