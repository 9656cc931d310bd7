/*
 * Tests the vehicle details screen for vuid "1": its shown fields, the payments intent, saving to
 * and deleting from the garage, and the share text. Each test calls open() first, which waits
 * until the price is rendered. Garage state is checked in two places: locally through the WebSite
 * vuids, and on the stub server through the vehicle's garage owner count.
 */
package com.elvovel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elvovel.AppTest;
import com.elvovel.api.ApiImpl;
import com.elvovel.homanauto.R;
import com.elvovel.model.Vehicle;
import com.elvovel.model.WebSite;

import org.json.JSONObject;
import org.junit.Test;

public class VehicleDetailsActivityTest extends AppTest {

    /**
     * Set by open(); the helpers below read from it, so they must not run before open().
     */
    private VehicleDetailsActivity details;

    private void open() throws Exception {
        details = start(VehicleDetailsActivity.class, new Intent().putExtra("vuid", "1"));
        // The price text appears only once the loaded vehicle is bound, so this wait guarantees
        // every field read afterwards holds server data.
        waitFor(() -> text(R.id.price).equals("$27,990"));
    }

    private String text(int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return details.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private int garageOwners() throws Exception {
        // Asks the server again for vehicle 1 and reads its garage owner count, so the test checks
        // server state and not only what the screen shows.
        return ApiImpl.getInstance().getVehicleDetail(new JSONObject().put("vuid", "1")).getGarageOwners();
    }

    @Test
    public void showsTheVehicleAndOpensPayments() throws Exception {
        open();
        assertEquals("2013 Honda Accord EX-L", text(R.id.year_title));
        assertEquals("$527/mo", text(R.id.down0));
        assertEquals("1HGCR2F80DA000101", text(R.id.value_vin));
        assertEquals("CVT Automatic", text(R.id.value_trans));
        assertTrue(text(R.id.text_dealer_name).startsWith("Homan Auto Springfield\n"));

        details.findViewById(R.id.button_payments).performClick();
        Intent payments = nextStarted(details);
        assertEquals(PaymentsActivity.class.getName(), payments.getComponent().getClassName());
        // The payments screen gets the whole Vehicle as a serializable extra, and its id must
        // match the vuid that was opened.
        assertEquals(1, (int) ((Vehicle) payments.getSerializableExtra("vehicle")).getId());
    }

    @Test
    public void savesToTheGarageThenDeletes() throws Exception {
        open();
        // Saving swaps the two buttons: delete becomes visible and save is hidden. Deleting swaps
        // them back, and the owner count goes from 1 to 0.
        details.findViewById(R.id.button_save).performClick();
        waitFor(() -> shown(R.id.button_delete));
        assertFalse(shown(R.id.button_save));
        assertTrue(WebSite.getInstance().getVuids().contains("1"));
        assertEquals(1, garageOwners());

        details.findViewById(R.id.button_delete).performClick();
        waitFor(() -> shown(R.id.button_save));
        assertFalse(shown(R.id.button_delete));
        assertFalse(WebSite.getInstance().getVuids().contains("1"));
        assertEquals(0, garageOwners());
    }

    @Test
    public void sharesWithAShortLink() throws Exception {
        open();
        details.findViewById(R.id.button_share_twitter).performClick();
        Intent chooser = nextStarted(details);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The link's host and port come from the local stub server, so the expected text is built
        // from port() at runtime.
        assertEquals("Homan Auto 2013 Honda Accord EX-L - $27,990 http://127.0.0.1:" + port() + "/s/1",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
