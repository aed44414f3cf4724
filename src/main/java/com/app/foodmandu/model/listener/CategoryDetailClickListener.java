/*
 * Callback reporting a clicked view together with two slide index values.
 */
package com.app.foodmandu.model.listener;

import android.view.View;

public interface CategoryDetailClickListener {
    void onItemClicked(View view, int slideIndexParent, int slideIndexParentExtended);
}
