/*
 * Builds lists of models from org.json values: each JSON object becomes a new instance of the
 * given class, made with its no-argument constructor and filled by formJSONObject. Null input
 * gives an empty list.
 */
package com.elvovel.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {

    /** The objects of the array, each read with formJSONObject; an empty list for null. */
    public static <T extends JsonSerializable<T>> List<T> listFromJsonArray(JSONArray array, Class<T> cls) {
        List<T> list = new ArrayList<T>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Elements that are not objects are skipped, so the list may be shorter than the
                // array.
                JSONObject json = array.optJSONObject(i);
                if (json != null) {
                    list.add(newItem(cls, json));
                }
            }
        }
        return list;
    }

    /** The values of an array as strings; an empty list for null. */
    public static List<String> listFromSimpleArray(JSONArray array) {
        List<String> list = new ArrayList<String>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        }
        return list;
    }

    /**
     * The object values of a search answer {"VehiclesCount": n, "0": {...}, "1": {...}}
     * in numeric key order; other values such as VehiclesCount are skipped.
     */
    public static <T extends JsonSerializable<T>> List<T> listFromJsonSorted(JSONObject json, Class<T> cls) {
        List<String> keys = new ArrayList<String>();
        if (json != null) {
            Iterator<?> i = json.keys();
            while (i.hasNext()) {
                String key = i.next().toString();
                // Only all-digit keys with object values are kept, which drops VehiclesCount and
                // any non-object entry.
                if (key.matches("\\d+") && json.optJSONObject(key) != null) {
                    keys.add(key);
                }
            }
        }
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // Keys are compared as numbers, so "10" comes after "2", where text order would
                // put it first; a key too long for a long makes Long.valueOf throw
                // NumberFormatException.
                return Long.valueOf(a).compareTo(Long.valueOf(b));
            }
        });

        List<T> list = new ArrayList<T>();
        for (String key : keys) {
            list.add(newItem(cls, json.optJSONObject(key)));
        }
        return list;
    }

    private static <T extends JsonSerializable<T>> T newItem(Class<T> cls, JSONObject json) {
        try {
            // The class needs an accessible no-argument constructor; when it has none, the
            // reflection failure is rethrown unchecked.
            return cls.newInstance().formJSONObject(json);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
