/*
 * Shows one restaurant's details from a Restaurant passed as a serialized intent extra: name,
 * address, cuisine, opening hours, header images, an HTML description, a favourite toggle, a map
 * with a marker and an opening-time table. onCreate reads the restaurant first, because every
 * later setup step dereferences it, then fills the views, requests the time table and prepares the
 * map fragment. Two results arrive later through callbacks: onMapReady stores the map and places
 * the marker, and setTimeTableList feeds the received rows to the list adapter. The favourite
 * toggle changes the icon and the in-memory model at once, then sends the change to the server.
 */
package com.app.foodmandu.feature.RestaurantDetail;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.foodmandu.R;
import com.app.foodmandu.feature.base.BaseActivity;
import com.app.foodmandu.feature.http.FavouriteHttpService;
import com.app.foodmandu.feature.http.RestaurantTimeTableService;
import com.app.foodmandu.model.HomeSubCategoryDTO;
import com.app.foodmandu.model.Restaurant;
import com.app.foodmandu.model.TimeTable;
import com.app.foodmandu.model.listener.RestaurantTimeTableListener;
import com.app.foodmandu.util.DensityUtils;
import com.app.foodmandu.util.Util;
import com.app.foodmandu.util.customView.HorizontalDividerItemDecoration;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RestaurantDetailInfoActivity extends BaseActivity implements OnMapReadyCallback , RestaurantTimeTableListener {

    /**
     * Camera zoom used when centring the map on the restaurant's coordinates.
     */
    private static final float ZOOM_LEVEL = 16.0f;

    /**
     * Extra key under which the caller must put a Serializable Restaurant.
     */
    public static final String INTENT_RESTAURANT_DATA = "intent_restaurant_data";

    @BindView(R.id.txt_restaurent_detail)
    TextView txtRestaurantDetail;

    @BindView(R.id.header_image)
    ImageView mRestaurantHeaderImage;

    @BindView(R.id.header_icon)
    ImageView mRestaurantHeaderIcon;

    @BindView(R.id.img_restaurant_fav)
    ImageView mRestaurantFav;

    @BindView(R.id.txt_restaurant_name)
    TextView mRestaurantName;

    @BindView(R.id.txt_restaurant_location)
    TextView mRestaurantLocation;

    @BindView(R.id.txt_restaurant_type)
    TextView mRestaurantType;

    @BindView(R.id.txt_opening_hours)
    TextView txtOpeningHours;

    @BindView(R.id.recyclerView_time_table)
    RecyclerView recyclerViewTimeTable;

    /**
     * Set only by getArgs; setRestaurantDetail, initAdapter and setMapMarker all read it without a
     * null check.
     */
    private Restaurant mRestaurant;

    /**
     * Created on the first time-table callback and reused after that.
     */
    private TimeTableAdapter timeTableAdapter;

    private SupportMapFragment mSupportMapFragment;

    /**
     * Stays null until onMapReady runs, so setMapMarker does nothing before then.
     */
    private GoogleMap googleMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binding must come before setRestaurantDetail and initAdapter, which write to the bound
        // views.
        ButterKnife.bind(this);

        // Must run before setActionBarTitle, which is the first call that reads mRestaurant.
        getArgs();

        setupBackToolbar();
        hideSearchOption();
        hideShoppingCart();
        setActionBarTitle(mRestaurant.getName());
        setRestaurantDetail();
        initAdapter();
        // initMap finds or creates the fragment, and setSupportMapManager then asks it for the
        // map, so this order matters.
        initMap();
        setSupportMapManager();
    }

    /**
     * If there are no extras, mRestaurant is left null.
     */
    private void getArgs() {
        if (getIntent() != null && getIntent().getExtras()!= null)
            mRestaurant = (Restaurant) getIntent().getExtras().getSerializable(INTENT_RESTAURANT_DATA);
    }

    private void setSupportMapManager() {
        if (mSupportMapFragment != null)
            mSupportMapFragment.getMapAsync(this);
    }

    /**
     * A fragment already in the mapFragment container, such as one restored by the fragment
     * manager, is reused; otherwise a lite-mode map fragment is added to that container.
     */
    private void initMap() {
       FragmentManager fm = getSupportFragmentManager();
       mSupportMapFragment = (SupportMapFragment) fm.findFragmentById(R.id.mapFragment);
       if (mSupportMapFragment != null)
           return;
       mSupportMapFragment = SupportMapFragment.newInstance(new GoogleMapOptions().liteMode(true));
       FragmentTransaction fragmentTransaction = fm.beginTransaction();
       fragmentTransaction.add(R.id.mapFragment, mSupportMapFragment);
       fragmentTransaction.commit();
    }

    private void setMapMarker() {

        if (googleMap != null) {

            CameraUpdate center =
                    CameraUpdateFactory.newLatLngZoom(new LatLng(mRestaurant.getLatitude(),
                            mRestaurant.getLongitude()), ZOOM_LEVEL);
            googleMap.moveCamera(center);
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            googleMap.getUiSettings().setZoomControlsEnabled(true);
            googleMap.getUiSettings().setCompassEnabled(true);
            googleMap.getUiSettings().setMapToolbarEnabled(true);

            // Anchor (0,1) places the icon's bottom-left corner on the restaurant's location, and
            // showInfoWindow opens the name and address bubble at once.
            googleMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(resizeBitmapMarker()))
                    .anchor(0.0f,1.0f)
                    .position(new LatLng(mRestaurant.getLatitude(), mRestaurant.getLongitude()))
                    .title(mRestaurant.getName())
                    .snippet(mRestaurant.getAddress1())).showInfoWindow();
        }
    }

    /**
     * Scales the marker drawable to 32 by 46 dp, converted to pixels by DensityUtils; the cast
     * requires the drawable to be a BitmapDrawable, and filter=false scales it without smoothing.
     */
    private Bitmap resizeBitmapMarker() {
        BitmapDrawable bitmapDrawable= ((BitmapDrawable) getResources()
                .getDrawable(R.drawable.ic_restaurant_map));
        Bitmap b=bitmapDrawable.getBitmap();
        return Bitmap.createScaledBitmap(b,
                DensityUtils.dip2px(this, 32),
                DensityUtils.dip2px(this, 46), false);
    }

    @Override
    public void onMapReady(GoogleMap gMap) {
        googleMap = gMap;
        setMapMarker();
    }

    private void setRestaurantDetail(){

        mRestaurantName.setText(mRestaurant.getName());
        mRestaurantLocation.setText(mRestaurant.getAddress1());
        mRestaurantType.setText(mRestaurant.getCuisine());
        txtOpeningHours.setText(mRestaurant.getOpeningHours());

        // Logged-in users see a filled or outline heart based on isFavouriteVendor; for other
        // users the button is removed from the layout.
        if (Util.getLoginStatus()) {
            mRestaurantFav.setImageResource(
                    mRestaurant.isFavouriteVendor()
                            ? R.drawable.ic_res_fav_colored
                            : R.drawable.ic_res_fav);
        }else {
            mRestaurantFav.setVisibility(View.GONE);
        }

        // The header image has no placeholder, while the logo shows fm_gray both while loading and
        // if loading fails.
        Picasso.get().load(mRestaurant.getVendorImage()).into(mRestaurantHeaderImage);
        Picasso.get().load(mRestaurant.getVendorLogo())
                .placeholder(R.drawable.fm_gray)
                .error(R.drawable.fm_gray)
                .into(mRestaurantHeaderIcon);

        String description = mRestaurant.getDescription();
        // The description is treated as HTML, so its tags are rendered rather than shown as text.
        txtRestaurantDetail.setText(Html.fromHtml(description));
    }

    private void initAdapter(){
        // The service calls setTimeTableList on this activity when the rows arrive; this method
        // itself only prepares the list.
        RestaurantTimeTableService restaurantTimeTableService = new RestaurantTimeTableService(this);
        restaurantTimeTableService.restaurantTimeTableListener = this;
        restaurantTimeTableService.getHttpTimeTable(mRestaurant.getRestaurantId());
        // With nested scrolling off, the list does not run a separate scroll of its own inside the
        // scrolling page.
        recyclerViewTimeTable.setNestedScrollingEnabled(false);
        final RecyclerView.LayoutManager layoutManager =
                new LinearLayoutManager(this);
        recyclerViewTimeTable.setLayoutManager(layoutManager);
        recyclerViewTimeTable.addItemDecoration(
                new HorizontalDividerItemDecoration(this));
    }

    private void setAdapter(List<TimeTable> timeTableList){
        // Only the first call creates the adapter with the given list; later calls just refresh
        // the adapter and do not pass it the new list.
        if (timeTableAdapter == null){
            timeTableAdapter = new TimeTableAdapter(this, timeTableList);
            recyclerViewTimeTable.setAdapter(timeTableAdapter);
        }else{
            timeTableAdapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.img_restaurant_fav)
    public void onRestaurantFavClicked(View view) {

        // All these conditions must hold; otherwise the click does nothing, and the icon and model
        // stay unchanged.
        if (Util.getLoginStatus() &&
                Util.getLoginStatus() &&
                Util.isNetworkAvailable(this) &&
                mRestaurant.getRestaurantId() != null) {
            // The icon and the model flip first, then the server request is sent and the cached
            // home-screen entry is updated, so the UI does not wait for the network.
            if (mRestaurant.isFavouriteVendor()) {
                mRestaurantFav.setImageResource(R.drawable.ic_res_fav);
                mRestaurant.setFavouriteVendor(false);
                FavouriteHttpService.makeVendorFavouriteUnFavourite(false,
                        String.valueOf(mRestaurant.getRestaurantId()));
                // Integer.parseInt throws a NumberFormatException if the restaurant id is not a
                // plain integer string.
                HomeSubCategoryDTO.updateFavourite(Integer.parseInt(mRestaurant.getRestaurantId()), false);
            } else {
                mRestaurantFav.setImageResource(R.drawable.ic_res_fav_colored);
                mRestaurant.setFavouriteVendor(true);
                FavouriteHttpService.makeVendorFavouriteUnFavourite(true,
                        String.valueOf(mRestaurant.getRestaurantId()));
                HomeSubCategoryDTO.updateFavourite(Integer.parseInt(mRestaurant.getRestaurantId()), true);
            }
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home arrow goes through onBackPressed to get the slide-down exit, and the event is
        // still passed on to super.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen name is sent on every resume, not only the first time the screen opens.
        sendScreenName("Restaurant Information");
    }

    @Override
    public void onBackPressed() {
        // Calls finish directly instead of super.onBackPressed, then sets the slide-down exit
        // animation.
        super.finish();
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
    }

    @Override
    public void setTimeTableList(List<TimeTable> timeTableList) {
        setAdapter(timeTableList);
    }

    @Override
    protected int getLayoutResource() {
        // Layout that BaseActivity inflates for this screen.
        return R.layout.activity_restaurant_detail_info;
    }
}
