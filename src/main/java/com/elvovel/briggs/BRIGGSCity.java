/*
 * Holds a city's name and phone, filled from the JSON keys "Name" and "Phone". formJSONObject
 * fills this instance and returns it for chaining. Being Serializable, it can travel in intent
 * extras.
 */
package com.elvovel.briggs;

import com.elvovel.util.JsonEvaluator;
import com.elvovel.util.JsonSerializable;

import java.io.Serializable;

import org.json.JSONObject;

public class BRIGGSCity extends JsonEvaluator implements JsonSerializable<BRIGGSCity>, Serializable {
    private String name;
    private String phone;

    @Override
    public BRIGGSCity formJSONObject(JSONObject json) {
        name = getStringValue(json, "Name");
        phone = getStringValue(json, "Phone");

        return this;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
