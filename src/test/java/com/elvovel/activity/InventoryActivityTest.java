/*
 * Drives the inventory search form. It picks values in the makes and models dialogs, starts the
 * listing with the chosen filter, takes a refined filter back as an activity result, and then
 * resets. The dialog items come from the stub server, so each pick first waits for them.
 */
package com.elvovel.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elvovel.AppTest;
import com.elvovel.homanauto.R;
import com.elvovel.util.Filter;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class InventoryActivityTest extends AppTest {

    @Test
    public void searchesWithTheChosenMakeAndShowsTheRefinedFilter() throws Exception {
        InventoryActivity inventory = start(InventoryActivity.class, new Intent());
        TextView makes = (TextView) inventory.findViewById(R.id.text_makes);
        TextView models = (TextView) inventory.findViewById(R.id.text_models);

        // Models is picked before makes, so the later make choice can be seen clearing a model
        // that Toyota does not have.
        choose(models, "Accord");
        choose(makes, "Toyota");
        // the models follow the chosen makes: Accord is dropped
        waitFor(() -> models.getText().toString().equals(inventory.getString(R.string.all_models)));
        models.performClick();
        // After that change, the model dialog offers only Toyota's models, in this order.
        assertArrayEquals(new CharSequence[] { "Camry", "RAV4" }, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());

        inventory.findViewById(R.id.button_search).performClick();
        Intent search = nextStarted(inventory);
        assertEquals(VehicleListingActivity.class.getName(), search.getComponent().getClassName());
        Filter filter = (Filter) search.getSerializableExtra("filter");
        // The filter holds makes as a list, here containing just the one chosen make.
        assertEquals(Arrays.asList("Toyota"), filter.where.makes);

        // Refine in the listing gives the filter back
        filter.where.isspecial = "1";
        filter.where.makes = Arrays.asList("Ford");
        // receiveResult delivers the listing's result as RESULT_OK. The form then redraws from the
        // returned filter, showing Ford in the makes row and the specials box checked.
        shadowOf(inventory).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("filter", filter));
        assertEquals("Ford", makes.getText().toString());
        assertTrue(((CheckBox) inventory.findViewById(R.id.specials)).isChecked());

        inventory.findViewById(R.id.button_reset).performClick();
        // Reset returns the makes row to its "all makes" text.
        assertEquals(inventory.getString(R.string.all_makes), makes.getText().toString());
    }

    /** Opens the row's dialog once the server's values are there, checks the item and presses OK. */
    private static void choose(TextView row, String item) throws Exception {
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        // The row is clicked again on each poll until the latest dialog changes, which happens
        // once the server's values have arrived.
        waitFor(() -> {
            row.performClick();
            return ShadowAlertDialog.getLatestAlertDialog() != last;
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf(item));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Returns only after the row displays the chosen item.
        waitFor(() -> row.getText().toString().equals(item));
    }
}
