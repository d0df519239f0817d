/*
 * Exercises the claim menu screen row by row. The enquiries row opens the inquiry screen, and the
 * call row asks for the phone permission and dials only once it is granted. The claim-process row
 * builds a language-specific URL, which WebViewActivity then loads. One activity is reused
 * throughout, so queued intents are cleared where a step must prove nothing was started.
 */
package com.prilezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.prilezo.activities.InsuranceClaimActivity;
import com.prilezo.activities.WebViewActivity;
import com.prilezo.utils.Prefs;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs 13 and 17: the claim menu and the web page it opens. */
public class InsuranceClaimActivityTest extends AppTestBase {

    @Test
    public void menuOpensEnquiriesCallAndClaimProcessPage() {
        InsuranceClaimActivity claim = start(InsuranceClaimActivity.class);
        claim.findViewById(R.id.rlEnquiries).performClick();
        assertEquals(".activities.InquiryActivity", nextScreen(claim));

        claim.findViewById(R.id.rlCallUs).performClick();
        String[] call = {Manifest.permission.CALL_PHONE};
        assertEquals(call[0], shadowOf(claim).getLastRequestedPermission().requestedPermissions[0]);
        // Drops intents queued by earlier clicks so the assertNull below proves a denied
        // permission starts nothing.
        shadowOf(claim).clearNextStartedActivities();
        // The permission answer is delivered by hand, with request code 1 and a denial, which
        // should end in a toast and no call.
        claim.onRequestPermissionsResult(1, call, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("A permission the app needs was denied", toast());
        assertNull(shadowOf(claim).getNextStartedActivity());
        // Once the permission is granted at application level, the next click places an
        // ACTION_CALL directly instead of asking again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(call);
        claim.findViewById(R.id.rlCallUs).performClick();
        Intent dial = shadowOf(claim).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:5550100123", dial.getDataString());
        assertTrue(text(claim, R.id.tvCallUs).contains("5550100123"));

        // The stored language code becomes the last path segment of the claim-process URL.
        Prefs.setLanguageCode("ja");
        claim.findViewById(R.id.rlClaimProcess).performClick();
        Intent page = shadowOf(claim).getNextStartedActivity();
        String url = "https://claims.example/cms/claim_process_app/ja";
        assertEquals(url, page.getStringExtra("URL"));
        // The same intent, plus a TITLE extra, starts the web screen, which must load that URL and
        // show the title in its action bar.
        WebViewActivity web = start(WebViewActivity.class, page.putExtra("TITLE", "Claims"));
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("Claims", web.getSupportActionBar().getTitle());
    }
}
