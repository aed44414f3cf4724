/*
 * Holds the names of unavailable items; the list defaults to empty, never null.
 */
package com.app.foodmandu.model.viewModel.reorder

import java.util.ArrayList

class Reorder (
        val unavailableItems : ArrayList<String> = ArrayList()
)
