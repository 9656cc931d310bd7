/*
 * Tests that Service on the home screen opens the city list from the server, and that picking a
 * city opens the service form with that city's name and phone. Each screen is started from the
 * intent the previous one launched.
 */
package com.elvovel.briggs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvovel.AppTest;
import com.elvovel.activity.HomeActivity;
import com.elvovel.activity.form.ServiceActivity;
import com.elvovel.homanauto.R;

import java.util.ArrayList;

import org.junit.Test;

/** Service -> the cities from the server -> the Schedule Service form for the chosen city. */
public class BRIGGSCitiesActivityTest extends AppTest {

    @Test
    public void serviceChoosesTheCityOfTheForm() throws Exception {
        HomeActivity home = start(HomeActivity.class, new Intent());
        click(home.getWindow().getDecorView(), "Service");
        BRIGGSCitiesActivity cities = start(BRIGGSCitiesActivity.class, nextStarted(home));
        // Waits for the three city rows to load before clicking.
        waitFor(() -> ((LinearLayout) cities.findViewById(R.id.listing)).getChildCount() == 3);

        click(cities.getWindow().getDecorView(), "Decatur");
        ServiceActivity form = start(ServiceActivity.class, nextStarted(cities));
        // Decatur is shown with its own phone number, taken from the city that was chosen.
        assertEquals("Decatur", ((TextView) form.findViewById(R.id.text_city)).getText().toString());
        assertEquals("(217) 555-0202", ((TextView) form.findViewById(R.id.text_phone)).getText().toString());
    }

    private static void click(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Searches visible text only; if nothing matches, get(0) throws and the test fails.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }
}
