/*
 * Tests how the home screen's Phone and Call buttons lead to a phone call, and that the contacts
 * screen's phone button works again after a call. Each test clicks views found by their label,
 * then reads the next started intent to check that it is an ACTION_CALL with the expected tel:
 * URI. The third test restarts the stub server with one city, and expects a confirmation dialog
 * instead of a chooser.
 */
package com.elvovel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.elvovel.AppTest;
import com.elvovel.api.ApiImpl;
import com.elvovel.briggs.BRIGGSContactsActivity;
import com.elvovel.homanauto.R;
import com.elvovel.model.WebSite;
import com.elvovel.stubserver.ApiServer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** A chooser of the dealers (panel phone) or cities (Call); the confirmation before a single number's call. */
public class PhoneCallTest extends AppTest {

    @Test
    public void panelPhoneChoosesTheDealerToCall() throws Exception {
        HomeActivity home = start(HomeActivity.class, new Intent());
        click(home.getWindow().getDecorView(), "Phone");
        // The chooser is the latest alert dialog, and its entry is found by label inside that
        // dialog's own window, not the home window.
        click(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "Call Homan Auto Decatur");
        assertCall(home, "tel:(217) 555-0200");
    }

    @Test
    public void callChoosesTheCity() throws Exception {
        HomeActivity home = start(HomeActivity.class, new Intent());
        click(home.getWindow().getDecorView(), "Call");
        click(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "Call Decatur");
        assertCall(home, "tel:(217) 555-0202");
    }

    @Test
    public void oneCityIsCalledAfterTheConfirmation() throws Exception {
        JSONObject data = ApiServer.defaultData();
        // Keeps only the first city by replacing the Cities array with a one-element array. With
        // one number there is nothing to choose, so Call should ask for confirmation instead.
        data.put("Cities", new JSONArray().put(data.getJSONArray("Cities").get(0)));
        startServer(data);
        // Loads the website data again from the restarted server before the home screen is built,
        // so that the Call button sees the trimmed city list.
        ApiImpl.getInstance().loadWebsite(new JSONObject());

        HomeActivity home = start(HomeActivity.class, new Intent());
        click(home.getWindow().getDecorView(), "Call");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Would you like to call (217) 555-0102?", shadowOf(confirm).getTitle());
        // Pressing the positive button is what starts the call; the title alone starts nothing.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertCall(home, "tel:(217) 555-0102");
    }

    @Test
    public void contactsPhoneButtonCallsAgainAfterTheCall() throws Exception {
        ActivityController<BRIGGSContactsActivity> contacts = Robolectric.buildActivity(BRIGGSContactsActivity.class,
                new Intent().putExtra("dealer", WebSite.getInstance().getDealers().get(0))).setup();
        View phone = contacts.get().findViewById(R.id.dealer_phone);
        phone.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A pause and resume after the confirmed call; the assertion checks that the phone view is
        // enabled once the screen comes back.
        contacts.pause().resume();
        assertTrue(phone.isEnabled());
    }

    private static void assertCall(HomeActivity home, String uri) throws Exception {
        // Takes the next intent started by the home activity, so it must be called after the click
        // that triggers the call.
        Intent call = nextStarted(home);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(uri, call.getDataString());
    }

    private static void click(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Matches either the visible text or the content description. found.get(0) throws
        // IndexOutOfBoundsException when nothing matches, which fails the test; when several views
        // match, the first one found is clicked.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
    }
}
