/*
 * Tests ApiImpl against the stub server in three cases: an error answer throws, a stopped server
 * makes the details screen show the no-connection alert, and a vehicle added to the garage is
 * listed again after the website data is reloaded.
 */
package com.elvovel.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elvovel.AppTest;
import com.elvovel.activity.VehicleDetailsActivity;
import com.elvovel.homanauto.R;
import com.elvovel.model.WebSite;
import com.elvovel.stubserver.ApiServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ApiImplTest extends AppTest {

    @Test(expected = Exception.class)
    public void errorAnswerThrows() throws Exception {
        // vuid 999 gets an error answer, and the call must throw for the test to pass.
        ApiImpl.getInstance().getVehicleDetail(new JSONObject().put("vuid", "999"));
    }

    @Test
    public void withoutServerTheScreenShowsTheAlert() throws Exception {
        // With the server stopped, the details screen's loading cannot succeed.
        ApiServer.stop();

        start(VehicleDetailsActivity.class, new Intent().putExtra("vuid", "3"));

        // the latest alert is the "Loading…" progress dialog until the task's onError shows its alert
        String alert = app.getString(R.string.no_internet_connection_try_again_);
        waitFor(() -> alert.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
    }

    @Test
    public void garageIsKeptForTheDevice() throws Exception {
        // addVehicleToGarage reports success as a boolean.
        assertTrue(ApiImpl.getInstance().addVehicleToGarage(new JSONObject().put("vuid", "3").put("vehiclePrice", 16800)));

        // Reloading the website is what brings the garage back from the server. The vuids list
        // then holds only "3", so it prints as "[3]".
        ApiImpl.getInstance().loadWebsite(new JSONObject());

        assertEquals("[3]", WebSite.getInstance().getVuids().toString());
    }
}
