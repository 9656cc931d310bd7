/*
 * Tests that the coupon listing groups its coupons under category headers, and that clicking a
 * coupon opens its details. The test walks the children of coupons_listing and collects the text
 * of headers and coupon offers. It then starts the details activity from the captured intent and
 * checks the category, the offer and the validity date.
 */
package com.elvovel.activity.coupon;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvovel.AppTest;
import com.elvovel.homanauto.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CouponListingActivityTest extends AppTest {

    @Test
    public void groupsTheCouponsAndOpensTheDetails() throws Exception {
        CouponListingActivity listing = start(CouponListingActivity.class, new Intent());
        LinearLayout coupons = listing.findViewById(R.id.coupons_listing);
        waitFor(() -> coupons.getChildCount() > 0);

        // per category: its header, then each coupon and a line under it
        List<String> rows = new ArrayList<>();
        View oilChange = null;
        for (int i = 0; i < coupons.getChildCount(); i++) {
            View row = coupons.getChildAt(i);
            TextView offer = row.findViewById(R.id.text_coupon_offer);
            // Headers are bare TextViews, and coupon rows hold a text_coupon_offer view. Children
            // that are neither, such as the lines under coupons, add nothing.
            if (row instanceof TextView) rows.add(((TextView) row).getText().toString());
            else if (offer != null) rows.add(offer.getText().toString());
            // If several offers contain "Oil", the last one found is kept.
            if (offer != null && offer.getText().toString().contains("Oil")) oilChange = row;
        }
        // 8 is the total number of headers and coupon offers collected.
        assertEquals(8, rows.size());
        int header = rows.indexOf("Service Specials");
        // The two entries right after the "Service Specials" header are that category's coupons,
        // in order.
        assertEquals(List.of("$19.95 Oil Change", "Free Tire Rotation"), rows.subList(header + 1, header + 3));

        oilChange.performClick();
        Intent intent = nextStarted(listing);
        assertEquals(CouponDetailsActivity.class.getName(), intent.getComponent().getClassName());
        CouponDetailsActivity details = start(CouponDetailsActivity.class, intent);
        // The details screen shows the category in upper case on coupon_button.
        assertEquals("SERVICE SPECIALS", ((TextView) details.findViewById(R.id.coupon_button)).getText().toString());
        assertEquals("$19.95 Oil Change", ((TextView) details.findViewById(R.id.text_coupon_offer)).getText().toString());
        assertEquals("Valid thru 12/31/2013", ((TextView) details.findViewById(R.id.text_coupon_valid_date)).getText().toString());
    }
}
