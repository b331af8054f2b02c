/*
 * Starts the info screen and checks that its WebView last loaded the truth_lie.html page from the
 * packed assets, with JavaScript on and zoom buttons hidden. It also checks that the packed file
 * exists and holds the fingerprint-scan text, and that the back arrow finishes the screen.
 */
package lorranor.liedetectortest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.io.InputStream;
import java.util.Scanner;

import lorranor.liedetectortest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    @Test
    public void loadsThePackedPageAndBackLeaves() throws Exception {
        InfoActivity activity = Robolectric.buildActivity(InfoActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals("file:///android_asset/truth_lie.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertFalse(webView.getSettings().getDisplayZoomControls());
        try (InputStream page = activity.getAssets().open("truth_lie.html")) {
            // The "\\A" delimiter makes the Scanner return the whole stream as one token, so
            // contains() searches the full page; open() throws if the asset is missing.
            assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("Fingerprint scan"));
        }

        activity.findViewById(R.id.ivBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
