/*
 * Tests each lead form: the first validation message for an empty or incomplete form, a successful
 * submit, and a lead that the server refuses. The submit helper clicks the form's button and then
 * either waits for an expected toast or waits for the success view and returns the last lead the
 * stub server stored. Forms about a vehicle get vuid "3" from the server through vehicle(). The
 * service form first waits for its year, make and model lists to load from the server.
 */
package com.elvovel.activity.form;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.elvovel.AppTest;
import com.elvovel.api.ApiImpl;
import com.elvovel.homanauto.R;
import com.elvovel.model.WebSite;
import com.elvovel.stubserver.ApiServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Each lead form's first validation message, its submit (success view, lead kept by the server), a refusal. */
public class BaseFormActivityTest extends AppTest {

    @Test
    public void contactUsAboutTheDealer() throws Exception {
        Activity form = start(ContactUsActivity.class, new Intent().putExtra("email", "info@x.example").putExtra("dealer_id", 2));
        // With nothing checked, the checkbox message is the first validation error shown.
        submit(form, R.id.button_send_message, "Select at least one of the checkboxes");

        ((CheckBox) form.findViewById(R.id.checkbox_call_asap)).setChecked(true);
        fill(form, R.id.name, "Ann", R.id.surname, "Lee", R.id.phone, "(217) 555-0111", R.id.from, "ann@x.example");
        JSONObject lead = submit(form, R.id.button_send_message, null);
        assertEquals("contact_us", lead.getString("Lead"));
        // dealer_id comes from the intent extra, so the lead is about the dealer, not a vehicle.
        assertEquals(2, lead.getJSONObject("leadData").getInt("dealer_id"));
    }

    @Test
    public void contactUsAboutAVehicle() throws Exception {
        Activity form = start(ContactUsActivity.class, vehicle());
        ((CheckBox) form.findViewById(R.id.checkbox_is_available)).setChecked(true);
        fill(form, R.id.name, "Ann", R.id.surname, "Lee", R.id.phone, "217 555 0111", R.id.from, "ann@x.example");
        JSONObject lead = submit(form, R.id.button_send_message, null);
        // With a vehicle extra, the Lead type changes, and leadData carries the vehicle's vuid as
        // a string.
        assertEquals("send_us_email_vdp", lead.getString("Lead"));
        assertEquals("3", lead.getJSONObject("leadData").getString("vuid"));
    }

    @Test
    public void emailToFriend() throws Exception {
        Activity form = start(EmailToFriendActivity.class, vehicle());
        submit(form, R.id.button_email_vehicle, "Please input a valid to email");

        fill(form, R.id.to, "bob@x.example", R.id.from, "ann@x.example");
        JSONObject lead = submit(form, R.id.button_email_vehicle, null);
        assertEquals("email_to_friend", lead.getString("Lead"));
        // The message is built from the vehicle's year, make and model and the dealer name.
        assertEquals("Take a look at this 2012 Honda Civic LX at Homan Auto.", lead.getJSONObject("leadData").getString("message"));
    }

    @Test
    public void getEPrice() throws Exception {
        Activity form = start(GetEPriceActivity.class, vehicle());
        submit(form, R.id.button_geteprice, "Please input a valid email");

        fill(form, R.id.from, "ann@x.example", R.id.name, "Ann", R.id.surname, "Lee", R.id.phone, "2175550111");
        assertEquals("eprice_request", submit(form, R.id.button_geteprice, null).getString("Lead"));
    }

    @Test
    public void scheduleServiceWithTheServersLists() throws Exception {
        // The city at index 1 of the website's cities ends up as closest_city "Decatur" in the
        // lead.
        JSONObject lead = scheduleService(new Intent().putExtra("city", WebSite.getInstance().getCities().get(1)));
        assertEquals("Altima", lead.getString("model"));
        assertEquals("Decatur", lead.getString("closest_city"));
    }

    @Test
    public void scheduleServiceWithoutACity() throws Exception {
        // Without a city extra the form still submits, and closest_city is an empty string.
        assertEquals("", scheduleService(new Intent()).getString("closest_city"));
    }

    /** Fills the service form with the server's lists (2008 Nissan Altima), submits it and returns the lead's data. */
    private static JSONObject scheduleService(Intent intent) throws Exception {
        Activity form = start(ServiceActivity.class, intent);
        Spinner year = form.findViewById(R.id.vehicle_year), make = form.findViewById(R.id.vehicle_make),
                model = form.findViewById(R.id.vehicle_model);
        // Waits until the year list has loaded before pressing send, so the first validation error
        // is about the first name.
        waitFor(() -> year.getCount() > 1);
        submit(form, R.id.button_send, "Fill first name field");

        year.setSelection(year.getCount() - 1);          // 2008: the makes of that year come from the server
        waitFor(() -> make.getCount() == 2);
        make.setSelection(1);                             // Nissan: its models
        waitFor(() -> model.getCount() == 2);
        // Index 1 is the model's only real entry, since the wait above expects a count of 2.
        model.setSelection(1);
        fill(form, R.id.name, "Ann", R.id.lastname, "Lee", R.id.phone, "2175550111", R.id.email, "ann@x.example",
                R.id.text, "Oil change");
        return submit(form, R.id.button_send, null).getJSONObject("leadData");
    }

    @Test
    public void refusedLeadShowsTheFailureToast() throws Exception {
        JSONObject data = ApiServer.defaultData();
        // Changing the eprice_request key in the server's data makes that lead fail. The form
        // shows the failure toast and keeps its success view hidden.
        data.getJSONObject("Website").getJSONObject("LeadKeys").put("eprice_request", "changed");
        startServer(data);
        Activity form = start(GetEPriceActivity.class, vehicle());
        fill(form, R.id.from, "ann@x.example", R.id.name, "Ann", R.id.surname, "Lee", R.id.phone, "2175550111");
        submit(form, R.id.button_geteprice, "Your request could not be sent. Please try again later.");
        assertEquals(View.GONE, form.findViewById(R.id.success_view).getVisibility());
    }

    private static Intent vehicle() throws Exception {
        return new Intent().putExtra("vehicle", ApiImpl.getInstance().getVehicleDetail(new JSONObject().put("vuid", "3")));
    }

    private static void fill(Activity form, Object... idsAndTexts) {
        // Reads pairs of id and text. An odd-length array throws ArrayIndexOutOfBoundsException,
        // and a wrong type throws ClassCastException.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) form.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    /** Clicks the send button; waits for the toast when one is expected, else for the success view and returns the lead. */
    private static JSONObject submit(Activity form, int button, String toast) throws Exception {
        form.findViewById(button).performClick();
        if (toast != null) {
            waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
            // Returns null when a toast is expected, so callers only read a lead from a successful
            // submit.
            return null;
        }
        waitFor(() -> form.findViewById(R.id.success_view).getVisibility() == View.VISIBLE);
        // On success, the form's scroll view is hidden as the success view is shown.
        assertEquals(View.GONE, form.findViewById(R.id.scroll_view).getVisibility());
        // The newest lead is the last one in the server's list.
        return ApiServer.leads().get(ApiServer.leads().size() - 1);
    }
}
