/*
 * Checks the home screen's routing: the quick search validates and trims its keyword before
 * opening the vehicle listing, and each button or panel starts its own screen. Every listing
 * intent is checked for the fromHome flag.
 */
package com.elvovel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elvovel.AppTest;
import com.elvovel.activity.coupon.CouponListingActivity;
import com.elvovel.homanauto.R;
import com.elvovel.util.Filter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomeActivityTest extends AppTest {

    @Test
    public void quickSearchOpensTheListingWithTheKeyword() throws Exception {
        HomeActivity home = start(HomeActivity.class, new Intent());

        home.findViewById(R.id.quick_search_button).performClick();
        // With an empty keyword the screen shows this toast, and the next assert confirms no
        // activity was started.
        assertEquals(home.getString(R.string.input_keyword_), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        ((EditText) home.findViewById(R.id.quick_search)).setText(" camry ");
        home.findViewById(R.id.quick_search_button).performClick();
        Intent listing = listing(home);
        // The spaces around the keyword are trimmed before it goes into the filter.
        assertEquals("camry", ((Filter) listing.getSerializableExtra("filter")).where.keyword);
    }

    @Test
    public void buttonsOpenTheirScreens() throws Exception {
        HomeActivity home = start(HomeActivity.class, new Intent());

        home.findViewById(R.id.button_inventory).performClick();
        assertEquals(InventoryActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        home.findViewById(R.id.button_specials).performClick();
        // Specials opens the same listing, filtered by isspecial "1" instead of a keyword.
        assertEquals("1", ((Filter) listing(home).getSerializableExtra("filter")).where.isspecial);
        home.findViewById(R.id.button_garage).performClick();
        assertEquals(MyGarageActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        // the coupons panel (android:onClick couponsAction)
        ViewGroup root = (ViewGroup) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(4).performClick();
        // The coupons panel is child 4 of the root layout's last child, the same panel group whose
        // indexes 5 and 6 the browser test uses.
        assertEquals(CouponListingActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    private static Intent listing(HomeActivity home) throws Exception {
        // Shared by both listing routes. It fails unless the started intent targets the vehicle
        // listing with fromHome set, then returns the intent for the filter checks.
        Intent intent = nextStarted(home);
        assertEquals(VehicleListingActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("fromHome", false));
        return intent;
    }
}
