/*
 * Lists dealers, each with a directions button, and sends the chosen dealer's coordinates to a map
 * URL. onCreate takes the single dealer from the "dealer" extra, or else the dealers the WebSite
 * singleton returns. For each dealer it appends a bold name, an address with city, and a button.
 * The button calls showRoute, which shows a toast for a dealer without coordinates and otherwise
 * logs an analytics event and starts a VIEW intent.
 */
package com.elvovel.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvovel.homanauto.R;
import com.elvovel.model.Dealer;
import com.elvovel.model.WebSite;
import com.elvovel.util.Util;
import com.google.android.apps.analytics.easytracking.EasyTracker;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class DirectionsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.directions);

        LinearLayout dealersLayout = (LinearLayout) findViewById(R.id.dealers);

        // When no dealer is passed in, the list comes from the WebSite singleton, so that
        // singleton must already be loaded.
        Dealer dealer = (Dealer) Util.getBundleValue(getIntent(), "dealer", null);
        List<Dealer> dealers;
        if (dealer != null) {
            dealers = new ArrayList<Dealer>();
            dealers.add(dealer);
        } else {
            dealers = WebSite.getInstance().getDealers();
        }

        // Each dealer adds exactly three children in the order name, address, button, so dealer
        // k's button is child 3k + 2.
        for (final Dealer d : dealers) {
            TextView name = new TextView(this);
            name.setTypeface(null, Typeface.BOLD);
            name.setText(d.getName());
            dealersLayout.addView(name);

            TextView address = new TextView(this);
            address.setText(d.getAddress() + "\n" + d.getDisplayCity());
            dealersLayout.addView(address);

            Button button = new Button(this);
            button.setText(R.string.get_directions);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showRoute(d);
                }
            });
            dealersLayout.addView(button);
        }
    }

    /** Hands the route to the dealer over to the maps app. */
    private void showRoute(Dealer dealer) {
        LatLng latLng = dealer.getLatLng();
        if (latLng == null) {
            Toast.makeText(this, R.string.sorry_can_t_get_route_from_you_to_dealer_, Toast.LENGTH_SHORT).show();
            return;
        }
        EasyTracker.getTracker().trackEvent("Dealer", "Directions", dealer.getName(), 0);

        // Only a destination is given. The start of the route is left to whatever app handles the
        // URL. Coordinates 39.862, -88.953 give the query daddr=39.862,-88.953.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://maps.google.com/maps?daddr=" + latLng.latitude + "," + latLng.longitude));
        startActivity(intent);
    }
}
