/*
 * Declares one call per server endpoint. Each call takes its request as JSON and returns raw JSON,
 * a parsed model, a boolean result, a Bundle of value lists or a list of models. Every call except
 * registerMobileUser may throw. Flash is an Exception so that loadWebsite can deliver the server's
 * message by throwing it.
 */
package com.elvovel.api;

import android.os.Bundle;

import com.elvovel.briggs.BRIGGSCity;
import com.elvovel.briggs.BRIGGSPerson;
import com.elvovel.briggs.BRIGGSStaffGroup;
import com.elvovel.model.Coupon;
import com.elvovel.model.Vehicle;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The calls of the dealer platform's JSON API.
 */
public interface Api {

    /** A message from the server that is shown instead of the home screen. */
    class Flash extends Exception {
        /**
         * The title also becomes the exception message; in ApiImpl any of these fields is null
         * when the server leaves it out.
         */
        public String title;
        public String noButton;
        public String okButton;
        public String link;

        public Flash(String title) {
            super(title);
            this.title = title;
        }
    }

    void loadWebsite(JSONObject json) throws Exception;

    JSONObject getSearchResults(JSONObject json) throws Exception;

    Vehicle getVehicleDetail(JSONObject json) throws Exception;

    Map<String, List<String>> getVehicleFeatures(JSONObject json) throws Exception;

    Boolean addVehicleToGarage(JSONObject json) throws Exception;

    Boolean deleteVehicleFromGarage(JSONObject json) throws Exception;

    String shortLink(String url) throws Exception;

    List<Coupon> getCoupons(JSONObject json) throws Exception;

    Boolean submitForm(JSONObject json) throws Exception;

    /**
     * The Bundle holds string lists under lower-case keys such as "years", each empty rather than
     * missing when the server omits it.
     */
    Bundle getValuesForScheduleService(JSONObject json) throws Exception;

    Bundle getValuesForInventory(JSONObject json) throws Exception;

    List<BRIGGSCity> getCities(JSONObject json) throws Exception;

    List<BRIGGSStaffGroup> getStaffGroups(JSONObject json) throws Exception;

    List<BRIGGSPerson> getStaffs(JSONObject json) throws Exception;

    BRIGGSPerson getStaffDetails(JSONObject json) throws Exception;

    // C2DMReceiver only catches JSONException: a failed registration answers false
    boolean registerMobileUser(JSONObject json);
}
