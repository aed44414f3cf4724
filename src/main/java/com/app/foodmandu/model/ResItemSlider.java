package com.app.foodmandu.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/**
 * One picture of a vendor slider on the home screen or a category screen. A tap opens the target
 * vendor, at the target menu item when one is set. homeCategorydtoId is the database id of the
 * home layout or category the slider belongs to, which is how the sliders are queried.
 */
@Table(name = "ResItemSlider")
public class ResItemSlider extends Model implements Serializable {

    @Column(name = "HomeCategoryId", onDelete = Column.ForeignKeyAction.CASCADE)
    public Long homeCategorydtoId;

    @Column
    private int targetVendorId;

    @Column
    private int targetMenuId;

    @Column
    private String sliderImage;

    public ResItemSlider() {
    }

    public int getTargetVendorId() {
        return targetVendorId;
    }

    public void setTargetVendorId(int targetVendorId) {
        this.targetVendorId = targetVendorId;
    }

    public int getTargetMenuId() {
        return targetMenuId;
    }

    public void setTargetMenuId(int targetMenuId) {
        this.targetMenuId = targetMenuId;
    }

    public String getSliderImage() {
        return sliderImage;
    }

    public void setSliderImage(String sliderImage) {
        this.sliderImage = sliderImage;
    }
}
