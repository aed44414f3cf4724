/*
 * Recursively converts org.json trees into HashMap and ArrayList values. jsonToMap and toList walk
 * their containers and pass each value to toJava, which recurses into nested objects and arrays
 * and maps JSONObject.NULL to Java null; other values pass through unchanged.
 */
package com.app.foodmandu.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Turns JSON objects into plain maps and lists.
 */
public class JsonUtils {

    private JsonUtils() {
    }

    /** Nested objects become maps, arrays become lists, and JSON null becomes null. */
    public static Map<String, Object> jsonToMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        // A null object gives an empty map, not null.
        if (object == null) {
            return map;
        }
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toJava(object.get(key)));
        }
        return map;
    }

    /**
     * The array must not be null: its length is read directly.
     */
    public static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(toJava(array.get(i)));
        }
        return list;
    }

    private static Object toJava(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return jsonToMap((JSONObject) value);
        } else if (value instanceof JSONArray) {
            return toList((JSONArray) value);
        } else if (value == JSONObject.NULL) {
            return null;
        }
        return value;
    }
}
