/*
 * Staff member model filled from a JSON object. formJSONObject reads the seven string fields
 * through JsonEvaluator's getStringValue and returns the same object, so it can be created and
 * filled in one expression. The class is Serializable and exposes only getters.
 */
package com.elvovel.briggs;

import com.elvovel.util.JsonEvaluator;
import com.elvovel.util.JsonSerializable;

import java.io.Serializable;

import org.json.JSONObject;

public class BRIGGSPerson extends JsonEvaluator implements JsonSerializable<BRIGGSPerson>, Serializable {
    private String id;
    private String name;
    private String position;
    private String image;
    private String phone;
    private String email;
    private String bio;

    @Override
    public BRIGGSPerson formJSONObject(JSONObject json) {
        id = getStringValue(json, "Id");
        name = getStringValue(json, "Name");
        position = getStringValue(json, "Position");
        image = getStringValue(json, "Image");
        phone = getStringValue(json, "Phone");
        email = getStringValue(json, "Email");
        bio = getStringValue(json, "Bio");

        return this;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPosition() {
        return position;
    }

    public String getImage() {
        return image;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    /** HTML */
    public String getBio() {
        return bio;
    }
}
