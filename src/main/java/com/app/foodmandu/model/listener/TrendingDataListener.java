/*
 * Delivers trending data as a raw string, or a failure message.
 */
package com.app.foodmandu.model.listener;

public interface TrendingDataListener {
    void onTrendingDataFetch(String data);

    void onTrendingDataFailed(String message);

    void onServiceUnavailable(String message);

}
