/*
 * Callback for home layouts: see-more taps and element taps by layout name and position.
 */
package com.app.foodmandu.feature.Custom;

public interface OnHomeElementClickListener
{
    public void onSeeMoreClicked();
    public void onElementClicked(String layoutname, int pos);
}
