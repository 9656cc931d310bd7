/*
 * Holds a lead type's id and key and writes them as {"LeadObject": {"Id": id, "Key": key}}.
 */
package com.elvovel.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A lead type of the website (LeadIDs, LeadKeys); the key is sent with a submitted form.
 */
public class Lead implements Serializable
{
    private String id;

    private String key;

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public JSONObject toETJSON()
    {
        JSONObject jsonObject = new JSONObject();

        try {
            JSONObject leadObject = new JSONObject();
            // JSONObject.put with a null value removes the name, so an unset id or key is left out
            // rather than written as JSON null.
            leadObject.put("Id", id);
            leadObject.put("Key", key);

            jsonObject.put("LeadObject", leadObject);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }
}
