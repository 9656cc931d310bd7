/*
 * Drives WheelRangeDialog over the two values 2012 and 2013 through two dialogs, one for years and
 * one with isPriceField true. Each dialog's listener appends to the shared told buffer, so the
 * single assertion at the end checks both which callbacks fired and in what order. OK must be off
 * while the chosen range is empty and on once it is valid.
 */
package com.elvovel.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.elvovel.AppTest;
import com.elvovel.homanauto.R;

import kankan.wheel.widget.WheelView;

import org.junit.Test;

public class WheelRangeDialogTest extends AppTest {

    private final StringBuilder told = new StringBuilder();

    @Test
    public void disablesOkForAnEmptyRangeAndGivesTheChoice() {
        WheelRangeDialog years = show(false);
        WheelView to = years.findViewById(R.id.to);
        // With the to wheel on item 1 OK is off, on item 2 it is on; pressing OK then appends the
        // chosen pair.
        to.setCurrentItem(1);
        assertFalse(years.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        to.setCurrentItem(2);
        assertTrue(years.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        // click idles the main looper after the press, so any work the press posts to the main
        // thread has run before the next dialog is shown.
        click(years, DialogInterface.BUTTON_POSITIVE);

        WheelRangeDialog prices = show(true);
        ((WheelView) prices.findViewById(R.id.to)).setCurrentItem(2);
        // The same item 2 that enabled OK for years leaves it off when isPriceField is true.
        assertFalse(prices.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        click(prices, DialogInterface.BUTTON_NEGATIVE);

        // One pair from the years dialog, then the cancel of the prices dialog, in the order the
        // clicks came.
        assertEquals("2013-2013 cancel", told.toString());
    }

    // from the second of two values, to "No Max"
    private WheelRangeDialog show(boolean isPriceField) {
        WheelRangeDialog dialog = new WheelRangeDialog(start(Activity.class, new Intent()),
                new String[] {"2012", "2013"}, "2013", null, isPriceField);
        dialog.setOnRangeSetListener(new WheelRangeDialog.OnRangeSetListener() {
            public void onRangeSet(String from, String to) {
                told.append(from).append('-').append(to);
            }

            public void onCancel() {
                told.append(" cancel");
            }
        });
        dialog.show();
        return dialog;
    }

    private static void click(WheelRangeDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
