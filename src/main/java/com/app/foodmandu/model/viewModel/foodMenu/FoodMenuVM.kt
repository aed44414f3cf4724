/*
 * Holds the data for a food menu screen: all menu items, their categories and the favourite items,
 * each list optional and null by default.
 */
package com.app.foodmandu.model.viewModel.foodMenu

import com.app.foodmandu.model.Category
import com.app.foodmandu.model.FoodMenu
import java.util.ArrayList

class FoodMenuVM(val foodMenuListAll: ArrayList<FoodMenu>? = null,
                 val foodCategoryList: ArrayList<Category>? = null,
                 val foodMenuListFavourite: ArrayList<FoodMenu>? = null)
