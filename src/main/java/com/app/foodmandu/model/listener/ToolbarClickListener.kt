/*
 * Separates taps on a toolbar's icon and its text; the View may be null.
 */
package com.app.foodmandu.model.listener

import android.view.View

interface ToolbarClickListener {

    fun onIconClicked(v: View?)

    fun onTextClicked(v: View?)
}
