/*
 * ActiveAndroid table for the token record. The full constructor fills every column and the
 * getters only read, so a new token means a new row. getAll returns every stored row and deleteAll
 * empties the table. Nothing here limits the table to one row, so clearing it before saving keeps
 * the first row the current one.
 */
package com.app.foodmandu.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

/**
 * The token record of a guest or own-account login, as returned by the token endpoint, plus the
 * local time it was issued. The app keeps a single row and reads the first one.
 */
@Table(name = "UserCredentials")
public class UserCredentials extends Model {
    @Column
    private String accessToken;
    @Column
    private String tokenType;
    /** Lifetime of the token in seconds. */
    @Column
    private int expiresIn;
    @Column
    private String refreshToken;
    @Column
    private String userName;
    @Column
    private String fullName;
    /**
     * issuedDate and expiresDate are text and are not derived from expiresIn here, so the caller
     * passes matching values: issued at 10:00 with expiresIn 3600 pairs with an expiry of 11:00.
     */
    @Column
    private String issuedDate;
    @Column
    private String expiresDate;

    public UserCredentials() {
    }

    public UserCredentials(String accessToken, String tokenType, int expiresIn, String refreshToken, String userName,
                           String fullName, String issuedDate, String expiresDate) {
        this.accessToken = accessToken;
        this.tokenType = tokenType;
        this.expiresIn = expiresIn;
        this.refreshToken = refreshToken;
        this.userName = userName;
        this.fullName = fullName;
        this.issuedDate = issuedDate;
        this.expiresDate = expiresDate;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getUserName() {
        return userName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getIssuedDate() {
        return issuedDate;
    }

    public String getExpiresDate() {
        return expiresDate;
    }

    /**
     * Returns an empty list when nothing is stored, so reading the first row needs a size check.
     */
    public static List<UserCredentials> getAll() {
        return new Select().from(UserCredentials.class).execute();
    }

    public static void deleteAll() {
        new Delete().from(UserCredentials.class).execute();
    }
}
