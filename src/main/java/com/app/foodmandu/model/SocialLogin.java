package com.app.foodmandu.model;

import com.app.foodmandu.enums.SocialLoginType;

import java.io.Serializable;

/**
 * A Facebook, Google or own-account login to exchange for a local access token: who the user is,
 * which provider vouched for them and the provider's token.
 */
public class SocialLogin implements Serializable {
    private final String email;
    private final String userName;
    private final String fullName;
    private final SocialLoginType socialLoginType;
    private final String token;

    public SocialLogin(String email, String userName, String fullName, SocialLoginType socialLoginType, String token) {
        this.email = email;
        this.userName = userName;
        this.fullName = fullName;
        this.socialLoginType = socialLoginType;
        this.token = token;
    }

    public String getEmail() {
        return email;
    }

    public String getUserName() {
        return userName;
    }

    public String getFullName() {
        return fullName;
    }

    public SocialLoginType getSocialLoginType() {
        return socialLoginType;
    }

    public String getToken() {
        return token;
    }
}
