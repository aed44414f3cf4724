package com.app.foodmandu.model.checkOutRecommendation;

import java.io.Serializable;
import java.util.List;

/**
 * A titled row of recommendation items shown after a successful checkout. Rows and their items are
 * ordered by displayOrder.
 */
public class RecommendationData implements Serializable {
    private final int id;
    private final String title;
    private final List<RecommendationItem> items;
    private final int displayOrder;

    public RecommendationData(int id, String title, List<RecommendationItem> items, int displayOrder) {
        this.id = id;
        this.title = title;
        this.items = items;
        this.displayOrder = displayOrder;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<RecommendationItem> getItems() {
        return items;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }
}
