/*
 * Checks that PlainInfoActivity.generalConditions, called from a running screen, starts a
 * PlainInfoActivity whose WebView loads the general rental conditions as HTML.
 */
package com.cyrivio.smaiver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.cyrivio.smaiver.core.PlainInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlainInfoActivityTest {

    @Test
    public void generalConditionsOpensThePageWithItsAsset() {
        // Any resumed activity serves as the caller; its shadow records the intent that
        // generalConditions starts instead of opening it.
        RecoverPasswordActivity running = Robolectric.buildActivity(RecoverPasswordActivity.class).setup().get();

        PlainInfoActivity.generalConditions(running);

        Intent opened = shadowOf(running).getNextStartedActivity();
        PlainInfoActivity page = Robolectric.buildActivity(PlainInfoActivity.class, opened).setup().get();
        WebView webView = page.findViewById(R.id.webview);
        // Reads what was passed to loadDataWithBaseURL, so the HTML text itself is checked; on
        // failure the assertion message shows that text.
        String shown = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        assertTrue(shown, shown.contains("<h1>Condiciones generales de alquiler</h1>"));
    }
}
