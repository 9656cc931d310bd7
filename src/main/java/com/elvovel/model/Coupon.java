/*
 * Holds one coupon read from a JSON object and writes it back out in a different JSON shape.
 * formJSONObject fills every field from underscore-style keys through the inherited JsonEvaluator
 * readers and returns the same object so calls can chain. toETJSON wraps a subset of the fields
 * under a single "CouponObject" key.
 */
package com.elvovel.model;

import com.elvovel.util.JsonEvaluator;
import com.elvovel.util.JsonSerializable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Coupon  extends JsonEvaluator implements JsonSerializable<Coupon>, Serializable
{
    private String categoryName;

    private String offer;

    private String disclaimer;

    private String endDate;

    private Integer dealerId;

    private String id;

    private String categoryId;

    /**
     * Every field is overwritten on each call, taking whatever the JsonEvaluator getters yield
     * when a key is absent.
     */
    @Override
    public Coupon formJSONObject(JSONObject jsonObject) {

        categoryName =  getStringValue(jsonObject, "Category_Name");

        offer =  getStringValue(jsonObject, "Coupon_Offer");

        // The value is found only under this exact key spelling, "Disclaymer".
        disclaimer =  getStringValue(jsonObject, "Disclaymer");

        endDate =  getStringValue(jsonObject, "End_Date");

        dealerId =  getIntValue(jsonObject, "Dealer_Id");

        id = getStringValue(jsonObject, "Id");

        categoryId = getStringValue(jsonObject, "Category_Id");

        return this;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getOffer() {
        return offer;
    }

    public void setOffer(String offer) {
        this.offer = offer;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public Integer getDealerId() {
        return dealerId;
    }

    public void setDealerId(Integer dealerId) {
        this.dealerId = dealerId;
    }


    /**
     * The output keys are camel-case and sit one level down under "CouponObject", and dealerId is
     * not written, so this result does not match the keys formJSONObject reads.
     */
    public JSONObject toETJSON()
    {

        JSONObject jsonObject = new JSONObject();

        try {

            JSONObject couponObject = new JSONObject();

            // JSONObject.put with a null value removes the key, so fields that are null are simply
            // absent from the inner object.
            couponObject.put("Id", id);
            couponObject.put("CategoryId", categoryId);
            couponObject.put("CategoryName", categoryName);
            couponObject.put("Offer", offer);
            couponObject.put("Disclaimer", disclaimer);
            couponObject.put("EndDate", endDate);


            jsonObject.put("CouponObject", couponObject);

        }
        catch (JSONException e)  {
            // Any JSONException here happens before the inner object is attached, so the caller
            // gets an empty wrapper rather than an exception.
            e.printStackTrace();
        }

        return jsonObject;
    }
}
