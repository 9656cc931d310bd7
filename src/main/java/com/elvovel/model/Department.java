/*
 * Fills a department from its JSON object through the null-safe getters of JsonEvaluator, so a
 * missing or JSON-null Name, Phone or Email leaves that field null, and turns the Hours array into
 * {From, To} pairs in array order.
 */
package com.elvovel.model;

import com.elvovel.util.JsonEvaluator;
import com.elvovel.util.JsonSerializable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Department extends JsonEvaluator implements JsonSerializable<Department>, Serializable
{
    private String name;

    private String phone;

    private String email;

    private ArrayList<String[]> hours;

    @Override
    public Department formJSONObject(JSONObject jsonObject) {

        name =  getStringValue(jsonObject, "Name");
        phone = getStringValue(jsonObject, "Phone");
        email = getStringValue(jsonObject, "Email");

        hours = new ArrayList<String[]>();
        JSONArray hoursJson = getJsonArrayValue(jsonObject, "Hours");
        if (hoursJson != null) {
            for (int i = 0; i < hoursJson.length(); i++) {
                JSONObject day = hoursJson.optJSONObject(i);
                // An hours entry that is not an object, such as JSON null, is kept as a null
                // element rather than skipped, so each later day keeps its index.
                hours.add(day == null ? null : new String[] { getStringValue(day, "From"), getStringValue(day, "To") });
            }
        }

        return this;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    /** Monday..Sunday, each {from, to} or null when closed; empty when the department has no hours. */
    public List<String[]> getHours() {
        // Covers an object that formJSONObject has never filled.
        if (hours == null) {
            hours = new ArrayList<String[]>();
        }
        return hours;
    }
}
