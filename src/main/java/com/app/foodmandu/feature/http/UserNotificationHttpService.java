/*
 * Loads one page of the user's inbox and passes the Gson-parsed notifications to a
 * UserNotificationListener. Each error result carries the requested page stepped back by one,
 * along with the server's Message field, the raw body, or a localised no-connection string when
 * there is no body.
 */
package com.app.foodmandu.feature.http;

import android.content.Context;

import com.app.foodmandu.R;
import com.app.foodmandu.apiInterface.AsyncHttpResponseHandler;
import com.app.foodmandu.http.FoodManduRestClient;
import com.app.foodmandu.model.UserNotificationDTO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.HttpURLConnection;
import java.util.List;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

public class UserNotificationHttpService {

    public static void getUserNotification(final int pageNo, int pageSize, final Context context,
                                           final UserNotificationListener listener) {
        // The page number and page size go straight into the query string with no request params.
        String url = "user/inbox?PageNumber=" + pageNo +
                "&PageSize=" + pageSize;
        FoodManduRestClient.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Headers hdrs, byte[] responseBody) {
                // Only a 200 status reaches onNotificationSuccess; other success codes are
                // ignored.
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    String json_string = new String(responseBody);
                    Gson gson = new Gson();
                    List<UserNotificationDTO> notificationDTO = gson.fromJson(json_string, new TypeToken<List<UserNotificationDTO>>() {
                    }.getType());
                    listener.onNotificationSuccess(notificationDTO, pageNo);
                }
            }

            @Override
            public void onFailure(int statusCode, String responseBody, Throwable error) {
                // The error text is chosen in this order: the Message of a JSON body, then the raw
                // body if it is not JSON or has no Message, then the no-connection string when the
                // body is null.
                String errorMsg = null;
                if (responseBody != null) {
                    String err_body = new String(responseBody);
                    try {
                        JSONObject jsonObject = new JSONObject(err_body);
                        errorMsg = jsonObject.getString("Message");
                        // Worked example: a failed page 4 reports 3, while page 1 stays 1.
                        int pageNumber = pageNo > 1 ? pageNo - 1 : pageNo;
                        listener.onNotificationError(errorMsg, pageNumber);
                    } catch (JSONException e) {
                        int pageNumber = pageNo > 1 ? pageNo - 1 : pageNo;
                        listener.onNotificationError(err_body, pageNumber);
                        e.printStackTrace();
                    }
                } else {
                    int pageNumber = pageNo > 1 ? pageNo - 1 : pageNo;
                    listener.onNotificationError(context.getString(R.string.errorNoConnection), pageNumber);
                }
            }

            @Override
            public void onServiceUnavailable(String responseBody) {
                listener.onServiceUnavailable(responseBody);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * pageNo in onNotificationError is the stepped-back page.
     */
    public interface UserNotificationListener {
        void onNotificationSuccess(List<UserNotificationDTO> response, int pageNo);

        void onNotificationError(String error, int pageNo);

        void onServiceUnavailable(String responseBody);
    }

}
