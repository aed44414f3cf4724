/*
 * Receives the vendor detail response for the restaurant detail screen. On success it fills the
 * activity's distance and restaurant, sets the title, runs the display steps, hides loading and
 * then asks the presenter for the food menu. A null vendor dismisses the progress dialog and shows
 * an error whose callback finishes the activity.
 */
package com.app.foodmandu.feature.RestaurantDetail

import android.os.Handler

import com.app.foodmandu.R
import com.app.foodmandu.model.HomeSubCategoryDTO
import com.app.foodmandu.model.Restaurant
import com.app.foodmandu.model.listener.VendorDetailsHttpServiceListener
import com.app.foodmandu.util.Util
import com.app.foodmandu.util.customView.customFontView.bold.BoldTextView

class VendorDetailsListener(private val activity: RestaurantDetailActivityK)
    : VendorDetailsHttpServiceListener {

    override fun setVendor(vendorDetails: Restaurant?, statusCode: Int, msg: String?) {
        if (vendorDetails != null) {
            // Distance falls back to "0.0" when the restaurant id is null or not found in
            // HomeSubCategoryDTO. Otherwise it takes that entry's formatted distance.
            activity.distance = if (activity.restaurantId?.let { HomeSubCategoryDTO.getHomeSubCategoryById(it.toInt()) } == null)
                "0.0"
            else
                HomeSubCategoryDTO.getHomeSubCategoryById(activity.restaurantId!!.toInt()).formattedDistance

            activity.restaurant = vendorDetails
            activity.restaurant?.distance = "${activity.distance}"
            val titleTextView = activity.findViewById<BoldTextView>(R.id.txvTitleBar)
            titleTextView?.text = activity.restaurant?.name

            activity.showHideMenu()
            activity.displayVendorNotice()
            activity.displayPromo()
            activity.displayRedBoxNotice()
            activity.setRestaurantHeaderDetails()
            activity.setRestaurantFav()
            activity.setVendorImage()
            activity.setMultiVendorImage()
            activity.hideLoadingLayout()

            // The menu request comes last, after the header and notices are set from the loaded
            // restaurant.
            activity.presenter.getFoodMenu(activity.restaurantId, activity.productListType)
        } else {
            Util.dismissProgressDialog()
            Util.errorDialogCallback(activity, msg, Handler.Callback { _ ->
                activity.finish()
                false
            })
        }
    }

    override fun onServiceUnavailable(message: String?) {
        activity.navigateToMaintenanceMode(message)
    }
}
