package com.app.foodmandu.model.listener;

import com.app.foodmandu.enums.SocialLoginType;

/**
 * Result of a login through a social account.
 */
public interface SocialLoginHttpListener {
    void setSocialLoginStatus(boolean success, SocialLoginType socialLoginType);

    void onServiceUnavailable(String message);
}
