package com.elvovel.util;

import org.json.JSONObject;

/**
 * A model that fills itself from its JSON object and returns itself.
 */
public interface JsonSerializable<T> {

    T formJSONObject(JSONObject jsonObject);
}
