/*
 * Tests that the range picker dialog disables OK while the minimum is above the maximum, and that
 * OK passes the chosen pair to the listener.
 */
package com.elvovel.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.elvovel.AppTest;
import com.elvovel.homanauto.R;

import org.junit.Test;

public class NumberRangePickerDialogTest extends AppTest {

    @Test
    public void disablesOkWhileMinIsAboveMaxAndGivesTheRange() {
        NumberRangePickerDialog dialog = new NumberRangePickerDialog(start(Activity.class, new Intent()),
                new int[] {1000, 2000, 3000});
        // A one-element array lets the lambda store the result, since a local variable used in a
        // lambda must be effectively final.
        final String[] chosen = new String[1];
        dialog.setOnNumberSetListener((min, max) -> chosen[0] = min + "-" + max);
        dialog.show();
        NumberPicker min = dialog.findViewById(R.id.picker_first);
        NumberPicker max = dialog.findViewById(R.id.picker_second);
        Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

        // The maximum is set first, so a minimum of 3000 is above 2000 and OK must be disabled.
        // Moving the minimum to 2000 makes the range valid.
        max.setCurrent(2000);
        min.setCurrent(3000);
        assertFalse(ok.isEnabled());
        min.setCurrent(2000);
        ok.performClick();
        // Runs the main looper's pending tasks, so a listener call posted there has happened
        // before the assertion.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2000-2000", chosen[0]);
    }
}
