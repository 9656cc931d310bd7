/*
 * Keeps one process-wide instance holding site contact details, dealers, cities, garage vehicle
 * ids and the lead and form identifiers for each site form purpose. Callers get the instance from
 * getInstance and fill it by calling formJSONObject on it with the site payload. That call reads
 * flat strings, hands the "Dealers" and "Cities" arrays to JsonUtil to become Dealer and
 * BRIGGSCity lists, and builds a Lead (id and key) and a Form (id and title) for each purpose. The
 * lead and form getters return null until formJSONObject has run. getVuids and getDealers
 * substitute an empty list for null, while getCities has no such fallback.
 */
package com.elvovel.model;

import com.elvovel.briggs.BRIGGSCity;
import com.elvovel.util.JsonEvaluator;
import com.elvovel.util.JsonSerializable;
import com.elvovel.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebSite extends JsonEvaluator implements JsonSerializable<WebSite>, Serializable
{
    /**
     * volatile is required for the double-checked locking in getInstance, so no other thread can
     * see a reference to a partly constructed instance.
     */
    private static volatile WebSite instance = null;

    private String name;

    private String address;

    private String mainPhone;

    private String salesPhone;

    private String servicePhone;

    private String mainFax;

    private String city;

    private String state;

    private String zip;

    private String latlng;

    /**
     * Vehicle id strings taken from the "VehiclesInUserGarage" array.
     */
    private List<String> vuids;

    private List<Dealer> dealers;

    private List<BRIGGSCity> cities;

    /**
     * These Form and Lead fields are replaced with new objects on every formJSONObject call, one
     * pair per form purpose.
     */
    private Form epriceForm;
    private Form serviceForm;
    private Form sendUsEmailVDPForm;
    private Form emailToFriendForm;
    private Form contactUsForm;
    private Form emailStaffForm;

    private Lead epriceLead;
    private Lead serviceLead;
    private Lead sendUsEmailVDPLead;
    private Lead emailToFriendLead;
    private Lead contactUsLead;
    private Lead emailStaffLead;


    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static WebSite getInstance() {
        if (instance == null) {
            synchronized (WebSite.class) {
                if (instance == null) {
                    instance = new WebSite();
                }
            }
        }
        return instance;
    }

    private WebSite() {
    }

    public Form getEpriceForm() {
        return epriceForm;
    }

    public Form getServiceForm() {
        return serviceForm;
    }

    public Form getSendUsEmailVDPForm() {
        return sendUsEmailVDPForm;
    }

    public Form getEmailToFriendForm() {
        return emailToFriendForm;
    }

    public Form getContactUsForm() {
        return contactUsForm;
    }

    public Form getEmailStaffForm() {
        return emailStaffForm;
    }

    public Lead getEpriceLead() {
        return epriceLead;
    }

    public Lead getServiceLead() {
        return serviceLead;
    }

    public Lead getSendUsEmailVDPLead() {
        return sendUsEmailVDPLead;
    }

    public Lead getEmailToFriendLead() {
        return emailToFriendLead;
    }

    public Lead getContactUsLead() {
        return contactUsLead;
    }

    public Lead getEmailStaffLead() {
        return emailStaffLead;
    }

    /**
     * Mutates this object in place and returns it, so calling it on the singleton changes what
     * every holder of the instance sees. The string fields are overwritten on every call.
     */
    @Override
    public WebSite formJSONObject(JSONObject jsonObject) {

        name =        getStringValue(jsonObject, "Name");
        address =     getStringValue(jsonObject, "Address");
        mainPhone =   getStringValue(jsonObject, "Main_Phone");
        salesPhone =  getStringValue(jsonObject, "Sales_Phone");
        servicePhone =getStringValue(jsonObject, "Service_Phone");
        mainFax =     getStringValue(jsonObject, "Main_Fax");
        city =        getStringValue(jsonObject, "City");
        state =       getStringValue(jsonObject, "State");
        zip =         getStringValue(jsonObject, "Zip");
        latlng =      getStringValue(jsonObject, "Latlng");

        // vuids is replaced only when the array is present, so a later payload without it keeps
        // the earlier list.
        if (getJsonArrayValue(jsonObject, "VehiclesInUserGarage") != null)
        {
            JSONArray vuidsArray = getJsonArrayValue(jsonObject, "VehiclesInUserGarage");
            this.vuids = JsonUtil.listFromSimpleArray(vuidsArray);
        }

        // Like vuids, dealers keeps its earlier value when the payload has no "Dealers" array;
        // otherwise each element becomes a Dealer.
        if (getJsonArrayValue(jsonObject, "Dealers") != null)
        {
            JSONArray dealersArray = getJsonArrayValue(jsonObject, "Dealers");
            List<Dealer> dealersList = JsonUtil.listFromJsonArray(dealersArray, Dealer.class);
            this.dealers = dealersList;
        }

        // Unlike the two lists above, cities is assigned on every call to whatever JsonUtil
        // returns, even when "Cities" is missing.
        JSONArray citiesJson = getJsonArrayValue(jsonObject, "Cities");
        List<BRIGGSCity> citiesList = JsonUtil.listFromJsonArray(citiesJson, BRIGGSCity.class);
        this.cities = citiesList;

        // Lead ids and keys live in two parallel objects indexed by the same purpose names, so
        // each Lead takes its id from "LeadIDs" and its key from "LeadKeys".
        JSONObject leadIDsJson = getJsonValue(jsonObject, "LeadIDs");
        JSONObject leadsJson   = getJsonValue(jsonObject, "LeadKeys");

        this.emailToFriendLead = new Lead();
        this.emailToFriendLead.setId(getStringValue(leadIDsJson,   "email_to_friend"));
        this.emailToFriendLead.setKey(getStringValue(leadsJson,    "email_to_friend"));

        // The field names do not match the JSON names: serviceLead reads "schedule_service",
        // epriceLead reads "eprice_request" and emailStaffLead reads "contact_staff".
        this.serviceLead = new Lead();
        this.serviceLead.setId(getStringValue(leadIDsJson,         "schedule_service"));
        this.serviceLead.setKey(getStringValue(leadsJson,          "schedule_service"));

        this.epriceLead = new Lead();
        this.epriceLead.setId(getStringValue(leadIDsJson,          "eprice_request"));
        this.epriceLead.setKey(getStringValue(leadsJson,           "eprice_request"));

        this.contactUsLead = new Lead();
        this.contactUsLead.setId(getStringValue(leadIDsJson,       "contact_us"));
        this.contactUsLead.setKey(getStringValue(leadsJson,        "contact_us"));

        this.sendUsEmailVDPLead = new Lead();
        this.sendUsEmailVDPLead.setId(getStringValue(leadIDsJson,  "send_us_email_vdp"));
        this.sendUsEmailVDPLead.setKey(getStringValue(leadsJson,   "send_us_email_vdp"));

        this.emailStaffLead = new Lead();
        this.emailStaffLead.setId(getStringValue(leadIDsJson,      "contact_staff"));
        this.emailStaffLead.setKey(getStringValue(leadsJson,       "contact_staff"));

        // Each entry of "FormObjects" is itself an object carrying "id" and "title", fetched under
        // the same purpose names the leads use.
        JSONObject formsJson = getJsonValue(jsonObject, "FormObjects");
        JSONObject emailToFriendJSON = getJsonValue(formsJson,     "email_to_friend");

        this.emailToFriendForm = new Form();
        this.emailToFriendForm.setId(getStringValue(emailToFriendJSON,    "id"));
        this.emailToFriendForm.setTitle(getStringValue(emailToFriendJSON, "title"));

        JSONObject serviceJSON = getJsonValue(formsJson,       "schedule_service");

        this.serviceForm = new Form();
        this.serviceForm.setId(getStringValue(serviceJSON,     "id"));
        this.serviceForm.setTitle(getStringValue(serviceJSON,  "title"));

        JSONObject epriceJSON = getJsonValue(formsJson,        "eprice_request");

        this.epriceForm = new Form();
        this.epriceForm.setId(getStringValue(epriceJSON,       "id"));
        this.epriceForm.setTitle(getStringValue(epriceJSON,    "title"));

        JSONObject contactUsJSON = getJsonValue(formsJson,     "contact_us");

        this.contactUsForm = new Form();
        this.contactUsForm.setId(getStringValue(contactUsJSON,     "id"));
        this.contactUsForm.setTitle(getStringValue(contactUsJSON,  "title"));

        JSONObject sendUsEmailVDPJSON = getJsonValue(formsJson,    "send_us_email_vdp");

        this.sendUsEmailVDPForm = new Form();
        this.sendUsEmailVDPForm.setId(getStringValue(sendUsEmailVDPJSON,    "id"));
        this.sendUsEmailVDPForm.setTitle(getStringValue(sendUsEmailVDPJSON, "title"));


        // As with the lead, the staff-email form is stored under "contact_staff" in the payload.
        JSONObject emailStaffJSON = getJsonValue(formsJson,        "contact_staff");

        this.emailStaffForm = new Form();
        this.emailStaffForm.setId(getStringValue(emailStaffJSON,   "id"));
        this.emailStaffForm.setTitle(getStringValue(emailStaffJSON,"title"));


        return this;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getAddress()
    {
        return address;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public String getMainPhone()
    {
        return mainPhone;
    }

    public void setMainPhone(String mainPhone)
    {
        this.mainPhone = mainPhone;
    }

    /**
     * The empty list is stored back on the instance, so items a caller adds to the returned list
     * persist here.
     */
    public List<String> getVuids()
    {
        if (this.vuids == null)
        {
            this.vuids = new ArrayList<>();
        }
        return vuids;
    }

    public void setVuids(List<String> vuids)
    {
        this.vuids = vuids;
    }

    public String getSalesPhone()
    {
        return salesPhone;
    }

    public void setSalesPhone(String salesPhone)
    {
        this.salesPhone = salesPhone;
    }

    public String getServicePhone()
    {
        return servicePhone;
    }

    public void setServicePhone(String servicePhone)
    {
        this.servicePhone = servicePhone;
    }

    public String getMainFax()
    {
        return mainFax;
    }

    public void setMainFax(String mainFax)
    {
        this.mainFax = mainFax;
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

    public String getZip()
    {
        return zip;
    }

    public void setZip(String zip)
    {
        this.zip = zip;
    }

    public String getLatlng()
    {
        return latlng;
    }

    public void setLatlng(String latlng)
    {
        this.latlng = latlng;
    }


    /**
     * Like getVuids, this stores the new empty list, so the returned list is the live field rather
     * than a copy.
     */
    public List<Dealer> getDealers() {

        if (this.dealers == null)
        {
            this.dealers = new ArrayList<>();
        }

        return dealers;
    }

    public void setDealers(List<Dealer> dealers) {
        this.dealers = dealers;
    }

    /**
     * Returns the stored list as is; it may be null if no cities were ever assigned.
     */
    public List<BRIGGSCity> getCities() {
        return this.cities;
    }
}
