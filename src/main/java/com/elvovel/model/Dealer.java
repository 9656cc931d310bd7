/*
 * Represents one dealership parsed from JSON and derives display and map values from its fields.
 * formJSONObject copies the flat fields and turns the nested "departments" object into Department
 * entries. getServiceDepartment then searches those entries. The stored "lat,lng" string is parsed
 * on every call by getLatLng, which getLocation builds on, while getDisplayCity joins city, state
 * and zip into one line. The webSite field is never filled from JSON, only through its setter.
 */
package com.elvovel.model;

import android.location.Location;
import android.text.TextUtils;

import com.elvovel.util.JsonEvaluator;
import com.elvovel.util.JsonSerializable;
import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dealer extends JsonEvaluator implements JsonSerializable<Dealer>, Serializable
{

    private Integer id;

    private String name;

    private String address;

    private String city;

    private String state;

    private String email;

    private String phone;

    /**
     * Holds the raw coordinate text, expected as "latitude,longitude"; it is parsed only when
     * getLatLng is called.
     */
    private String latlng;

    private String zip;

    private WebSite webSite;

    private ArrayList<Department> departments;

    @Override
    public Dealer formJSONObject(JSONObject jsonObject) {

         id =          getIntValue(jsonObject, "Id");
         name =        getStringValue(jsonObject, "Dealer_Name");
         address =     getStringValue(jsonObject, "Dealer_Address");
         city =        getStringValue(jsonObject, "Dealer_City");
         state =       getStringValue(jsonObject, "Dealer_State");
         phone =       getStringValue(jsonObject, "Dealer_Main_Phone");
         latlng =      getStringValue(jsonObject, "Dealer_Latlng");
         email =       getStringValue(jsonObject, "Dealer_General_Email");
         zip =       getStringValue(jsonObject, "Dealer_Zip");

        // The departments list is replaced only when a "departments" object is present; otherwise
        // it keeps its earlier value, which is null on a fresh Dealer.
        if(getJsonValue(jsonObject, "departments") !=null) {
            JSONObject departmentsJson = getJsonValue(jsonObject, "departments");
            ArrayList<Department> deps = new ArrayList<Department>();
            Iterator<?> i = departmentsJson.keys();

            // Each key of "departments" maps to an array, and only its first element becomes a
            // Department. The list order therefore follows the JSONObject's key iteration order,
            // not any order in the payload.
            while( i.hasNext() ) {
                // A key whose value is not an array, or whose array is empty so getJSONObject(0)
                // throws, is printed and skipped while the loop goes on with the next key.
                try {
                    String key = i.next().toString();
                    JSONArray jsonArray = departmentsJson.getJSONArray(key);
                    deps.add(new Department().formJSONObject(jsonArray.getJSONObject(0)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            departments = deps;
        }
        return this;
    }

    /**
     * Null parts are dropped before joining. For example, city "Austin", state "TX" and zip
     * "78701" give "Austin, TX 78701", and a null state gives "Austin 78701". With only a zip the
     * result starts with a space, as in " 78701", and with all three null it is an empty string.
     */
    public String getDisplayCity() {
        ArrayList<String> components = new ArrayList<String>();
        if (getCity() != null) {
            components.add(getCity());
        }
        if (getState() != null) {
            components.add(getState());
        }
        String csv = TextUtils.join(", ", components);

        if (getZip() != null) {
            csv += " " + getZip();
        }

        return csv;
    }

    public String getZip() {
        return zip;
    }

    public Integer getId()
    {
        return id;
    }

    public void setId(Integer id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Returns the first department whose name equals "Service" ignoring case, or null when
     * departments was never parsed or no name matches.
     */
    public Department getServiceDepartment() {

        Department retVal = null;

        if (departments != null) {

            for (int i=0; i<departments.size(); i++) {
                Department dep = departments.get(i);
                if (dep.getName().equalsIgnoreCase("Service")) {
                    retVal = dep;
                    break;
                }
            }
        }

        return retVal;
    }

    /**
     * Returns null whenever getLatLng cannot parse the stored text. Otherwise it copies the
     * coordinates into a Location whose provider name is empty.
     */
    public Location getLocation() {

        Location location = null;
        LatLng latLng = getLatLng();
        if (latLng != null) {
            location = new Location("");
            location.setLatitude(latLng.latitude);
            location.setLongitude(latLng.longitude);
        }

        return location;
    }

    public String getAddress()
    {
        return address;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public String getCity()
    {
        return city;
    }

    public void setCity(String city)
    {
        this.city = city;
    }

    public String getState()
    {
        return state;
    }

    public void setState(String state)
    {
        this.state = state;
    }

    public String getEmail()
    {
        return email;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public String getLatlng()
    {
        return latlng;
    }

    public void setLatlng(String latlng)
    {
        this.latlng = latlng;
    }

    public String getPhone()
    {
        return phone;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    public WebSite getWebSite() {
        return webSite;
    }

    public void setWebSite(WebSite webSite) {
        this.webSite = webSite;
    }

    public ArrayList<Department> getDepartments() {
        return departments;
    }

    /**
     * Splits the text on commas and parses the first two parts; extra parts are ignored. For
     * example, "30.27,-97.74" gives LatLng(30.27, -97.74). Double.parseDouble trims surrounding
     * whitespace, so "30.27, -97.74" also works.
     */
    public LatLng getLatLng()
    {
        LatLng result = null;

        try
        {
            double latitude = Double.parseDouble(getLatlng().split(",")[0]);
            double longitude = Double.parseDouble(getLatlng().split(",")[1]);

            result = new LatLng(latitude, longitude);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }

        return result;
    }
}
