/*
 * A map click listener whose handler ignores every tap.
 */
package com.app.foodmandu.feature.HomeCategories.home

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng

internal object NoOpMapClickListener : GoogleMap.OnMapClickListener {
    override fun onMapClick(latLng: LatLng) {}
}
