package com.app.foodmandu.model;

/**
 * One home-screen section: its layout type letter (or slider/circular type) and the layout id the
 * section is built with. Read from the stored HomeCategoryItems in display order.
 */
public class DisplayPair {
    private final String type;
    private final int layoutId;

    public DisplayPair(String type, int layoutId) {
        this.type = type;
        this.layoutId = layoutId;
    }

    public String getType() {
        return type;
    }

    public int getLayoutId() {
        return layoutId;
    }
}
