/*
 * Screen contract for the restaurant detail presenter, adding menu display and menu-error
 * callbacks to BaseView.
 */
package com.app.foodmandu.feature.RestaurantDetail

import com.app.foodmandu.feature.shared.base.BaseView
import com.app.foodmandu.model.viewModel.foodMenu.FoodMenuVM

interface RestaurantDetailView : BaseView{
    fun populateFoodMenuLayout(foodMenuVM: FoodMenuVM)
    fun showFoodMenuFetchError(message: String?)
}
