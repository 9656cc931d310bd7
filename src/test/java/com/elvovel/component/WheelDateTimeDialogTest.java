/*
 * Tests that the wheel date-time dialog rebuilds the hour wheel when the day changes, and that its
 * buttons call the listener's set and reset methods.
 */
package com.elvovel.component;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.elvovel.AppTest;
import com.elvovel.homanauto.R;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.WheelView;

import org.junit.Test;

public class WheelDateTimeDialogTest extends AppTest {

    @Test
    public void theDayChangesTheHoursAndResetIsTold() {
        // A LinkedHashMap keeps insertion order, so day index 1 is "Sat 9/7".
        Map<String, List<String>> dates = new LinkedHashMap<String, List<String>>();
        dates.put("Mon 9/2", Arrays.asList("9:00 AM", "10:00 AM", "11:00 AM"));
        dates.put("Sat 9/7", Arrays.asList("10:00 AM"));
        final StringBuilder told = new StringBuilder();
        WheelDateTimeDialog dialog = new WheelDateTimeDialog(start(Activity.class, new Intent()), dates);
        dialog.setOnDateTimeSetListener(new WheelDateTimeDialog.OnDateTimeSetListener() {
            public void onDateTimeSet(String day, String hour, String minute) {
                told.append(day).append(' ').append(hour).append(':').append(minute);
            }

            public void onReset() {
                told.append(" reset");
            }
        });
        dialog.show();

        WheelView hour = dialog.findViewById(R.id.hour);
        // The hour is moved to index 2 before the day changes. Saturday has one hour, so the wheel
        // must show only "10:00 AM".
        hour.setCurrentItem(2);
        ((WheelView) dialog.findViewById(R.id.day)).setCurrentItem(1);
        assertArrayEquals(new String[] {"10:00 AM"}, hour.getDisplayedValues());
        // Positive reports day, hour and minute, and neutral calls onReset. That order gives "Sat
        // 9/7" + " " + "10:00 AM" + ":" + "00", then " reset".
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Runs pending main-looper tasks before the assertion, in case the listener calls are
        // posted there.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Sat 9/7 10:00 AM:00 reset", told.toString());
    }
}
