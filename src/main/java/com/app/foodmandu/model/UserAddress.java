/*
 * ActiveAndroid row for a saved address, built either by the full constructor from parsed data or
 * by the no-argument constructor when rows are loaded. The owning UserInfo row's id is set
 * separately through setUserInfoId before saving. The static helpers then read or delete rows by
 * that id, or clear the whole table. setAddressType marks an object as a picker row without
 * touching any stored column.
 */
package com.app.foodmandu.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One saved delivery address of the logged-in user, as sent in the profile's "Addresses". Rows are
 * stored under their UserInfo row (userInfoId) by UserInfo.saveAll. Coordinates are kept as the
 * server's text. addressType and the serving-restaurant fields are screen state for the location
 * picker and are not stored.
 */
@Table(name = "UserAddress")
public class UserAddress extends Model implements Serializable {
    /** Database id of the owning UserInfo row. */
    @Column
    private Long userInfoId;
    /**
     * The server's id for the address, separate from the ActiveAndroid row id that getId() returns
     * and that getByUserInfoId sorts by.
     */
    @Column
    private int addressId;
    @Column
    private int userId;
    /**
     * firstName, lastName and fullName are stored independently, and nothing here builds fullName
     * from the other two.
     */
    @Column
    private String firstName;
    @Column
    private String lastName;
    @Column
    private String fullName;
    @Column
    private String email;
    @Column
    private String organization;
    @Column
    private String address1;
    @Column
    private String address2;
    /**
     * phone1 and phone2 are separate free-text columns with no format check.
     */
    @Column
    private String phone1;
    @Column
    private String phone2;
    /**
     * Latitude and longitude stay text, so they are stored exactly as received and must be parsed
     * before any use as coordinates.
     */
    @Column
    private String locationLat;
    @Column
    private String locationLng;
    @Column
    private String addressTitle;
    /**
     * Nothing in this class keeps only one address marked default, and each row stores whatever
     * flag it was given.
     */
    @Column
    private boolean isDefault;
    @Column
    private String servingRestaurantText;
    @Column
    private String servingRestaurantTextColor;
    @Column
    private int servingRestaurantCount;

    /** 0 for an address row, 1 for the "choose from map" row and 2 for the "more" row of the picker. */
    private int addressType;

    /**
     * ActiveAndroid needs this constructor to create objects when it loads rows. Such objects get
     * every column from the database, and addressType stays 0.
     */
    public UserAddress() {
    }

    /**
     * Leaves userInfoId null and addressType 0, so the result is an ordinary address row that
     * belongs to no UserInfo row until setUserInfoId is called.
     */
    public UserAddress(int addressId, int userId, String firstName, String lastName, String fullName, String email,
                       String organization, String address1, String address2, String phone1, String phone2,
                       String locationLat, String locationLng, String addressTitle, boolean isDefault,
                       String servingRestaurantText, String servingRestaurantTextColor, int servingRestaurantCount) {
        this.addressId = addressId;
        this.userId = userId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.fullName = fullName;
        this.email = email;
        this.organization = organization;
        this.address1 = address1;
        this.address2 = address2;
        this.phone1 = phone1;
        this.phone2 = phone2;
        this.locationLat = locationLat;
        this.locationLng = locationLng;
        this.addressTitle = addressTitle;
        this.isDefault = isDefault;
        this.servingRestaurantText = servingRestaurantText;
        this.servingRestaurantTextColor = servingRestaurantTextColor;
        this.servingRestaurantCount = servingRestaurantCount;
    }

    public Long getUserInfoId() {
        return userInfoId;
    }

    /**
     * Must be set before save, or getByUserInfoId and deleteByUserInfoId will not find the row
     * under its owner.
     */
    public void setUserInfoId(Long userInfoId) {
        this.userInfoId = userInfoId;
    }

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getPhone1() {
        return phone1;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public String getPhone2() {
        return phone2;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public String getLocationLat() {
        return locationLat;
    }

    public void setLocationLat(String locationLat) {
        this.locationLat = locationLat;
    }

    public String getLocationLng() {
        return locationLng;
    }

    public void setLocationLng(String locationLng) {
        this.locationLng = locationLng;
    }

    public String getAddressTitle() {
        return addressTitle;
    }

    public void setAddressTitle(String addressTitle) {
        this.addressTitle = addressTitle;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public String getServingRestaurantText() {
        return servingRestaurantText;
    }

    public void setServingRestaurantText(String servingRestaurantText) {
        this.servingRestaurantText = servingRestaurantText;
    }

    public String getServingRestaurantTextColor() {
        return servingRestaurantTextColor;
    }

    public void setServingRestaurantTextColor(String servingRestaurantTextColor) {
        this.servingRestaurantTextColor = servingRestaurantTextColor;
    }

    public int getServingRestaurantCount() {
        return servingRestaurantCount;
    }

    public void setServingRestaurantCount(int servingRestaurantCount) {
        this.servingRestaurantCount = servingRestaurantCount;
    }

    public int getAddressType() {
        return addressType;
    }

    /** Returns this address, so a picker row can be made in one expression. */
    public UserAddress setAddressType(int addressType) {
        // The value lives only in memory because the field has no @Column, so a saved and reloaded
        // address comes back with addressType 0.
        this.addressType = addressType;
        return this;
    }

    /** The stored addresses of one UserInfo row, in the order they were saved. */
    public static ArrayList<UserAddress> getByUserInfoId(Long userInfoId) {
        // Ordering by ActiveAndroid's Id column ascending returns rows by row id, lowest first. An
        // owner with no rows gives an empty list.
        List<UserAddress> addresses = new Select().from(UserAddress.class).where("userInfoId = ?", userInfoId)
                .orderBy("Id ASC").execute();
        // Copied into an ArrayList because the query returns a List and the method's return type
        // is ArrayList.
        return new ArrayList<>(addresses);
    }

    /**
     * Removes only the given owner's addresses and leaves the addresses of other UserInfo rows in
     * place.
     */
    public static void deleteByUserInfoId(Long userInfoId) {
        new Delete().from(UserAddress.class).where("userInfoId = ?", userInfoId).execute();
    }

    /**
     * Clears the whole table, whatever the owner.
     */
    public static void deleteAll() {
        new Delete().from(UserAddress.class).execute();
    }
}
