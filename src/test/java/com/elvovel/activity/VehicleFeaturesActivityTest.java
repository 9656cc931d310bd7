/*
 * Tests that the features screen for vuid "8" shows one child view per feature group under
 * vehicle_features, with the group title followed by its features. A recursive helper flattens
 * each group's view tree into text so the test can compare it as one string.
 */
package com.elvovel.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvovel.AppTest;
import com.elvovel.homanauto.R;

import org.junit.Test;

public class VehicleFeaturesActivityTest extends AppTest {

    /**
     * Walks the view tree depth first. Each TextView returns its text plus ";", groups concatenate
     * their children in order, and any other view returns "". For example, a group with the title
     * "Safety" and two features yields "Safety;ABS brakes;Traction control;".
     */
    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + ";";
        String texts = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }

    @Test
    public void showsTheFeaturesByGroup() throws Exception {
        VehicleFeaturesActivity features = start(VehicleFeaturesActivity.class, new Intent().putExtra("vuid", "8"));
        LinearLayout groups = features.findViewById(R.id.vehicle_features);
        // Waits for all three groups to be added; only the first two are checked.
        waitFor(() -> groups.getChildCount() == 3);

        assertEquals("Performance;Limited slip differential;Sport suspension;Dual exhaust;", texts(groups.getChildAt(0)));
        assertEquals("Safety;ABS brakes;Traction control;", texts(groups.getChildAt(1)));
    }
}
