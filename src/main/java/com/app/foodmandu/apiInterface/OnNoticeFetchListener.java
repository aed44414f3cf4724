package com.app.foodmandu.apiInterface;

import com.app.foodmandu.Notice;

/**
 * Result of fetching the notice and the pending order rating.
 */
public interface OnNoticeFetchListener {
    void onNoticeFetchSuccess(Notice notice);

    void onOrderRatingFetchSuccess(Notice notice);

    void onServiceUnavailable(String message);
}
