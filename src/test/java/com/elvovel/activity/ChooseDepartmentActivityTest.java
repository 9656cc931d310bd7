/*
 * Drives the contact flow through real activities, each built from the intent the previous screen
 * started, against the stub server's two dealers. The first test picks the second dealer and
 * checks the call confirmation and the contact form intent. The second test serves a single dealer
 * and expects the dealer chooser to be skipped.
 */
package com.elvovel.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvovel.activity.form.ContactUsActivity;
import com.elvovel.AppTest;
import com.elvovel.api.ApiImpl;
import com.elvovel.homanauto.R;
import com.elvovel.model.Dealer;
import com.elvovel.stubserver.ApiServer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Contact -> choose dealer -> its departments -> call / email. */
public class ChooseDepartmentActivityTest extends AppTest {

    @Test
    public void contactChoosesTheDealerThenCallsOrEmailsADepartment() throws Exception {
        HomeActivity home = start(HomeActivity.class, new Intent());
        click(home.getWindow().getDecorView(), "Contact");
        ChooseDealerActivity dealers = start(ChooseDealerActivity.class, nextStarted(home));
        LinearLayout listing = dealers.findViewById(R.id.dealers_listing);
        // There is one row per stub dealer, and row 1 is Decatur, as the next screen's name field
        // confirms.
        assertEquals(2, listing.getChildCount());

        listing.getChildAt(1).performClick();
        ChooseDepartmentActivity departments = start(ChooseDepartmentActivity.class, nextStarted(dealers));
        assertEquals("Homan Auto Decatur", ((TextView) departments.findViewById(R.id.mo_name)).getText().toString());
        click(departments.getWindow().getDecorView(), "Service (217) 555-0202");
        // Clicking the phone row opens a confirmation dialog whose title carries the number.
        assertEquals("Would you like to call (217) 555-0202?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        click(departments.getWindow().getDecorView(), "Email Service");
        Intent contactUs = nextStarted(departments);
        assertEquals(ContactUsActivity.class.getName(), contactUs.getComponent().getClassName());
        assertEquals("service@decatur.homanauto.example", contactUs.getStringExtra("email"));
        // The contact form receives the department's address and the dealer's id, which is 2 for
        // Decatur.
        assertEquals(2, contactUs.getIntExtra("dealer_id", 0));
    }

    @Test
    public void oneDealerGoesStraightToItsDepartments() throws Exception {
        JSONObject data = ApiServer.defaultData();
        // Keeps only the first dealer, then restarts the server with that data and reloads the
        // website so WebSite holds one dealer.
        data.put("Dealers", new JSONArray().put(data.getJSONArray("Dealers").get(0)));
        startServer(data);
        ApiImpl.getInstance().loadWebsite(new JSONObject());

        HomeActivity home = start(HomeActivity.class, new Intent());
        click(home.getWindow().getDecorView(), "Contact");
        Intent next = nextStarted(home);
        assertEquals(ChooseDepartmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Homan Auto Springfield", ((Dealer) next.getSerializableExtra("dealer")).getName());
    }

    private static void click(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Matches on text or content description, and the platform matches case-insensitive
        // substrings, so the first view containing the text is clicked. If nothing matches, get(0)
        // throws and the test fails.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
    }
}
