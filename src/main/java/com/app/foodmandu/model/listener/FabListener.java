/*
 * Callbacks to hide or show a floating action button and to set its grid/list icon.
 */
package com.app.foodmandu.model.listener;

public interface FabListener {
    void onHideFab();

    void onShowFab();

    void setFabGridListIcon(String gridListIcon);
}
