/*
 * Delivers a restaurant's list of TimeTable entries, or a service-unavailable message instead.
 */
package com.app.foodmandu.model.listener;

import com.app.foodmandu.model.TimeTable;

import java.util.List;

public interface RestaurantTimeTableListener {
    void setTimeTableList(List<TimeTable> timeTableList);
    void onServiceUnavailable(String message);

}
