/*
 * Singleton HTTP client for the API. init reads the base URL from the manifest meta-data and the
 * installation id. Every call then goes through post, which sends the request JSON with a UDID
 * field to the base URL plus the endpoint name and returns the parsed answer. When apiUrl is null,
 * post first runs init and the website load itself. Statuses other than 200, and answers with an
 * Error key, become exceptions; registerMobileUser alone turns any failure into false.
 */
package com.elvovel.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.elvovel.activity.App;
import com.elvovel.briggs.BRIGGSCity;
import com.elvovel.briggs.BRIGGSPerson;
import com.elvovel.briggs.BRIGGSStaffGroup;
import com.elvovel.model.Coupon;
import com.elvovel.model.Vehicle;
import com.elvovel.model.WebSite;
import com.elvovel.util.Installation;
import com.elvovel.util.JsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The API over HTTP: each call POSTs its JSON (plus the device id) to api_url + the call's name.
 */
public class ApiImpl implements Api {

    private static final ApiImpl instance = new ApiImpl();

    /**
     * A null apiUrl is how post detects that init has not run.
     */
    private String apiUrl;
    private String udid;

    public static ApiImpl getInstance() {
        return instance;
    }

    private ApiImpl() {
    }

    /**
     * A missing package info is rethrown unchecked as IllegalStateException, so callers need no
     * checked handling.
     */
    public void init(Context context) {
        try {
            apiUrl = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("api_url");
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        udid = Installation.id(context);
    }

    private JSONObject post(String name, JSONObject json) throws Exception {
        if (apiUrl == null) {
            // a screen opened without the splash (e.g. from a notification): load the website first
            init(App.getAppContext());
            try {
                // Fills WebSite before the call that was asked for.
                loadWebsite(new JSONObject());
            } catch (Flash flash) {
                // only the splash shows a flash
            }
        }
        // The request is copied by reparsing its text, so adding UDID leaves the caller's object
        // unchanged.
        JSONObject body = new JSONObject(json.toString());
        body.put("UDID", udid);

        // The endpoint name is appended to apiUrl as is, with no separator added.
        HttpURLConnection connection = (HttpURLConnection) new URL(apiUrl + name).openConnection();
        try {
            // The connect timeout is 15 seconds and the read timeout 30; exceeding either throws
            // out of post.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();

            int status = connection.getResponseCode();
            // Any status other than 200 fails before the body is read.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new Exception(name + ": HTTP " + status);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();

            // The whole body is decoded as UTF-8 and must parse as a single JSON object.
            JSONObject answer = new JSONObject(bytes.toString("UTF-8"));
            // An Error key fails the call even with status 200, and its text goes into the
            // exception message.
            if (answer.has("Error")) {
                throw new Exception(name + ": " + answer.optString("Error"));
            }
            return answer;
        } finally {
            // Disconnects on success and on every exception path.
            connection.disconnect();
        }
    }

    /**
     * A missing or non-array key gives an empty list, never null.
     */
    private static ArrayList<String> strings(JSONObject json, String key) {
        ArrayList<String> list = new ArrayList<String>();
        JSONArray array = json.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    // the answer's string lists, each under its key in lower case ("Years" -> "years")
    private static Bundle values(JSONObject answer, String... keys) {
        Bundle bundle = new Bundle();
        for (String key : keys) {
            bundle.putStringArrayList(key.toLowerCase(), strings(answer, key));
        }
        return bundle;
    }

    @Override
    public void loadWebsite(JSONObject json) throws Exception {
        JSONObject answer = post("website", json);
        WebSite.getInstance().formJSONObject(answer);

        // The flash is thrown only after WebSite has been filled, so a caller that catches it
        // still has the website data.
        JSONObject flashJson = answer.optJSONObject("Flash");
        if (flashJson != null) {
            Flash flash = new Flash(flashJson.optString("Title", null));
            flash.noButton = flashJson.optString("No_Button", null);
            flash.okButton = flashJson.optString("Ok_Button", null);
            flash.link = flashJson.optString("Link", null);
            throw flash;
        }
    }

    @Override
    public JSONObject getSearchResults(JSONObject json) throws Exception {
        return post("search", json);
    }

    @Override
    public Vehicle getVehicleDetail(JSONObject json) throws Exception {
        return new Vehicle().formJSONObject(post("vehicle_detail", json));
    }

    @Override
    public Map<String, List<String>> getVehicleFeatures(JSONObject json) throws Exception {
        Map<String, List<String>> features = new LinkedHashMap<String, List<String>>();
        // getJSONArray and getString throw when Groups or a Name is missing. The LinkedHashMap
        // keeps the groups in answer order, and a repeated name replaces the earlier group's
        // features in place.
        JSONArray groups = post("vehicle_features", json).getJSONArray("Groups");
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.getJSONObject(i);
            features.put(group.getString("Name"), strings(group, "Features"));
        }
        return features;
    }

    @Override
    public Boolean addVehicleToGarage(JSONObject json) throws Exception {
        // getBoolean throws when Result is missing, so the call fails instead of returning null.
        return post("garage_add", json).getBoolean("Result");
    }

    @Override
    public Boolean deleteVehicleFromGarage(JSONObject json) throws Exception {
        return post("garage_delete", json).getBoolean("Result");
    }

    @Override
    public String shortLink(String url) throws Exception {
        JSONObject json = new JSONObject();
        json.put("url", url);
        return post("short_link", json).getString("Link");
    }

    @Override
    public List<Coupon> getCoupons(JSONObject json) throws Exception {
        return JsonUtil.listFromJsonArray(post("coupons", json).getJSONArray("Coupons"), Coupon.class);
    }

    @Override
    public Boolean submitForm(JSONObject json) throws Exception {
        return post("submit_form", json).getBoolean("Result");
    }

    @Override
    public Bundle getValuesForScheduleService(JSONObject json) throws Exception {
        // Keys are stored in lower case, so "Years" is read as "years".
        return values(post("schedule_service_values", json), "Years", "Makes", "Models");
    }

    @Override
    public Bundle getValuesForInventory(JSONObject json) throws Exception {
        return values(post("inventory_values", json), "Years", "Makes", "Models", "Bodies");
    }

    @Override
    public List<BRIGGSCity> getCities(JSONObject json) throws Exception {
        return JsonUtil.listFromJsonArray(post("cities", json).getJSONArray("Cities"), BRIGGSCity.class);
    }

    @Override
    public List<BRIGGSStaffGroup> getStaffGroups(JSONObject json) throws Exception {
        return JsonUtil.listFromJsonArray(post("staff_groups", json).getJSONArray("Groups"), BRIGGSStaffGroup.class);
    }

    @Override
    public List<BRIGGSPerson> getStaffs(JSONObject json) throws Exception {
        return JsonUtil.listFromJsonArray(post("staffs", json).getJSONArray("Staffs"), BRIGGSPerson.class);
    }

    @Override
    public BRIGGSPerson getStaffDetails(JSONObject json) throws Exception {
        return new BRIGGSPerson().formJSONObject(post("staff_details", json));
    }

    @Override
    public boolean registerMobileUser(JSONObject json) {
        try {
            // Any failure, including network, HTTP status, Error answers and parsing, ends in
            // false after the stack trace is printed.
            return post("register_mobile_user", json).getBoolean("Result");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
