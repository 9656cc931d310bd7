/*
 * Covers both branches of showRoute: a maps VIEW intent for a dealer with coordinates, and a toast
 * with no started activity for a dealer without them.
 */
package com.elvovel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.elvovel.AppTest;
import com.elvovel.homanauto.R;
import com.elvovel.model.Dealer;
import com.elvovel.stubserver.ApiServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DirectionsActivityTest extends AppTest {

    @Test
    public void getDirectionsHandsTheDealersLocationToMaps() throws Exception {
        DirectionsActivity directions = start(DirectionsActivity.class, new Intent());
        ViewGroup dealers = (ViewGroup) directions.findViewById(R.id.dealers);
        // Two stub dealers with three views each (name, address, button) give 6 children, and
        // child 5 is the second dealer's button.
        assertEquals(6, dealers.getChildCount());

        dealers.getChildAt(5).performClick();
        Intent maps = nextStarted(directions);
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertEquals("daddr=39.862,-88.953", maps.getData().getQuery());
    }

    @Test
    public void dealerWithoutCoordinatesGetsTheToast() throws Exception {
        JSONObject json = ApiServer.defaultData().getJSONArray("Dealers").getJSONObject(0);
        // Removing Dealer_Latlng makes the Dealer built from this JSON the no-coordinates case.
        json.remove("Dealer_Latlng");
        DirectionsActivity directions = start(DirectionsActivity.class,
                new Intent().putExtra("dealer", new Dealer().formJSONObject(json)));

        ((ViewGroup) directions.findViewById(R.id.dealers)).getChildAt(2).performClick();
        // With one dealer passed in, the layout has three children, and child 2 is its button.
        assertEquals(directions.getString(R.string.sorry_can_t_get_route_from_you_to_dealer_),
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(directions).getNextStartedActivity());
    }
}
