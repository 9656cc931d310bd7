/*
 * Drives the app's C2DMReceiver service by hand. One test follows registration from the splash
 * screen to the push token held by the local ApiServer; the others turn RECEIVE messages into
 * notifications whose intents open a coupon or a vehicle. Services are built with Robolectric and
 * onHandleIntent is called directly, so the work runs on the test thread. receive reads back
 * notification 0 to get the intent a tap would start.
 */
package com.google.c2dm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.elvovel.AppTest;
import com.elvovel.activity.App;
import com.elvovel.activity.LoadingScreenActivity;
import com.elvovel.activity.VehicleDetailsActivity;
import com.elvovel.activity.coupon.CouponDetailsActivity;
import com.elvovel.api.ApiImpl;
import com.elvovel.homanauto.R;
import com.elvovel.model.WebSite;
import com.elvovel.stubserver.ApiServer;
import com.elvovel.util.Installation;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;

public class C2DMReceiverTest extends AppTest {

    // the splash registers; the registration id reaches the server
    @Test
    public void registrationReachesTheServer() throws Exception {
        // Reset first, so the final assertion proves that this registration set the flag again.
        App.isRegistredForPush = false;
        start(LoadingScreenActivity.class, new Intent());

        // The splash starts the registration service without waiting for it, so the test waits
        // until a started service has been recorded.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent registration = shadowOf(app).getNextStartedService();
        assertEquals(C2DMBaseReceiver.REGISTRATION_CALLBACK_INTENT, registration.getAction());
        assertEquals(C2DMReceiver.class.getName(), registration.getComponent().getClassName());
        // Robolectric only records a started service, so the test builds it and hands it the same
        // intent; this stores the registration id and sends it on to the server.
        Robolectric.buildService(C2DMReceiver.class, registration).create().get().onHandleIntent(registration);

        // The id kept on the device must be the token the server holds under this installation's
        // id.
        assertEquals(C2DMessaging.getRegistrationId(app), ApiServer.pushTokens().get(Installation.id(app)));
        assertTrue(App.isRegistredForPush);
    }

    @Test
    public void messagesOpenTheCouponOrTheVehicle() throws Exception {
        // Type 0 raises no notification; type 1 with id 3 opens the coupon, and type 2 the
        // vehicle, whose id 8 travels as the vuid extra.
        assertNull(receive("0", "3"));

        Intent coupon = receive("1", "3");
        assertEquals(CouponDetailsActivity.class.getName(), coupon.getComponent().getClassName());
        // Starting the coupon screen from that intent shows that the intent carries enough to
        // display coupon 3's offer text.
        CouponDetailsActivity details = start(CouponDetailsActivity.class, coupon);
        assertEquals("15% Off Floor Mats", ((TextView) details.findViewById(R.id.text_coupon_offer)).getText().toString());

        Intent vehicle = receive("2", "8");
        assertEquals(VehicleDetailsActivity.class.getName(), vehicle.getComponent().getClassName());
        assertEquals("8", vehicle.getStringExtra("vuid"));
    }

    // the app not running: Android starts its process for the push service alone, nothing is loaded
    @Test
    public void aVehicleMessageOpensWithItsDealerWithoutTheSplash() throws Exception {
        // Both fields are reached by reflection and set to null, so the details screen has to
        // fetch what it needs before it can name the vehicle's dealer.
        Field apiUrl = ApiImpl.class.getDeclaredField("apiUrl");
        apiUrl.setAccessible(true);
        apiUrl.set(ApiImpl.getInstance(), null);
        Field website = WebSite.class.getDeclaredField("instance");
        website.setAccessible(true);
        website.set(null, null);

        VehicleDetailsActivity details = start(VehicleDetailsActivity.class, receive("2", "6"));
        TextView dealer = (TextView) details.findViewById(R.id.text_dealer_name);
        // The dealer name appears only after that loading, so the test waits for non-empty text;
        // more lines follow the name after a newline.
        waitFor(() -> dealer.getText().length() > 0);
        assertTrue(dealer.getText().toString().startsWith("Homan Auto Decatur\n"));
    }

    /** Hands a RECEIVE message to the service; the intent that its notification opens, or null. */
    private Intent receive(String type, String id) {
        Intent message = new Intent(C2DMBaseReceiver.C2DM_INTENT)
                .putExtra("message", "Offer").putExtra("type", type).putExtra("id", id);
        Robolectric.buildService(C2DMReceiver.class, message).create().get().onHandleIntent(message);
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(0);
        // contentIntent is a PendingIntent, and its shadow gives back the Intent it wraps; with no
        // notification 0, the message raised nothing.
        return notification == null ? null : shadowOf(notification.contentIntent).getSavedIntent();
    }
}
