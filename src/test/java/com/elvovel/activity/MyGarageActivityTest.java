/*
 * Covers deleting from the garage. Vehicles are added on the stub server and the website is
 * reloaded so the screen lists them. Delete is then tried with nothing chosen, with one vehicle
 * checked and confirmed, after a failed list load, and on an empty garage. The checks cover the
 * list, WebSite's vuids and the server's garage owner count.
 */
package com.elvovel.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.elvovel.AppTest;
import com.elvovel.api.ApiImpl;
import com.elvovel.homanauto.R;
import com.elvovel.model.Vehicle;
import com.elvovel.model.WebSite;
import com.elvovel.stubserver.ApiServer;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MyGarageActivityTest extends AppTest {

    @Test
    public void deletesTheCheckedVehiclesAfterConfirmation() throws Exception {
        for (String vuid : new String[] {"1", "2"}) {
            ApiImpl.getInstance().addVehicleToGarage(new JSONObject().put("vuid", vuid));
        }
        // Reloading after the adds brings the new vuids into WebSite before the screen starts.
        ApiImpl.getInstance().loadWebsite(new JSONObject());
        MyGarageActivity garage = start(MyGarageActivity.class, new Intent());
        ListView list = garage.findViewById(R.id.list_vehicle_listing);
        // The list fills in the background, so the test waits until both vehicles are in the
        // adapter before deleting.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        garage.findViewById(R.id.button_delete).performClick();
        // Pressing delete with nothing checked shows this toast.
        assertEquals("Choose vehicle(s) to delete", ShadowToast.getTextOfLatestToast());

        ((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.checkbox_vehicle)).setChecked(true);
        // Row 0 is built through the adapter and its box is checked, which marks vehicle 1 for
        // deletion.
        garage.findViewById(R.id.button_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure?", shadowOf(confirm).getTitle());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        // Vehicle 2 remains in the list and in WebSite's vuids, and vehicle 1's owner count on the
        // server drops to 0.
        assertEquals(2, (int) ((Vehicle) list.getAdapter().getItem(0)).getId());
        assertEquals(List.of("2"), WebSite.getInstance().getVuids());
        assertEquals(0, ApiImpl.getInstance().getVehicleDetail(new JSONObject().put("vuid", "1")).getGarageOwners());
    }

    @Test
    public void deleteAfterTheListFailedAsksToChooseVehicles() throws Exception {
        ApiImpl.getInstance().addVehicleToGarage(new JSONObject().put("vuid", "1"));
        ApiImpl.getInstance().loadWebsite(new JSONObject());
        // Stopping the server before the screen starts makes the vehicle list load fail.
        ApiServer.stop();
        MyGarageActivity garage = start(MyGarageActivity.class, new Intent());
        // Waits until the progress dialog is no longer the latest dialog, meaning the failed load
        // has finished.
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        garage.findViewById(R.id.button_delete).performClick();
        assertEquals("Choose vehicle(s) to delete", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showsTheEmptyViewForAnEmptyGarage() {
        MyGarageActivity garage = start(MyGarageActivity.class, new Intent());
        // With no vuids, the screen shows its empty layout and hides the list.
        assertEquals(View.VISIBLE, garage.findViewById(R.id.layout_garage_empty).getVisibility());
        assertEquals(View.GONE, garage.findViewById(R.id.list_vehicle_listing).getVisibility());
    }
}
