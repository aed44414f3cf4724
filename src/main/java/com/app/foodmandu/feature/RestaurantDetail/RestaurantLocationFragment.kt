/*
 * Shows a restaurant's location on an embedded lite-mode map. When the view is created, it reads
 * the Restaurant from the fragment arguments, finds or adds a SupportMapFragment in
 * R.id.mapFragment, and then requests the map asynchronously. When onMapReady delivers the map,
 * the camera is centred on the restaurant and a resized pin marker with its name and address is
 * added. mRestaurant must be set before the map arrives, and the call order in onViewCreated
 * ensures this.
 */
package com.app.foodmandu.feature.RestaurantDetail

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.app.foodmandu.R
import com.app.foodmandu.model.Restaurant
import com.app.foodmandu.util.DensityUtils
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

class RestaurantLocationFragment : Fragment(), OnMapReadyCallback {

    private val ZOOM_LEVEL: Float = 16f

    private var mRestaurant: Restaurant? = null

    private var mSupportMapFragment: SupportMapFragment? = null
    private var googleMap: GoogleMap? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_restaurant_location, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // getArgs must run first so that mRestaurant is set before any map callback reads it.
        getArgs()
        initMap()
        setSupportMapManager()
    }

    private fun getArgs() {
        // A missing arguments bundle throws NullPointerException, while a bundle without the key
        // leaves mRestaurant null, so no marker is drawn later.
        arguments?.containsKey("intent_restaurant_data")?.let {
            if (it)
                this.mRestaurant = arguments?.getSerializable("intent_restaurant_data") as Restaurant?
        } ?: throw NullPointerException()
    }


    private fun initMap() {
        // Reuses a map fragment that is already in the container, such as one restored after
        // recreation, so that a second one is not added.
        mSupportMapFragment = childFragmentManager.findFragmentById(R.id.mapFragment) as SupportMapFragment?
        if (mSupportMapFragment != null)
            return

        mSupportMapFragment = SupportMapFragment.newInstance(GoogleMapOptions().liteMode(true))

        // The map fragment is added through this fragment's child fragment manager into R.id.mapFragment,
        // as a child of this fragment.
        val fm = childFragmentManager.beginTransaction()
        fm.add(R.id.mapFragment, mSupportMapFragment!!)
        fm.commit()
    }

    private fun setSupportMapManager() {
        mSupportMapFragment?.getMapAsync(this)
    }

    override fun onMapReady(googleMap: GoogleMap?) {
        this.googleMap = googleMap
        setMapMarker()
    }


    private fun setMapMarker() {
        if (googleMap == null)
            return

        if (mRestaurant?.latitude == null)
            return

        if (mRestaurant?.longitude == null)
            return

        // If the map, latitude or longitude was missing, the method has already returned with no
        // camera move and no marker; otherwise the camera jumps to the restaurant at zoom 16
        // without animation.
        val cameraUpdate: CameraUpdate = CameraUpdateFactory.newLatLngZoom(LatLng(mRestaurant!!.latitude!!, mRestaurant!!.longitude!!), ZOOM_LEVEL)
        googleMap!!.moveCamera(cameraUpdate)

        googleMap!!.mapType = GoogleMap.MAP_TYPE_NORMAL
        googleMap!!.uiSettings.isMyLocationButtonEnabled = false
        googleMap!!.uiSettings.isScrollGesturesEnabled = true
        googleMap!!.uiSettings.isRotateGesturesEnabled = true
        googleMap!!.uiSettings.isZoomControlsEnabled = true
        googleMap!!.uiSettings.isCompassEnabled = true
        googleMap!!.uiSettings.isMapToolbarEnabled = true

        // The (0, 1) anchor pins the icon's bottom-left corner to the coordinates, and
        // showInfoWindow opens the popup with the name and address1 at once.
        val mapOptions = MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(resizeBitmapMarker()))
                .anchor(0.0.toFloat(), 1.0.toFloat())
                .position(LatLng(mRestaurant!!.latitude!!, mRestaurant!!.longitude!!))
                .title(mRestaurant?.name)
                .snippet(mRestaurant?.address1)
        googleMap!!.addMarker(mapOptions).showInfoWindow()
    }

    private fun resizeBitmapMarker(): Bitmap {
        val bitmap = resources.getDrawable(R.drawable.ic_restaurant_map) as BitmapDrawable
        val resizeBitmap = bitmap.bitmap
        // Scales the pin drawable to 32 by 46 dp, converted to pixels by DensityUtils.dip2px, with
        // filtering turned off.
        return Bitmap.createScaledBitmap(resizeBitmap, DensityUtils.dip2px(context, 32f), DensityUtils.dip2px(context, 46f), false)
    }
}
