/*
 * Serializable value object describing a menu category: its id and display texts, item count, a
 * selection flag, visibility, icon and link, a default view name and its FoodMenu entries. Grid
 * availability has no field of its own. It is delegated to an owned GridListMode instance, so
 * isGridViewAvailable and setGridViewAvailable read and write that object. getGridListMode returns
 * that same instance, so changes made through it show up in the category.
 */
package com.app.foodmandu.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Category implements Serializable
{
    private String name;
    private String id;
    private int totalItems;
    private boolean checkStatus;
    private boolean hidden;
    private String categoryDesc;
    private String icon;
    private String url;
    private String defaultView;

    private ArrayList<FoodMenu> foodMenus;
    /**
     * Created once per category and final, so it is never null and the delegating accessors need
     * no null check. Being Serializable itself, it travels with the category when the category is
     * serialized.
     */
    private final GridListMode gridListMode = new GridListMode();


    /**
     * Leaves every field at its default: null strings and foodMenus, a zero count and false flags.
     */
    public Category()
    {

    }

    public Category(String id, String name, int totalItems, boolean checkStatus, boolean hidden, String categoryDesc,
                    String icon, String url) {
        this.name = name;
        this.id = id;
        this.totalItems = totalItems;
        this.checkStatus = checkStatus;
        this.hidden = hidden;
        this.categoryDesc = categoryDesc;
        this.icon = icon;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getTotalItems() {
        return totalItems;
    }

    public void setTotalItems(int totalItems) {
        this.totalItems = totalItems;
    }

    public boolean isCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(boolean checkStatus) {
        this.checkStatus = checkStatus;
    }

    public boolean isGridViewAvailable()
    {
        return gridListMode.isGridViewAvailable();
    }

    public void setGridViewAvailable(boolean gridViewAvailable) {
        this.gridListMode.setGridViewAvailable(gridViewAvailable);
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public ArrayList<FoodMenu> getFoodMenus() {
        return foodMenus;
    }

    public void setFoodMenus(ArrayList<FoodMenu> foodMenus) {
        this.foodMenus = foodMenus;
    }

    public GridListMode getGridListMode() {
        return gridListMode;
    }

    public String getCategoryDesc() {
        return categoryDesc;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public String getDefaultView() {
        return defaultView;
    }

    public void setDefaultView(String defaultView) {
        this.defaultView = defaultView;
    }
}
