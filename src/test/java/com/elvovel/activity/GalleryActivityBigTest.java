/*
 * Opens the big gallery on the first photo of stub vehicle 1 and steps through its three photos.
 * At each end it checks the counter and which of the prev and next buttons are enabled.
 */
package com.elvovel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvovel.AppTest;
import com.elvovel.api.ApiImpl;
import com.elvovel.homanauto.R;

import org.json.JSONObject;
import org.junit.Test;

public class GalleryActivityBigTest extends AppTest {

    @Test
    public void movesThroughThePhotosFromFirstToLast() throws Exception {
        Intent intent = new Intent().putExtra("current", 0)
                .putExtra("vehicle", ApiImpl.getInstance().getVehicleDetail(new JSONObject().put("vuid", "1")));
        GalleryActivityBig gallery = start(GalleryActivityBig.class, intent);
        View prev = gallery.findViewById(R.id.button_prev), next = gallery.findViewById(R.id.button_next);
        TextView count = (TextView) gallery.findViewById(R.id.count);

        // The counter is one-based, so index 0 of 3 shows "1 of 3".
        assertEquals("1 of 3", count.getText().toString());
        assertFalse(prev.isEnabled());
        assertTrue(next.isEnabled());
        // The photo loads in the background. Waiting for the loading view to be gone keeps the
        // drawable check from running before the load ends.
        waitFor(() -> gallery.findViewById(R.id.loading).getVisibility() == View.GONE);
        // the server's photo, not the no_photo of a failed load
        Drawable photo = ((ImageView) gallery.findViewById(R.id.image)).getDrawable();
        assertNotEquals(R.drawable.no_photo, shadowOf(photo).getCreatedFromResId());

        next.performClick();
        next.performClick();
        assertEquals("3 of 3", count.getText().toString());
        assertFalse(next.isEnabled());
        prev.performClick();
        assertEquals("2 of 3", count.getText().toString());
        // One step back from the last photo re-enables next, and in the middle both buttons are
        // enabled.
        assertTrue(prev.isEnabled() && next.isEnabled());
    }
}
