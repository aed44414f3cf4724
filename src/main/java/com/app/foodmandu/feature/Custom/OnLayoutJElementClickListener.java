/*
 * Callback for layout J lists: see-more taps and element taps by long link id.
 */
package com.app.foodmandu.feature.Custom;

public interface OnLayoutJElementClickListener
{
    public void onSeeMoreClicked();

    public void onElementClicked(long id);
}
