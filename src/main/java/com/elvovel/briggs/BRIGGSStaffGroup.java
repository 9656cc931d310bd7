/*
 * Staff group model whose formJSONObject reads an Integer id and a name from "Id" and "Name" and
 * returns the same object.
 */
package com.elvovel.briggs;

import com.elvovel.util.JsonEvaluator;
import com.elvovel.util.JsonSerializable;

import java.io.Serializable;

import org.json.JSONObject;

public class BRIGGSStaffGroup extends JsonEvaluator implements JsonSerializable<BRIGGSStaffGroup>, Serializable {
    private Integer id;
    private String name;

    @Override
    public BRIGGSStaffGroup formJSONObject(JSONObject json) {
        id = getIntValue(json, "Id");
        name = getStringValue(json, "Name");

        return this;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
