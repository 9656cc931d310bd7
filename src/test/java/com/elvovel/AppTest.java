package com.elvovel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.elvovel.api.ApiImpl;
import com.elvovel.stubserver.ApiServer;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs each test against the stub server at the manifest's api_url, with the website loaded as the splash does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;

    /**
     * Order matters: the server is up and ApiImpl is initialised against it before loadWebsite
     * runs.
     */
    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        startServer(ApiServer.defaultData());
        ApiImpl.getInstance().loadWebsite(new JSONObject());
    }

    /**
     * Replacing the data does not refresh WebSite. Callers call loadWebsite again, unless the
     * splash loads it.
     */
    protected void startServer(JSONObject data) throws Exception {
        ApiServer.start(port(), data);
        ApiImpl.getInstance().init(app);
    }

    @After
    public void stopServer() {
        ApiServer.stop();
    }

    /**
     * The server listens on the port of the manifest's api_url meta-data, so the app and server
     * agree on it.
     */
    protected int port() throws Exception {
        return Uri.parse(app.getPackageManager().getApplicationInfo(app.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("api_url")).getPort();
    }

    /** Runs the main looper until the condition holds (AsyncTask results arrive there), for at most 10 s. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // After 10000 ms the assertion fails the test instead of looping forever.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idle runs the tasks queued on the main looper, and the sleep gives background
            // threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start and resume, with its views attached.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next activity that the screen starts, once it has started one. */
    protected static Intent nextStarted(Activity activity) throws InterruptedException {
        // peek waits without consuming, and get then removes the intent so the next call sees the
        // following one.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
