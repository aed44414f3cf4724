/*
 * Registers the push registration id with the server for the android platform and ignores the
 * response.
 */
package com.app.foodmandu.feature.http;

import com.app.foodmandu.Log.Logger;
import com.app.foodmandu.apiInterface.RequestParams;
import com.app.foodmandu.http.FoodManduRestClient;
import com.app.foodmandu.util.responseHandler.EmptyResponseHandler;

public class GCMPostService {

    private static final String TAG = "GCMPostService";

    public void postGCMRegistrationId(String registrationId) {
        RequestParams params = new RequestParams();
        params.put("RegistrationId", registrationId);
        params.put("platform", "android");
        // The id is logged at debug level before the post.
        Logger.d(TAG, "Reg Id : " + registrationId);
        FoodManduRestClient.post("PushNotification/RegisterClient", params,
                EmptyResponseHandler.INSTANCE.responseHandler());
    }
}
