/*
 * Loads a restaurant's details and its food menu. Details go through RestaurantDetailHttpService,
 * which reports back through the given listener instead of a return value. The menu comes as an
 * RxJava Single: each subscription sends one GET request and walks the JSON array reply category
 * by category and item by item. The Single then emits a FoodMenuVM holding a flat list of every
 * item, the category list and the favourite items. Any exception while parsing fails the whole
 * Single instead of yielding a partial menu.
 */
package com.app.foodmandu.feature.shared.repository

import com.app.foodmandu.apiInterface.AsyncHttpResponseHandler
import com.app.foodmandu.apiInterface.RequestParams
import com.app.foodmandu.feature.http.RestaurantDetailHttpService
import com.app.foodmandu.http.FoodManduRestClient
import com.app.foodmandu.model.Category
import com.app.foodmandu.model.Food
import com.app.foodmandu.model.FoodMenu
import com.app.foodmandu.model.listener.VendorDetailsHttpServiceListener
import com.app.foodmandu.model.viewModel.foodMenu.FoodMenuVM
import io.reactivex.Single
import io.reactivex.SingleEmitter
import okhttp3.Headers
import org.json.JSONArray
import org.json.JSONObject
import java.util.ArrayList

class RestaurantRepository {

    /**
     * Returns nothing; results and failures arrive only through the listener's callbacks, on
     * whatever schedule RestaurantDetailHttpService uses.
     */
    fun getRestaurantDetail(restaurantId: String?, restaurantLocation: String?, listener: VendorDetailsHttpServiceListener, currentLatitude: Double, currentLongitude: Double) {
        val httpService = RestaurantDetailHttpService(restaurantId, restaurantLocation, listener, currentLatitude, currentLongitude)
        httpService.getHttpVenderDetails()
    }

    /**
     * productListType is sent as the show parameter, while the vendor id is written straight into
     * the path's query string.
     */
    fun getFoodMenu(restaurantId: String?, productListType: String?): Single<FoodMenuVM> {
        return Single.create { event: SingleEmitter<FoodMenuVM> ->
            val parameters = RequestParams()
            parameters.put("show", productListType)
            FoodManduRestClient.get("product/GetVendorProductsBySubCategoryV2?VendorID=$restaurantId", parameters, object : AsyncHttpResponseHandler {
                override fun onSuccess(statusCode: Int, headers: Headers, responseBody: ByteArray) {
                    try {
                        val serverResponse = String(responseBody)
                        // The body must be a JSON array of category objects; a JSON object or
                        // other text throws here and ends in the catch block.
                        val jsonArray = JSONArray(serverResponse)
                        val categoryArrayLength = jsonArray.length()
                        val viewAllFoods: MutableList<FoodMenu> = ArrayList()
                        val categories: MutableList<Category> = mutableListOf()
                        val searchedList: MutableList<FoodMenu> = mutableListOf()
                        if (categoryArrayLength > 0) {
                            for (i in 0 until categoryArrayLength) {
                                val foodMenus: MutableList<FoodMenu> = mutableListOf()
                                val categoryObject = jsonArray.getJSONObject(i)
                                // category, categoryId, totalItems and gridViewAvailable are
                                // required, and a missing key throws and fails the whole menu; the
                                // opt fields below fall back to defaults.
                                val itemType = categoryObject.getString("category")
                                val categoryId = categoryObject.getString("categoryId")
                                val totalItems = categoryObject.getString("totalItems")
                                val gridViewAvailable = categoryObject.getBoolean("gridViewAvailable")
                                val defaultView = categoryObject.optString("defaultView")
                                val hidden = categoryObject.optBoolean("hidden", false)
                                val categoryDesc = categoryObject.optString("categoryDesc")
                                val icon = categoryObject.optString("icon")
                                val url = categoryObject.optString("url")
                                // totalItems arrives as a string; a non-numeric value throws
                                // NumberFormatException, which the catch block turns into an
                                // error.
                                val totalItem = Integer.parseInt(totalItems)
                                val category = Category(categoryId, itemType, totalItem, true, hidden, categoryDesc, icon, url)
                                category.setGridViewAvailable(gridViewAvailable)
                                category.defaultView = defaultView
                                // A category is kept even when it has no items, so this list can
                                // be longer than the set of categories that contain foods.
                                categories.add(category)
                                val foodArray = categoryObject.optJSONArray("items")
                                if (foodArray != null) {
                                    val length_food_array = foodArray.length()
                                    if (length_food_array > 0) {
                                        for (j in 0 until length_food_array) {
                                            val foodObject = foodArray.getJSONObject(j)
                                            // A missing productId falls back to 0 before the toInt
                                            // below, but a present non-numeric id throws and fails
                                            // the menu.
                                            val productId = foodObject.optString("productId", "0")
                                            val productName = foodObject.optString("name")
                                            // optDouble yields NaN when price or oldprice is
                                            // absent, so Food may receive NaN for either price.
                                            val productPrice = foodObject.optDouble("price")
                                            val oldProductPrice = foodObject.optDouble("oldprice")
                                            val productDescription = foodObject.optString("productDesc")
                                            val productImage = foodObject.optString("ProductImage")
                                            val productGridImage = foodObject.optString("ProductGridImage")
                                            val isFavouriteFood = foodObject.optBoolean("IsFavouriteProduct")
                                            val type = foodObject.optString("type")
                                            val tags = foodObject.optString("tags")
                                            val itemDisplayTag = foodObject.optString("itemDisplayTag")
                                            val foodId = productId.toInt()
                                            val food = Food(categoryId, foodId, productName, productPrice, productDescription, isFavouriteFood, oldProductPrice)
                                            food.foodImage = productImage
                                            food.foodGridImage = productGridImage
                                            food.oldprice = oldProductPrice
                                            food.type = type
                                            food.setCategoryTree(tags)
                                            food.setItemDisplayTag(itemDisplayTag)
                                            // The same FoodMenu instance goes into the category's
                                            // list, the flat list and, for favourites, the
                                            // favourite list, so a change to it shows in all of
                                            // them.
                                            val foodMenu = FoodMenu(category, food)
                                            if (isFavouriteFood) {
                                                searchedList.add(foodMenu)
                                            }
                                            foodMenus.add(foodMenu)
                                            viewAllFoods.add(foodMenu)
                                        }
                                        // This is assigned only when the items array exists and is
                                        // non-empty; otherwise the category's foodMenus is left as
                                        // constructed.
                                        category.foodMenus = ArrayList(foodMenus)
                                    }
                                }
                            }
                        }
                        // For example, two categories with 3 and 0 items, one of them a favourite,
                        // emit 3 foods, 2 categories and 1 favourite, each list copied into a new
                        // ArrayList.
                        event.onSuccess(FoodMenuVM(ArrayList(viewAllFoods), ArrayList(categories), ArrayList(searchedList)))
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        // The exception is only printed; subscribers receive a Throwable with no
                        // message.
                        event.onError(Throwable())
                    }
                }

                override fun onFailure(statusCode: Int, responseBody: String?, error: Throwable?) {
                    try {
                        // The error body is read as a JSON object whose Message field becomes the
                        // error text. A missing body, non-JSON text or an absent key falls back to
                        // the raw body, and the error argument is not used.
                        val jsonObject = JSONObject(responseBody)
                        val errorMessage = jsonObject.getString("Message")
                        event.onError(Throwable(errorMessage))
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        event.onError(Throwable(responseBody))
                    }
                }

                override fun onServiceUnavailable(message: String) {

                }

                override fun onFinish() {

                }
            })
        }
    }
}
