/*
 * Checks that the home screen's blog and Facebook panels start the in-app browser with the
 * matching URL, and that the browser loads it.
 */
package com.elvovel.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elvovel.AppTest;
import com.elvovel.homanauto.R;

import org.junit.Test;

public class BrowserActivityTest extends AppTest {

    @Test
    public void socialAndBlogPanelsOpenTheirPagesInTheApp() throws Exception {
        HomeActivity home = start(HomeActivity.class, new Intent());
        ViewGroup root = (ViewGroup) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        // The panels are the last child of the layout root, and their order fixes the indexes 5
        // and 6 used below.
        ViewGroup panels = (ViewGroup) root.getChildAt(root.getChildCount() - 1);

        panels.getChildAt(5).performClick();
        assertEquals(home.getString(R.string.blog_url), nextStarted(home).getStringExtra("url"));

        panels.getChildAt(6).performClick();
        // The started intent builds a real BrowserActivity, so the test can read what its web view
        // loaded.
        BrowserActivity browser = start(BrowserActivity.class, nextStarted(home));
        assertEquals(home.getString(R.string.facebook_url),
                shadowOf((WebView) browser.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
