package com.app.foodmandu.model.listener;

/**
 * Called when a dialog or task has finished.
 */
public interface FinishListener {
    void onFinish();
}
