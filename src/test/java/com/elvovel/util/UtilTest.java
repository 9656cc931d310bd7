/*
 * Covers Util's phone and email checks, its formatting, and its dealer and intent-extra lookups,
 * then what two screens do when the device has no connection. The offline tests call goOffline
 * before starting the activity, so the activity's own connectivity check already sees a
 * disconnected network. One test is for the splash screen, the other for a screen whose loading
 * task must close its progress dialog.
 */
package com.elvovel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elvovel.AppTest;
import com.elvovel.activity.InventoryActivity;
import com.elvovel.activity.LoadingScreenActivity;
import com.elvovel.homanauto.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class UtilTest extends AppTest {

    @Test
    public void validatesPhonesAndEmails() {
        // Both lists include null and "", so the validators must answer false for them without
        // throwing; the bad string doubles as the assertion message and names the case that
        // failed.
        for (String bad : new String[] {null, "", "call me", "555"}) {
            assertFalse(bad, Util.isValidPhone(bad));
        }
        assertTrue(Util.isValidPhone("(217) 555-0100"));
        for (String bad : new String[] {null, "", "john@", "john.example.com"}) {
            assertFalse(bad, Util.isValidEmail(bad));
        }
        assertTrue(Util.isValidEmail("john@example.com"));
    }

    @Test
    public void formatsNamesAndDates() {
        // All-caps words come back with only the first letter of each word in upper case, and
        // year-month-day becomes month/day/year.
        assertEquals("Sales Department", Util.capitalizeString("SALES DEPARTMENT"));
        assertEquals("12/31/2012", Util.getDateInRightFormat("2012-12-31"));
    }

    @Test
    public void findsDealersAndExtras() {
        // An id that has no dealer gives null.
        assertEquals("Homan Auto Decatur", Util.getDealerById(2).getName());
        assertNull(Util.getDealerById(99));
        // An extra that is present is returned; an absent one gives the default passed in.
        Intent intent = new Intent().putExtra("vuid", "3");
        assertEquals("3", Util.getBundleValue(intent, "vuid", null));
        assertEquals("none", Util.getBundleValue(intent, "coupon", "none"));
    }

    // no connection: the alert instead of a request
    @Test
    public void withoutConnectionTheSplashShowsTheAlert() {
        goOffline();
        start(LoadingScreenActivity.class, new Intent());

        assertEquals(app.getString(R.string.no_internet_connection_try_again_),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void withoutConnectionAScreensTaskClosesItsLoadingDialog() throws Exception {
        goOffline();
        start(InventoryActivity.class, new Intent());

        // The loading dialog may still be the newest one when start returns, so the test waits
        // until it has been replaced before reading the alert's message.
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals(app.getString(R.string.no_internet_connection_try_again_),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Every dialog shown during the test is checked, so a progress dialog left open behind the
        // alert also fails.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    private void goOffline() {
        // The arguments after the type are subtype 0 and isAvailable true; the tests expect the
        // app to treat this as offline because the state is DISCONNECTED.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.DISCONNECTED));
    }
}
