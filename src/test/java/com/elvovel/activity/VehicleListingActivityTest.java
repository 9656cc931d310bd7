/*
 * Tests the vehicle listing screen: paging in steps of five, opening a row, sorting, the specials
 * toggle, and the empty result with its refine button. Each step clicks a control, then waits for
 * the paginator text or the list content to change, because results arrive asynchronously. The
 * helpers read the listing field, which each test sets through open().
 */
package com.elvovel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvovel.AppTest;
import com.elvovel.homanauto.R;
import com.elvovel.model.Vehicle;
import com.elvovel.util.Filter;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class VehicleListingActivityTest extends AppTest {

    private VehicleListingActivity listing;

    private String text(int id) {
        return ((TextView) listing.findViewById(id)).getText().toString();
    }

    private Vehicle item(int position) {
        // Rows come from the list adapter as Vehicle objects, so positions count loaded vehicles,
        // not visible children.
        return (Vehicle) list().getAdapter().getItem(position);
    }

    private ListView list() {
        return listing.findViewById(R.id.list_vehicle_listing);
    }

    private VehicleListingActivity open(Filter filter) {
        return start(VehicleListingActivity.class, new Intent().putExtra("filter", filter));
    }

    @Test
    public void pagesSortsAndShowsSpecials() throws Exception {
        listing = open(new Filter());
        // The first page holds 5 of the 12 matching vehicles.
        waitFor(() -> text(R.id.paginator).equals("Results 1 - 5 of 12"));
        // Passing null as convertView makes the adapter build a new row view, which is then
        // clicked directly.
        View row = list().getAdapter().getView(0, null, list());
        assertEquals("2013 Honda Accord EX-L", ((TextView) row.findViewById(R.id.year_model)).getText().toString());
        row.performClick();
        assertEquals("1", nextStarted(listing).getStringExtra("vuid"));

        // Show more loads the next five, giving 1 - 10. Of the 12 results, 12 - 10 = 2 are left,
        // so the button reads "Show 2 more".
        listing.findViewById(R.id.button_show_more).performClick();
        waitFor(() -> text(R.id.paginator).equals("Results 1 - 10 of 12"));
        assertEquals("Show 2 more", text(R.id.button_show_more));
        // Position 5 is the sixth vehicle, the first one from the second page.
        assertEquals(6, (int) item(5).getId());

        listing.findViewById(R.id.button_sort).performClick();
        AlertDialog sort = ShadowAlertDialog.getLatestAlertDialog();
        // Checks the first sort option and confirms. The result starts 7900 then 9995, and the
        // paginator still reads 1 - 10 of 12, so the ten loaded vehicles are kept.
        sort.getListView().setItemChecked(0, true);
        sort.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> item(0).getPrice() == 7900);
        assertEquals(9995, item(1).getPrice());
        assertEquals("Results 1 - 10 of 12", text(R.id.paginator));

        // Specials narrows the results to 4 vehicles on one page. The specials button is then
        // disabled and the list has no footer, since nothing more can be loaded.
        listing.findViewById(R.id.button_specials).performClick();
        waitFor(() -> text(R.id.paginator).equals("Results 1 - 4 of 4"));
        assertEquals(16800, item(0).getPrice());
        assertFalse(listing.findViewById(R.id.button_specials).isEnabled());
        assertEquals(0, list().getFooterViewsCount());
    }

    @Test
    public void showsTheEmptyViewAndRefineReturnsTheFilter() throws Exception {
        Filter filter = new Filter();
        filter.where.keyword = "Lamborghini";
        listing = open(filter);
        // No vehicle matches the keyword, so the empty layout shows and the paginator is gone.
        waitFor(() -> listing.findViewById(R.id.layout_listing_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, listing.findViewById(R.id.paginator).getVisibility());
        assertEquals("No vehicles match your search.", text(R.id.no_results_text1));

        // Refine finishes the listing with RESULT_OK and returns the same filter, keyword
        // included, in the result intent.
        listing.findViewById(R.id.button_refine).performClick();
        assertTrue(listing.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(listing).getResultCode());
        assertEquals("Lamborghini", ((Filter) shadowOf(listing).getResultIntent().getSerializableExtra("filter")).where.keyword);
    }
}
