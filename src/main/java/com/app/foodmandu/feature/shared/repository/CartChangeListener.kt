package com.app.foodmandu.feature.shared.repository

import com.app.foodmandu.model.viewModel.reorder.Reorder

/**
 * This interface is used to pass the result of changeCartItemsOnReorder to
 * other classes. Either onSuccess or onError is called as per result
 */
interface CartChangeListener {
    /**
     * Also called when some foods failed; their names are in reorder.
     */
    fun onSuccess(reorder: Reorder)
    fun onError()
}
