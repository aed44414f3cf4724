/*
 * An immutable tile: every field is final and set only by the constructor, and the class has only
 * getters, so it cannot change once built. It is Serializable, and so is RecommendationLink, so a
 * tile can be put in a Bundle or Intent together with its link.
 */
package com.app.foodmandu.model.checkOutRecommendation;

import java.io.Serializable;

/**
 * One tile of a recommendation row on the checkout success screen. The link is null when the item
 * has no "link" object.
 */
public class RecommendationItem implements Serializable {
    private final int id;
    private final String title;
    private final String image;
    private final int displayOrder;
    /**
     * Check for null before following this. It is serialized with the tile, so RecommendationLink
     * must stay Serializable for the tile to serialize.
     */
    private final RecommendationLink recommendationLink;
    private final String subTitle1;
    private final String subTitle2;

    public RecommendationItem(int id, String title, String image, int displayOrder,
                              RecommendationLink recommendationLink, String subTitle1, String subTitle2) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.displayOrder = displayOrder;
        this.recommendationLink = recommendationLink;
        this.subTitle1 = subTitle1;
        this.subTitle2 = subTitle2;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public RecommendationLink getRecommendationLink() {
        return recommendationLink;
    }

    public String getSubTitle1() {
        return subTitle1;
    }

    public String getSubTitle2() {
        return subTitle2;
    }
}
