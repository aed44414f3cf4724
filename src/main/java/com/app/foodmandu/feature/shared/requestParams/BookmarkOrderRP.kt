/*
 * Builds the request parameters for adding or removing an order bookmark, using the key names and
 * action values from RPAttributes.
 */
package com.app.foodmandu.feature.shared.requestParams

import com.app.foodmandu.apiInterface.RequestParams
import com.app.foodmandu.feature.shared.requestParams.attributes.RPAttributes.BOOKMARK_ACTION
import com.app.foodmandu.feature.shared.requestParams.attributes.RPAttributes.BOOKMARK_ADD
import com.app.foodmandu.feature.shared.requestParams.attributes.RPAttributes.BOOKMARK_ORDERID
import com.app.foodmandu.feature.shared.requestParams.attributes.RPAttributes.BOOKMARK_REMOVE

object BookmarkOrderRP {
    fun getBookmarkParams(isBookmarked: Boolean, orderId: String?): RequestParams {
        val requestParams = RequestParams()
        requestParams.put(BOOKMARK_ORDERID, orderId)
        // A true flag maps to the Add action and false to Remove; the order id is put as given,
        // even when null.
        requestParams.put(BOOKMARK_ACTION, if(isBookmarked) BOOKMARK_ADD else BOOKMARK_REMOVE)
        return requestParams
    }
}
