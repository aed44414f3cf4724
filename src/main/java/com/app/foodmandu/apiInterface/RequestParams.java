/*
 * Collects string key/value pairs for a request and keeps them in key order, so every rendering
 * lists them in the same sequence. The typed put overloads turn values into strings and ignore
 * null keys. The live map goes straight to the Retrofit @QueryMap parameters, while
 * getUrlParamsFormatted and convert render the same pairs as a query string or a JSON object.
 */
package com.app.foodmandu.apiInterface;

import java.io.Serializable;
import java.util.concurrent.ConcurrentSkipListMap;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestParams implements Serializable {

    /**
     * ConcurrentSkipListMap sorts its keys and rejects null keys and values, which is why every
     * put skips a null key and the String overload stores "" for a null value.
     */
    private final ConcurrentSkipListMap<String, String> urlParams = new ConcurrentSkipListMap<>();

    public RequestParams() {
    }

    /**
     * Putting an existing key replaces its value; for example, put("qty", 3) followed by
     * put("qty", 5) leaves "5".
     */
    public void put(String key, int value) {
        if (key != null) {
            urlParams.put(key, String.valueOf(value));
        }
    }

    public void put(String key, float value) {
        if (key != null) {
            urlParams.put(key, String.valueOf(value));
        }
    }

    public void put(String key, String value) {
        if (key != null) {
            String temp = "";
            if (value != null) {
                temp = value;
            }
            urlParams.put(key, temp);
        }
    }

    public void put(String key, Double mDouble) {
        if (key != null) {
            urlParams.put(key, mDouble.toString());
        }
    }

    public void put(String key, boolean value) {
        if (key != null) {
            urlParams.put(key, String.valueOf(value));
        }
    }

    public void remove(String key) {
        urlParams.remove(key);
    }

    /**
     * Returns the map itself, so changes made through it show up in this object.
     */
    ConcurrentSkipListMap<String, String> getUrlParams() {
        return urlParams;
    }

    /**
     * Keys and values are form-encoded (UTF-8) and joined in sorted key order. For example, b=1 and
     * a="x&y" give "a=x%26y&b=1". With no params the result is "".
     */
    String getUrlParamsFormatted() {
        StringBuilder urlParam = new StringBuilder();
        for (String key : urlParams.keySet()) {
            urlParam.append(Uri.encode(key)).append("=").append(Uri.encode(urlParams.get(key))).append("&");
        }
        if (urlParam.length() == 0) {
            return "";
        }
        // drop the trailing "&"
        return urlParam.substring(0, urlParam.length() - 1);
    }

    /**
     * Every value stays a string, so put("n", 1) yields {"n":"1"}; a JSONException gives an empty
     * object instead.
     */
    JSONObject convert() {
        try {
            JSONObject jsonObject = new JSONObject();
            for (String key : urlParams.keySet()) {
                jsonObject.put(key, urlParams.get(key));
            }
            return jsonObject;
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

}
