/*
 * Keeps a socket.io connection open over WebSocket and turns each "geolocation created" event into
 * a local "GPSLocationUpdates" broadcast carrying lat and lng, but only when the event's userId
 * equals the ID taken from the binding intent. The socket is opened in onCreate, before onBind has
 * stored that ID, so events that arrive before the first bind match nothing and are dropped.
 * Clients bind to get the instance through LocalBinder, call requestLocationUpdates to make it a
 * started service, and call stopService to end it and close the socket.
 */
package com.app.foodmandu.feature.delBoyTracking

import android.app.Service
import android.content.Intent
import android.content.res.Configuration
import android.os.Binder
import android.os.IBinder

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.app.foodmandu.Log.Logger

import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter
import io.socket.engineio.client.transports.WebSocket

import java.net.URISyntaxException

import org.json.JSONObject

class LocationUpdatesService : Service(){

    /**
     * True from a configuration change until the next bind or rebind; onUnbind reads it to tell an
     * unbind caused by a configuration change from a real one.
     */
    private var mChangingConfiguration = false
    private var socket: Socket? = null
    /**
     * Set by connect errors and disconnects, and cleared by the next successful connect.
     */
    private var wasServiceinterupted: Boolean = false
    private val mBinder: LocationUpdatesService.LocalBinder = LocalBinder()
    /**
     * Null until onBind runs; a binding intent without an "ID" extra gives 0.
     */
    private var delboyID: Int? = null
    private var socketUrl = "https://socket.tracking.example/"
    /**
     * Reset to an empty string on each disconnect.
     */
    private var sync = ""

    companion object {
        private val TAG = LocationUpdatesService::class.java!!.getSimpleName()
    }

    private val onConnectError = Emitter.Listener {
        wasServiceinterupted = true
    }

    private val onConnectTimeOut = Emitter.Listener { }
    
    private val onError = Emitter.Listener { }

    private val onDisconnect = Emitter.Listener {
        // Reads it[0], so the disconnect event is expected to carry at least one argument.
        Logger.d("onDisconnect", it[0].toString())
        wasServiceinterupted = true
        sync =  ""
    }

    private val onConnect = Emitter.Listener {

        if (wasServiceinterupted) {
            wasServiceinterupted = false
        }

        Logger.d("onConnect", "Connected")
    }

    private val response = Emitter.Listener {
        Logger.d("RESPONSE", "TRUE")
        filterData(it)
    }

    override fun onCreate() {
        connectSocket()
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        Logger.d( TAG, "Service started")
        // With START_NOT_STICKY, the system does not recreate the service after its process is
        // killed until something starts it again.
        return Service.START_NOT_STICKY
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mChangingConfiguration = true
    }

    override fun onBind(intent: Intent): IBinder {
        // Stores the tracked ID from the binding intent's "ID" extra, which defaults to 0.
        delboyID = intent.getIntExtra("ID", 0)
        mChangingConfiguration = false
        return mBinder
    }

    override fun onRebind(intent: Intent) {
        Logger.d( TAG, "in onRebind()")
        stopForeground(true)
        mChangingConfiguration = false
        super.onRebind(intent)
    }

    override fun onUnbind(intent: Intent): Boolean {
        Logger.d( TAG, "Last client unbound from service")

        if (!mChangingConfiguration) {
            Logger.d( TAG, "Starting foreground service")
        }
        // Returning true makes the system call onRebind instead of onBind when clients bind again
        // later.
        return true
    }

    fun requestLocationUpdates(){
        Logger.d(TAG, "Requesting location updates")

        // Starting the already-bound service makes it a started service, so it keeps running after
        // the last client unbinds until stopSelf is called.
        startService(Intent(applicationContext, LocationUpdatesService::class.java))
    }

    fun stopService(){
        stopSelf()
        // The socket is closed explicitly here, because stopSelf alone does not touch it.
        socket?.close()
    }

    private fun filterData(args: Array<Any>?) {

        val `object` = args?.get(0) as JSONObject
        try {

            // A missing or non-numeric field throws JSONException, which is caught below, so the
            // event is dropped without a broadcast.
            val userId = `object`.getInt("userId")
            val lat = `object`.getDouble("lat")
            val lng = `object`.getDouble("lng")
            Logger.d("filteredData", userId.toString())

            val intent = Intent("GPSLocationUpdates")

            // only forward locations of the tracked delivery person
            if (userId == delboyID){
                Logger.d("filteredData", userId.toString())

                intent.putExtra("lat", lat)
                intent.putExtra("lng", lng)

                // send location to local listeners
                LocalBroadcastManager.getInstance(this@LocationUpdatesService).sendBroadcast(intent)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    private fun connectSocket() {
        try {
            val options = IO.Options()
            // Forces the WebSocket transport, and with upgrade off no transport upgrade is
            // attempted.
            options.transports = arrayOf(WebSocket.NAME)
            options.upgrade = false

            socket = IO.socket(socketUrl, options)

            socket?.on(Socket.EVENT_CONNECT, onConnect)
            socket?.on(Socket.EVENT_DISCONNECT, onDisconnect)
            socket?.on(Socket.EVENT_CONNECT_ERROR, onConnectError)
            socket?.on(Socket.EVENT_CONNECT_TIMEOUT, onConnectTimeOut)
            socket?.on(Socket.EVENT_ERROR, onError)
            // This server event carries one JSON object with userId, lat and lng, and filterData
            // handles it.
            socket?.on("geolocation created", response)

            // connect runs asynchronously, and all listeners are registered before it so that the
            // first connect event is not missed.
            socket?.connect()

        } catch (e: URISyntaxException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Binder handed to clients so they can reach this service directly.
     */
    inner class LocalBinder : Binder() {
        val service: LocationUpdatesService
            get() = this@LocationUpdatesService
    }


}
