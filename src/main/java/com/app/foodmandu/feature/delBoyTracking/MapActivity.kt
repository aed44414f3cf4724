/*
 * Shows a map that follows one delivery rider. It reads the rider ID from the launching intent,
 * and each time the map is ready it centres on a fixed start point, binds LocationUpdatesService
 * with that ID, and listens for its "GPSLocationUpdates" broadcasts. Each broadcast replaces the
 * single rider marker, and only the first valid one moves the camera to the rider. The chain runs
 * onResume, initializeMap, getMapAsync, then onMapReady. The service is stopped on back press and
 * on destroy, and the receiver is removed on destroy.
 */
package com.app.foodmandu.feature.delBoyTracking

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.IBinder

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.app.foodmandu.GodFatherActivity
import com.app.foodmandu.Log.Logger
import com.app.foodmandu.R
import com.app.foodmandu.util.PermissionUtil
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

class MapActivity : GodFatherActivity(), OnMapReadyCallback{

    private val CAMERA_ZOOM = 15f
    private var locationService: LocationUpdatesService? = null
    private var bound: Boolean = false
    private var googleMap: GoogleMap? = null
    private var selectedMarker: Marker? = null
    /**
     * Stays true until the first accepted location, so the camera jumps to the rider once and
     * later updates only move the marker.
     */
    private var isFirstLoad = true
    /**
     * Taken from the launching intent's "ID" extra, or 0 when it is absent, and passed on to the
     * service when binding.
     */
    private var delboyID: Int? = null
    /**
     * Kept so the previous receiver can be unregistered before a new one is registered, and again
     * on destroy.
     */
    private var locationReceiver: BroadcastReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_tracking)

        getArgs()

    }

    override fun onResume() {
        super.onResume()

        // getMapAsync runs on every resume, so onMapReady binds the service and registers the
        // receiver again each time; the earlier receiver is taken off first, so one is registered.
        initializeMap()
    }

    override fun onBackPressed() {
        super.onBackPressed()

        // Ends the service's started state and closes its socket; onDestroy calls stopService
        // again.
        locationService?.stopService()
    }

    override fun onDestroy() {
        super.onDestroy()

        locationReceiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
        locationService?.stopService()
    }

    private fun getArgs(){

        delboyID = intent?.getIntExtra("ID", 0)
    }

    override fun onMapReady(gMap: GoogleMap?) {
        setUpMap(gMap)
        startTrackingService()
        registerLocationUpdateReceiver()
    }

    private fun setUpMap(gMap: GoogleMap?) {
        googleMap = gMap

        googleMap?.uiSettings?.isMapToolbarEnabled = true

        // Without permission the my-location layer waits: the Maps SDK throws SecurityException.
        // The resume after the permission dialog comes here again and turns it on.
        if (!PermissionUtil.checkHasLocationPermission(this)) {
            PermissionUtil.requestLocationPermission(this, 10001)
        } else {
            googleMap?.isMyLocationEnabled = true
        }

        // Starts the view at a fixed point at zoom 15; the first accepted update replaces it with
        // the rider's position.
        googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng
            (27.710137,85.325699), CAMERA_ZOOM ), null)
    }

    private fun startTrackingService() {
        // BIND_AUTO_CREATE creates the service if needed; its onCreate opens the socket and its
        // onBind reads the "ID" extra.
        bindService(Intent(this, LocationUpdatesService::class.java)
            .putExtra("ID", delboyID), serviceConnection, Context.BIND_AUTO_CREATE)
    }

    private val serviceConnection = object : ServiceConnection{
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            val binder = service as LocationUpdatesService.LocalBinder
            locationService = binder.service
            // Turns the bound service into a started one, so it outlives this binding.
            locationService!!.requestLocationUpdates()
            bound = true
        }

        override fun onServiceDisconnected(name: ComponentName) {
            locationService =null
            bound = false
        }

    }

    private fun registerLocationUpdateReceiver(){
        locationReceiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
        val receiver = object : BroadcastReceiver(){
            override fun onReceive(context: Context?, intent: Intent?) {
                parseData(intent)
                Logger.d( "broadCase", intent?.getDoubleExtra("lat", 0.0).toString())
            }

        }
        locationReceiver = receiver
        LocalBroadcastManager.getInstance(this@MapActivity).registerReceiver(receiver,
            IntentFilter("GPSLocationUpdates"))
    }

    private fun parseData(intent: Intent?){
        val lat: Double? = intent?.getDoubleExtra("lat", 0.0)
        val lng: Double? = intent?.getDoubleExtra("lng", 0.0)

        // 0.0 is the default for a missing extra, so an update with either coordinate at exactly
        // 0.0 is ignored. For example, lat 27.7 with lng 85.3 passes both checks, while lat 27.7
        // with a missing lng is skipped.
        if (lat != 0.0 && lng != 0.0){
            animateToRider(lat!!,lng!!)
            updateRiderLocation(lat,lng)
        }
    }

    private fun updateRiderLocation(lat: Double, lng: Double) {
        if (selectedMarker != null) {
            // Removing the old marker first keeps a single rider marker on the map.
            selectedMarker?.remove()
        }

        val options = MarkerOptions()
            .icon(getRiderMarker())
        selectedMarker = googleMap?.addMarker(options
            .position(LatLng(lat, lng)))


    }

    private fun getRiderMarker(): BitmapDescriptor? {
        // fetching bitmap from icon
        val icon = BitmapFactory.decodeResource(resources, R.drawable.ic_rider)

        // resizing appropriately
        val resizedBitMap = Bitmap.createScaledBitmap(icon, 50,
            66, false)

        // creating bitmap description
        return BitmapDescriptorFactory.fromBitmap(resizedBitMap)
    }

    private fun animateToRider(lat: Double, lng: Double) {
        if (!isFirstLoad) {
            return
        }

        isFirstLoad = false

        val latLng = LatLng(lat, lng)

        googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, CAMERA_ZOOM), null)
    }

    private fun initializeMap() {
        val mapFragment = supportFragmentManager.findFragmentById(R.id.fragmentMap)
                as SupportMapFragment
        mapFragment.getMapAsync(this)
    }
}
