/*
 * Starts the splash screen against the stub server. With plain data it loads the website and opens
 * home. With a Flash object in the Website data it shows that dialog instead and does not open
 * home.
 */
package com.elvovel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.elvovel.AppTest;
import com.elvovel.model.WebSite;
import com.elvovel.stubserver.ApiServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoadingScreenActivityTest extends AppTest {

    @Test
    public void loadsTheWebsiteAndOpensHome() throws Exception {
        LoadingScreenActivity splash = start(LoadingScreenActivity.class, new Intent());

        assertEquals(HomeActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        // The load fills the WebSite singleton, and the stub data has two dealers.
        assertEquals(2, WebSite.getInstance().getDealers().size());
    }

    @Test
    public void showsTheFlashInsteadOfHome() throws Exception {
        JSONObject data = ApiServer.defaultData();
        data.getJSONObject("Website").put("Flash", new JSONObject().put("Title", "New version")
                .put("No_Button", "Later").put("Ok_Button", "Update").put("Link", "http://127.0.0.1/app"));
        // Restarts the server with the Flash added before the splash starts loading.
        startServer(data);

        LoadingScreenActivity splash = start(LoadingScreenActivity.class, new Intent());

        // the progress dialog is an AlertDialog too
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog() != null);
        // Once the progress dialog and null are ruled out, the latest dialog is the flash.
        AlertDialog flash = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New version", shadowOf(flash).getTitle());
        // While the flash is showing, no activity has been started.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // setButton is the positive button, setButton2 the negative one; Ok opens the flash's link
        assertEquals("Later", flash.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Update", flash.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        flash.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The started intent's data string is exactly the Link value.
        assertEquals("http://127.0.0.1/app", nextStarted(splash).getDataString());
    }
}
