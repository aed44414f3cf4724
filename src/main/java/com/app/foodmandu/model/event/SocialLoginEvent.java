/*
 * Pairs a success flag with a SocialLogin result. Both are set by the constructor and can later be
 * replaced through their setters, so a receiver may see values different from those it was
 * constructed with.
 */
package com.app.foodmandu.model.event;

import com.app.foodmandu.model.SocialLogin;

public class SocialLoginEvent {
    private SocialLogin socialLogin;
    private boolean isSuccess;

    /**
     * The flag comes first and the SocialLogin second, which is the reverse of the field order
     * above.
     */
    public SocialLoginEvent(boolean isSuccess, SocialLogin socialLogin) {
        this.isSuccess = isSuccess;
        this.socialLogin = socialLogin;
    }

    public SocialLogin getSocialLogin() {
        return socialLogin;
    }

    public void setSocialLogin(SocialLogin socialLogin) {
        this.socialLogin = socialLogin;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(boolean success) {
        isSuccess = success;
    }
}
