/*
 * Checks how the hours screen lays out a dealer's departments: one row per department that has
 * hours, with days shown as text. An empty-state view is shown when no department has hours.
 */
package com.elvovel.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvovel.AppTest;
import com.elvovel.homanauto.R;
import com.elvovel.model.Dealer;
import com.elvovel.model.WebSite;
import com.elvovel.stubserver.ApiServer;

import org.json.JSONObject;
import org.junit.Test;

public class HoursActivityTest extends AppTest {

    @Test
    public void showsTheHoursOfEachDepartment() {
        HoursActivity hours = start(HoursActivity.class,
                new Intent().putExtra("dealer", WebSite.getInstance().getDealers().get(0)));

        assertEquals("Homan Auto Springfield", text(hours.getWindow().getDecorView(), R.id.dealer_name));
        ViewGroup departments = (ViewGroup) hours.findViewById(R.id.department_hours);
        assertEquals(2, departments.getChildCount());
        View sales = departments.getChildAt(0);
        assertEquals("Sales", text(sales, R.id.name));
        assertEquals("9:00 AM - 8:00 PM", text(sales, R.id.monday));
        // Sunday appears as the text "Closed" in the Sales row.
        assertEquals("Closed", text(sales, R.id.sunday));
        assertEquals(View.GONE, hours.findViewById(R.id.layout_hours_empty).getVisibility());
    }

    @Test
    public void departmentsWithoutHoursAreLeftOut() throws Exception {
        // Decatur's Service has no hours
        HoursActivity hours = start(HoursActivity.class,
                new Intent().putExtra("dealer", WebSite.getInstance().getDealers().get(1)));
        ViewGroup departments = (ViewGroup) hours.findViewById(R.id.department_hours);
        // Only Sales gets a row, because a department without hours adds nothing to the layout.
        assertEquals(1, departments.getChildCount());
        assertEquals("Sales", text(departments.getChildAt(0), R.id.name));

        JSONObject decatur = ApiServer.defaultData().getJSONArray("Dealers").getJSONObject(1);
        // Removing the Sales hours as well leaves Decatur with no department hours, which must
        // bring up the empty-state view.
        decatur.getJSONObject("departments").getJSONArray("Sales").getJSONObject(0).remove("Hours");
        hours = start(HoursActivity.class, new Intent().putExtra("dealer", new Dealer().formJSONObject(decatur)));
        assertEquals(View.VISIBLE, hours.findViewById(R.id.layout_hours_empty).getVisibility());
    }

    private static String text(View parent, int id) {
        // Reads the text of a TextView found by id under the given parent. A missing id fails the
        // test with an exception.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
