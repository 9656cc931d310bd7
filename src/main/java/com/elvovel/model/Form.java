package com.elvovel.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A lead form of the website (FormObjects); its id and title go into the analytics labels.
 */
public class Form implements Serializable
{
    private String id;

    private String title;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public JSONObject toETJSON()
    {
        JSONObject jsonObject = new JSONObject();

        try {
            JSONObject formObject = new JSONObject();
            formObject.put("Id", id);
            formObject.put("Title", title);

            jsonObject.put("FormObject", formObject);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }
}
