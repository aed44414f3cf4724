package com.app.foodmandu.model.listener;

/**
 * A row with two choices: the first or the second one was clicked.
 */
public interface OnTwoOptionsClickListener {
    void onFirstClick(int position);

    void onSecondClick(int position);
}
