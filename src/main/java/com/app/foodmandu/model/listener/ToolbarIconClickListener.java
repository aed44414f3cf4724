package com.app.foodmandu.model.listener;

import android.view.View;

/**
 * Callback for taps on a toolbar icon, passing the tapped view.
 */
public interface ToolbarIconClickListener {
    /**
     * Called when the view is clicked.
     *
     * @param v The view that was clicked.
     */
    void onClicked(View v);
}
