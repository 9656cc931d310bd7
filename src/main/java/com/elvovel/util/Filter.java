/*
 * Holds the criteria of a vehicle search as public fields that callers set directly. toJson always
 * writes limitFrom and offset, and writes order and each Where field only when it is non-null, so
 * null means no condition.
 */
package com.elvovel.util;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The criteria of a vehicle search; toJson() is the JSON of the search call.
 */
public class Filter implements Serializable {

    public int limitFrom;

    public int offset;

    /** one of R.array.sort_values, or null */
    public String order;

    /**
     * Created with the filter, so callers can set Where fields without making one first.
     */
    public Where where = new Where();

    public static class Where implements Serializable {
        /** the garage */
        public List<String> vuids;
        /** "1" = specials only, null = all */
        public String isspecial;
        public String keyword;
        /** "new", "used", or null for both */
        public String condition;
        /** null = no limit */
        public Integer yearFrom, yearTo, priceFrom, priceTo;
        /** null or empty = any */
        public List<String> bodies, makes, models;

        private JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            // Only null leaves a list out; an empty list is still sent as [].
            if (vuids != null) json.put("vuids", new JSONArray(vuids));
            if (isspecial != null) json.put("isspecial", isspecial);
            if (keyword != null) json.put("keyword", keyword);
            if (condition != null) json.put("condition", condition);
            if (yearFrom != null) json.put("yearFrom", yearFrom);
            if (yearTo != null) json.put("yearTo", yearTo);
            if (priceFrom != null) json.put("priceFrom", priceFrom);
            if (priceTo != null) json.put("priceTo", priceTo);
            if (bodies != null) json.put("bodies", new JSONArray(bodies));
            if (makes != null) json.put("makes", new JSONArray(makes));
            if (models != null) json.put("models", new JSONArray(models));
            return json;
        }
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("limitFrom", limitFrom);
            json.put("offset", offset);
            if (order != null) json.put("order", order);
            // A where set to null still gives an empty "where" object, so the key is always
            // present.
            json.put("where", where != null ? where.toJson() : new JSONObject());
        } catch (JSONException e) {
            // On a JSONException the trace is printed and the object built so far is returned.
            e.printStackTrace();
        }
        return json;
    }
}
