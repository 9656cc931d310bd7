package com.elvovel.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Null-safe reading of JSON values: each getter returns null when the object is null,
 * the key is missing or the value is JSON null.
 */
public class JsonEvaluator {

    public String getStringValue(JSONObject json, String key) {
        if (json == null || json.isNull(key)) {
            return null;
        }
        return json.optString(key);
    }

    public Integer getIntValue(JSONObject json, String key) {
        if (json == null || json.isNull(key)) {
            return null;
        }
        try {
            return json.getInt(key);
        } catch (JSONException e) {
            return null;
        }
    }

    public JSONObject getJsonValue(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    public JSONArray getJsonArrayValue(JSONObject json, String key) {
        return json == null ? null : json.optJSONArray(key);
    }
}
