/*
 * Shows a restaurant's location by hosting a RestaurantLocationFragment. It reads the serialized
 * Restaurant from the launch extras under "intent_restaurant_data", passes it on under the same
 * key as the fragment's arguments, and opens the fragment in frmContainer.
 */
package com.app.foodmandu.feature.RestaurantDetail.map

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.app.foodmandu.R
import com.app.foodmandu.feature.RestaurantDetail.RestaurantLocationFragment
import com.app.foodmandu.model.Restaurant
import com.app.foodmandu.util.routes.Routes

class RestaurantLocationActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_restaurant_location)

        val data = intent?.extras?.getSerializable("intent_restaurant_data")
        // A missing extra gives null, which the nullable cast passes through to the fragment
        // unchanged.
        loadMapFragment(data as Restaurant?)
    }

    private fun loadMapFragment(restaurant: Restaurant?) {
        val data = Bundle()
        data.putSerializable("intent_restaurant_data", restaurant)
        val mapFragment = RestaurantLocationFragment()
        mapFragment.arguments = data
        Routes.openFragment(R.id.frmContainer, this, mapFragment, false)
    }
}
