package com.app.foodmandu.model.listener;

/**
 * Gets a value, or onFailure when there is none.
 */
public interface SuccessListener<T> {
    void onSuccess(T value);

    void onFailure();
}
