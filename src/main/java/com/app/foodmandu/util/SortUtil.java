/*
 * Sorts recommendation items and recommendation data ascending by display order, in place.
 * Collections.sort is stable, so entries with equal display order keep their current relative
 * order.
 */
package com.app.foodmandu.util;

import com.app.foodmandu.model.checkOutRecommendation.RecommendationData;
import com.app.foodmandu.model.checkOutRecommendation.RecommendationItem;

import java.util.Collections;
import java.util.List;

/**
 * Puts recommendation lists in display order, in place.
 */
public class SortUtil {

    private SortUtil() {
    }

    /**
     * The list must be modifiable and non-null.
     */
    public static void sortRecommendationItemList(List<RecommendationItem> items) {
        Collections.sort(items, (a, b) -> Integer.compare(a.getDisplayOrder(), b.getDisplayOrder()));
    }

    public static void recommendationDataList(List<RecommendationData> data) {
        Collections.sort(data, (a, b) -> Integer.compare(a.getDisplayOrder(), b.getDisplayOrder()));
    }
}
