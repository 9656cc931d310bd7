/*
 * Reads a vehicle listing from its JSON object through the null-safe getters of JsonEvaluator and
 * turns the fields into display text, reading a missing price or garage count as 0. Each display
 * getter builds its text with join, which skips null and empty parts, so a missing field leaves no
 * stray separator. getDealer resolves dealerId through Util at each call, and toETJSON writes the
 * identifying fields and the price as {"VehicleObject": {...}}.
 */
package com.elvovel.model;

import android.text.TextUtils;

import com.elvovel.activity.App;
import com.elvovel.homanauto.R;
import com.elvovel.util.JsonEvaluator;
import com.elvovel.util.JsonSerializable;
import com.elvovel.util.JsonUtil;
import com.elvovel.util.Util;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Vehicle extends JsonEvaluator implements JsonSerializable<Vehicle>, Serializable
{
    private Integer id;

    private String year;

    private String make;

    private String model;

    private String trim;

    private Integer price;

    private String stockNumber;

    private String body;

    private String exteriorColor;

    private String interiorColor;

    private String engine;

    private String transmission;

    private Integer miles;

    private String vin;

    private String cityMPG;

    private String highwayMPG;

    private String down0;

    private String down1000;

    private String down2000;

    private String mainImageUrl;

    private List<String> galleryUrls;

    private Integer garageOwners;

    private String link;

    private Integer dealerId;

    /**
     * Selection state that is neither read from nor written to JSON; only setChecked changes it.
     */
    private boolean checked;

    @Override
    public Vehicle formJSONObject(JSONObject jsonObject) {

        // getIntValue gives null for a missing key, for JSON null, or for a value getInt can't
        // turn into an int; getStringValue gives text for any non-null value, so a numeric Year
        // such as 2012 becomes "2012".
        id =                getIntValue(jsonObject, "Id");
        year =              getStringValue(jsonObject, "Year");
        make =              getStringValue(jsonObject, "Make");
        model =             getStringValue(jsonObject, "Model");
        trim =              getStringValue(jsonObject, "Trim");
        price =             getIntValue(jsonObject, "Price");
        stockNumber =       getStringValue(jsonObject, "Stock_Number");
        body =              getStringValue(jsonObject, "Body");
        exteriorColor =     getStringValue(jsonObject, "Exterior_Color");
        interiorColor =     getStringValue(jsonObject, "Interior_Color");
        engine =            getStringValue(jsonObject, "Engine");
        transmission =      getStringValue(jsonObject, "Transmission");
        miles =             getIntValue(jsonObject, "Miles");
        vin =               getStringValue(jsonObject, "Vin");
        cityMPG =           getStringValue(jsonObject, "City_MPG");
        highwayMPG =        getStringValue(jsonObject, "Highway_MPG");
        down0 =             getStringValue(jsonObject, "Down_0");
        down1000 =          getStringValue(jsonObject, "Down_1000");
        down2000 =          getStringValue(jsonObject, "Down_2000");
        mainImageUrl =      getStringValue(jsonObject, "Main_Image_Url");
        // A missing or non-array Gallery_Urls gives an empty list here, since optJSONArray returns
        // null and listFromSimpleArray turns null into an empty list.
        galleryUrls =       JsonUtil.listFromSimpleArray(getJsonArrayValue(jsonObject, "Gallery_Urls"));
        garageOwners =      getIntValue(jsonObject, "Garage_Owners");
        link =              getStringValue(jsonObject, "Link");
        dealerId =          getIntValue(jsonObject, "Dealer_Id");

        return this;
    }

    public Integer getId() {
        return id;
    }

    public String getYear() {
        return year;
    }

    public String getMake() {
        return make;
    }

    public String getModel() {
        return model;
    }

    public String getTrim() {
        return trim;
    }

    /** The price, 0 when the vehicle is unpriced. */
    public int getPrice() {
        return price == null ? 0 : price;
    }

    /** The price as money ("$24,995"), or "Call for price" when unpriced. */
    public String getDisplayPrice() {
        // A stored price of 0 is treated like a missing one.
        if (getPrice() == 0) {
            return App.getAppContext().getString(R.string.call_for_price);
        }
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
        // The US currency format shows cents by default; with no fraction digits, 24995 gives
        // "$24,995" rather than "$24,995.00".
        format.setMaximumFractionDigits(0);
        return format.format(getPrice());
    }

    /** "year make model trim" */
    public String getDisplayName() {
        // With a null make and an empty trim, join gives "year model" with single spaces and no
        // trailing space.
        return join(" ", year, make, model, trim);
    }

    public String getStockNumber() {
        return stockNumber;
    }

    /** Exterior colour and engine: "Black, 3.5L V6" */
    public String getDisplayMisc() {
        return join(", ", exteriorColor, engine);
    }

    /** Transmission and miles: "Automatic, 12,000 miles" */
    public String getDisplayMiles() {
        String displayMiles = null;
        if (miles != null) {
            // Miles are grouped in US style, 12000 giving "12,000", and passed as the argument of
            // the _miles string; null miles leave only the transmission.
            displayMiles = App.getAppContext().getString(R.string._miles,
                    NumberFormat.getIntegerInstance(Locale.US).format(miles));
        }
        return join(", ", transmission, displayMiles);
    }

    public String getBody() {
        return body;
    }

    public String getExteriorColor() {
        return exteriorColor;
    }

    public String getInteriorColor() {
        return interiorColor;
    }

    public String getDisplayEngine() {
        return engine;
    }

    public String getTransmission() {
        return transmission;
    }

    public String getVin() {
        return vin;
    }

    /** "21 city / 30 hwy" */
    public String getDisplayMPG() {
        // A side is labelled only when its value is non-null, so a vehicle with city MPG "21" and
        // no highway MPG shows "21 city" without the slash.
        return join(" / ",
                cityMPG == null ? null : cityMPG + " city",
                highwayMPG == null ? null : highwayMPG + " hwy");
    }

    public String getDown0() {
        return down0;
    }

    public String getDown1000() {
        return down1000;
    }

    public String getDown2000() {
        return down2000;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public List<String> getGalleryUrls() {
        // Needed only before formJSONObject has run, since formJSONObject always sets a list.
        if (galleryUrls == null) {
            galleryUrls = new ArrayList<String>();
        }
        return galleryUrls;
    }

    /** How many users have the vehicle in their garage. */
    public int getGarageOwners() {
        return garageOwners == null ? 0 : garageOwners;
    }

    public String getLink() {
        return link;
    }

    public Dealer getDealer() {
        // Searched in WebSite's dealer list at each call rather than kept; null when Dealer_Id was
        // missing or no listed dealer has that id.
        return Util.getDealerById(dealerId);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public JSONObject toETJSON()
    {
        JSONObject jsonObject = new JSONObject();

        try {
            JSONObject vehicleObject = new JSONObject();

            // Null fields are left out, as JSONObject.put with a null value removes the name.
            vehicleObject.put("Id", id);
            vehicleObject.put("Year", year);
            vehicleObject.put("Make", make);
            vehicleObject.put("Model", model);
            vehicleObject.put("Trim", trim);
            vehicleObject.put("StockNumber", stockNumber);
            vehicleObject.put("Vin", vin);
            // Written through getPrice, so an unpriced vehicle sends 0 instead of leaving Price
            // out.
            vehicleObject.put("Price", getPrice());

            jsonObject.put("VehicleObject", vehicleObject);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /** The non-empty parts joined with the separator. */
    private static String join(String separator, String... parts) {
        // TextUtils.isEmpty drops both null and "" parts, so no separator is doubled or left at an
        // end; when no parts remain the result is "" rather than null.
        List<String> components = new ArrayList<String>();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                components.add(part);
            }
        }
        return TextUtils.join(separator, components);
    }
}
