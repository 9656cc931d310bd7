/*
 * Tests the staff browsing screens. Each screen is clicked, then the next one is started with the
 * intent it launched, so the test walks the whole chain one activity at a time. Lists are filled
 * from the stub server, so each step waits for its child count or its adapter before reading.
 * Keyword search, its empty result and the email staff form with its lead are checked too.
 */
package com.elvovel.briggs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvovel.AppTest;
import com.elvovel.activity.HomeActivity;
import com.elvovel.api.ApiImpl;
import com.elvovel.homanauto.R;
import com.elvovel.stubserver.ApiServer;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Our team -> dealership -> contacts -> staff groups -> staff -> details (bio) -> email staff; staff by keyword. */
public class BRIGGSChooseDealershipActivityTest extends AppTest {

    @Test
    public void ourTeamBrowsesToAStaffMembersBioAndEmail() throws Exception {
        HomeActivity home = start(HomeActivity.class, new Intent());
        click(home, "Our Team");
        // start() builds the screen from the intent the previous one launched, so extras pass
        // along as in the app.
        Activity screen = start(BRIGGSChooseDealershipActivity.class, nextStarted(home));
        click(screen, "Homan Auto Springfield");
        screen = start(BRIGGSContactsActivity.class, nextStarted(screen));
        screen.findViewById(R.id.browse_button).performClick();
        Activity groups = start(BRIGGSChooseStaffGroupActivity.class, nextStarted(screen));
        // The Springfield dealership has four staff groups.
        waitFor(() -> ((LinearLayout) groups.findViewById(R.id.listing)).getChildCount() == 4);

        click(groups, "Service");
        Activity staff = start(BRIGGSStaffListingActivity.class, nextStarted(groups));
        ListView list = staff.findViewById(R.id.staff_listing);
        waitFor(() -> list.getChildCount() == 3);
        // Child 2 is the third row of the three.
        assertEquals("Karen Lee", ((TextView) list.getChildAt(2).findViewById(R.id.name)).getText().toString());

        list.getChildAt(2).findViewById(R.id.button).performClick();
        Activity details = start(BRIGGSStaffDetailsActivity.class, nextStarted(staff));
        waitFor(() -> details.findViewById(R.id.email).getVisibility() == View.VISIBLE);
        LinearLayout listing = details.findViewById(R.id.listing);
        // The bio is the last child of the listing and is a WebView; its loaded HTML must contain
        // the bio text.
        WebView bio = (WebView) listing.getChildAt(listing.getChildCount() - 1);
        assertTrue(shadowOf(bio).getLastLoadData().data.contains("Karen runs our service drive."));

        details.findViewById(R.id.email).performClick();
        Intent email = nextStarted(details);
        assertEquals(BRIGGSEmailStaffActivity.class.getName(), email.getComponent().getClassName());
        // The email form gets the staff member as a serializable BRIGGSPerson, here with id "4".
        assertEquals("4", ((BRIGGSPerson) email.getSerializableExtra("staff")).getId());
    }

    @Test
    public void dealershipsSearchStaffByKeywordOrBrowseToTheGroups() throws Exception {
        Activity dealerships = start(BRIGGSChooseDealershipActivity.class, new Intent().putExtra("hasBrowseButton", true));
        // Searching with an empty keyword shows a toast and starts nothing.
        dealerships.findViewById(R.id.button).performClick();
        assertEquals("Input keyword!", ShadowToast.getTextOfLatestToast());

        ((EditText) dealerships.findViewById(R.id.edit_text)).setText("manager");
        dealerships.findViewById(R.id.button).performClick();
        ListView list = start(BRIGGSStaffListingActivity.class, nextStarted(dealerships)).findViewById(R.id.staff_listing);
        waitFor(() -> list.getAdapter() != null);
        // The adapter count for "manager" is 1 + 4.
        assertEquals(1 + 4, list.getAdapter().getCount());

        // A keyword that matches nobody shows the empty layout.
        Activity none = start(BRIGGSStaffListingActivity.class, new Intent().putExtra("keyword", "nobody"));
        waitFor(() -> none.findViewById(R.id.layout_listing_empty).getVisibility() == View.VISIBLE);

        dealerships.findViewById(R.id.browse_button).performClick();
        Activity browse = start(BRIGGSChooseDealershipActivity.class, nextStarted(dealerships));
        click(browse, "Homan Auto Decatur");
        // From the browse list, choosing a dealership leads straight to its staff groups.
        assertEquals(BRIGGSChooseStaffGroupActivity.class.getName(), nextStarted(browse).getComponent().getClassName());
    }

    @Test
    public void emailStaffForm() throws Exception {
        // The person is fetched from the server, so the form gets the same data the details screen
        // would give it.
        BRIGGSPerson person = ApiImpl.getInstance().getStaffDetails(new JSONObject().put("staff_id", "7"));
        Activity form = start(BRIGGSEmailStaffActivity.class, new Intent().putExtra("staff", person));
        form.findViewById(R.id.submit).performClick();
        // An empty name is the first check, before email and text.
        assertEquals("Input name", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.nameET)).setText("Ann Lee");
        ((EditText) form.findViewById(R.id.emailET)).setText("ann@x.example");
        ((EditText) form.findViewById(R.id.textET)).setText("Hello");
        form.findViewById(R.id.submit).performClick();
        waitFor(() -> form.findViewById(R.id.success_view).getVisibility() == View.VISIBLE);
        // get(0) relies on this lead being the only one the server holds in this test.
        JSONObject lead = ApiServer.leads().get(0);
        assertEquals("contact_staff", lead.getString("Lead"));
        assertEquals("7", lead.getJSONObject("leadData").getString("staff_id"));
    }

    private static void click(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Matches visible text only, not content descriptions; the first match is clicked.
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }
}
