/*
 * Adds a reorder's foods to the server cart one POST at a time. Each HTTP callback calls the
 * method again with the next index, while names of items that failed are collected along the way.
 * After the last item, the most recent successful response is parsed into the local cart and the
 * result goes to a CartChangeListener. The class also wraps cart sync and cart deletion as RxJava
 * Singles. Deletion picks its key by login status, removes the restaurant's local foods and posts
 * a CartChangeEvent.
 */
package com.app.foodmandu.feature.shared.repository

import com.app.foodmandu.apiInterface.AsyncHttpResponseHandler
import com.app.foodmandu.apiInterface.RequestParams
import com.app.foodmandu.feature.http.ShoppingCartSyncService
import com.app.foodmandu.http.FoodManduRestClient
import com.app.foodmandu.model.Food
import com.app.foodmandu.model.ShoppingCart
import com.app.foodmandu.model.event.CartChangeEvent
import com.app.foodmandu.model.viewModel.reorder.Reorder
import com.app.foodmandu.util.Util
import de.greenrobot.event.EventBus
import io.reactivex.Single
import okhttp3.Headers

class CartRepository {
    /**
     * This method adds the foods of a reorder to the cart, one item per call.
     * @param foodlist list of foods to add to cart.
     * @param noOfCalls index of the food item to add next.
     * @param event event that is used to pass result to calling class
     * @param responseBody body of the last successful response.
     * @param unavailableItemList contains names of foods that could not be added.
     */
    fun changeCartItemsOnReorder(
            foodlist: List<Food>?,
            noOfCalls: Int?,
            event: CartChangeListener,
            responseBody: ByteArray?,
            unavailableItemList: ArrayList<String>
    ) {
        // Kotlin parameters are read-only, so these mutable copies let the response callbacks
        // advance the index and remember the latest successful body.
        var noOfCalls = noOfCalls
        var responseBody = responseBody
        if (foodlist == null) {
            event.onError()
            return
        }

        // Each call works on its own copy of the unavailable names; the callbacks append to this
        // copy and hand it to the next call.
        val unAvailableItems = java.util.ArrayList<String>()
        unAvailableItems.addAll(unavailableItemList)

        // The index must be non-null. An index at or past the list size sends nothing and returns
        // without calling the listener.
        if (noOfCalls!! < foodlist.size) {
            val food = foodlist[noOfCalls!!]

            //found the food item
            val params = RequestParams()
            params.put("VendorId", food.restaurantId)
            params.put("ProductId", food.foodId)
            // Quantity is sent as an Int, converted from the food's stored quantity.
            params.put("Quantity", food.quantity.toInt())    //TODO: check if we can reorder two or more of same item
            params.put("Note", food.comment)


            // The post is asynchronous and the next item is sent only from inside this callback,
            // so the requests go out strictly in list order.
            FoodManduRestClient.postJson("ShoppingCart/Item", params, object : AsyncHttpResponseHandler {

                override fun onSuccess(statusCode: Int, headers: Headers, resp: ByteArray) {
                    // Keeps this response as the latest cart body, so a later failure on the final
                    // item can still be parsed.
                    responseBody = resp
                    // Example: with 3 foods, indexes 0 and 1 move on to the next index, and index
                    // 2 (size - 1) ends the chain.
                    if (noOfCalls == null || noOfCalls != foodlist.size - 1) {
                        noOfCalls = noOfCalls!! + 1
                        changeCartItemsOnReorder(foodlist, noOfCalls, event, responseBody, unAvailableItems)  //Async to prevent Stackoverflow Exception
                    } else {
                        // On the last item the response is parsed into the local cart; both sync
                        // success and sync failure report success with the unavailable names.
                        ShoppingCartSyncService.parseCartArray(1, resp, object : ShoppingCartSyncService.ShoppingCartSyncListener {
                            override fun onCartSyncSuccess(statusCode: Int) {
                                event.onSuccess(Reorder(unAvailableItems))
                            }

                            override fun onCartSyncFail(statusCode: Int, message: String?) {
                                event.onSuccess(Reorder(unAvailableItems))
                            }

                            override fun onServiceUnavailable(message: String?) {
                            }
                        })
                    }
                }

                override fun onFailure(statusCode: Int, errorBody: String?, error: Throwable?) {
                    // The failed item's name is recorded before the next step, so one failure does
                    // not stop the remaining items.
                    unAvailableItems.add(foodlist[noOfCalls!!].name)
                    if (noOfCalls == null || noOfCalls != foodlist.size - 1) {
                        noOfCalls = noOfCalls!! + 1
                        changeCartItemsOnReorder(foodlist, noOfCalls, event, responseBody, unAvailableItems)  //Async to prevent Stackoverflow Exception
                    } else if (responseBody == null) {
                        event.onError()
                    } else {
                        // Example: foods A and B, where A succeeds and B fails, gives A's body
                        // parsed and a Reorder listing B.
                        ShoppingCartSyncService.parseCartArray(1, responseBody, object : ShoppingCartSyncService.ShoppingCartSyncListener {
                            override fun onCartSyncSuccess(statusCode: Int) {
                                event.onSuccess(Reorder(unAvailableItems))
                            }

                            override fun onCartSyncFail(statusCode: Int, message: String?) {
                                event.onSuccess(Reorder(unAvailableItems))
                            }

                            override fun onServiceUnavailable(message: String?) {
                            }
                        })
                    }
                }

                override fun onFinish() {

                }

                override fun onServiceUnavailable(message: String?) {

                }
            })
        }
    }

    /**
     * Emits an empty string whether the sync succeeds or fails, so subscribers learn only that the
     * sync finished.
     */
    fun syncShoppingCart(): Single<String> {
        return Single.create { event ->
            ShoppingCartSyncService.syncShoppingCarts(object : ShoppingCartSyncService.ShoppingCartSyncListener {
                override fun onCartSyncSuccess(statusCode: Int) {
                    event.onSuccess("")
                }

                override fun onCartSyncFail(statusCode: Int, message: String?) {
                    event.onSuccess("")
                }

                override fun onServiceUnavailable(message: String?) {

                }
            })
        }
    }

    fun deleteCart(restaurantId: String?): Single<String> {
        return Single.create { event ->
            val key: String? = if (Util.getLoginStatus()) {
                val cart = ShoppingCart.findByRestaurantId(restaurantId)
                "" + cart.shoppingCartId
            } else {
                restaurantId
            }
            ShoppingCartSyncService.deleteCart(key, object : ShoppingCartSyncService.ShoppingCartSyncListener {
                override fun onCartSyncSuccess(statusCode: Int) {
                    // After the server deletes the cart, the progress dialog is dismissed, the
                    // restaurant's local foods are deleted, EventBus subscribers are told of the
                    // change, and then the Single emits.
                    Util.dismissProgressDialog()
                    val f = Food.getFoodByRestaurantid(restaurantId)
                    if (f != null) {
                        for (i in f.indices) {
                            f[i].delete()
                        }
                    }
                    EventBus.getDefault().post(CartChangeEvent())
                    event.onSuccess("")
                }

                override fun onCartSyncFail(statusCode: Int, message: String) {
                    // The server's failure message becomes the Single's error.
                    event.onError(Throwable(message))
                }

                override fun onServiceUnavailable(message: String?) {

                }
            })
        }
    }
}
