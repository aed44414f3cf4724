// Stand-in for the eSewa payment SDK (not served by the registry): the merchant settings passed to ESewaPaymentActivity.
package com.esewa.android.sdk.payment;

import java.io.Serializable;

public final class ESewaConfiguration implements Serializable {
    private String clientId;
    private String secretKey;
    private String environment;

    public ESewaConfiguration clientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public ESewaConfiguration secretKey(String secretKey) {
        this.secretKey = secretKey;
        return this;
    }

    public ESewaConfiguration environment(String environment) {
        this.environment = environment;
        return this;
    }
}
