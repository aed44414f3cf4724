package com.app.foodmandu.enums;

/**
 * Account used to log in.
 */
public enum SocialLoginType {
    FACEBOOK, GOOGLE, FOODMANDU
}
