/*
 * Drives the inquiry screen for accounts with zero, one and several policies, checking which of
 * its list, details and no-policy views is visible at each step. Small helpers read visibility,
 * press the toolbar home item and tap a list row, and the tests chain them. With several policies,
 * home from the details returns to the list; with one, home finishes the screen. The claim test
 * also checks the send form's validation order and the JSON the fake server received.
 */
package com.prilezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.prilezo.activities.InquiryActivity;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Job 14: inquiries about the active policies. */
public class InquiryActivityTest extends AppTestBase {

    /**
     * Only View.VISIBLE counts as shown, so INVISIBLE and GONE are both hidden; a missing id makes
     * findViewById return null and this throw.
     */
    private static boolean shown(InquiryActivity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void back(InquiryActivity a) {
        // Feeds a fake menu item with android.R.id.home straight into onOptionsItemSelected, the
        // path the toolbar back arrow takes, so no real menu is needed.
        a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
    }

    private static void tapRow(InquiryActivity a, int row) {
        RecyclerView list = a.findViewById(R.id.rvPolicies);
        // Scrolling only requests layout; until a frame runs, findViewHolderForAdapterPosition
        // returns null for an off-screen row and the click below would throw.
        list.scrollToPosition(row);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // a frame lays out the row
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.rlPolicyDetails).performClick();
        // Returns only once the details pane is visible, so callers can read its text straight
        // away.
        waitFor(() -> shown(a, R.id.svContent));
    }

    @Test
    public void severalPoliciesListThenDetailsThenClaim() {
        signIn("many@example.com");
        InquiryActivity inquiry = start(InquiryActivity.class);
        waitFor(() -> shown(inquiry, R.id.rvPolicies));
        RecyclerView list = inquiry.findViewById(R.id.rvPolicies);
        assertEquals(2, list.getAdapter().getItemCount());
        tapRow(inquiry, 1);
        assertEquals("Sony Xperia 5", text(inquiry, R.id.tvPhoneModel));
        // With two policies, home goes back to the list instead of closing the screen, which the
        // next two assertions confirm.
        back(inquiry);
        assertTrue(shown(inquiry, R.id.rvPolicies));
        assertFalse(inquiry.isFinishing());

        tapRow(inquiry, 1);
        // The subject is checked before the comment, and each failure shows as a snackbar rather
        // than sending.
        assertEquals("Please enter a subject", snackbarOnClick(inquiry, R.id.btnSend));
        type(inquiry, R.id.etSubject, "Cracked screen");
        assertEquals("Please enter a comment", snackbarOnClick(inquiry, R.id.btnSend));
        type(inquiry, R.id.etComment, "Dropped it");
        inquiry.findViewById(R.id.btnSend).performClick();
        waitFor(() -> server.claims().size() == 1);
        JsonObject claim = server.claims().get(0).getAsJsonObject();
        assertEquals("103", claim.get("userDeviceId").getAsString());
        assertEquals("Dropped it", claim.get("comment").getAsString());
        // The latest dialog may be null, or an earlier one without btnOk, until the success dialog
        // is up, so both checks are needed.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnOk) != null);
        Dialog sent = ShadowDialog.getLatestDialog();
        sent.findViewById(R.id.btnOk).performClick();
        assertTrue(inquiry.isFinishing());
    }

    @Test
    public void noPolicyShowsTextAndOnePolicyItsDetails() {
        signIn("new@example.com");
        InquiryActivity none = start(InquiryActivity.class);
        waitFor(() -> shown(none, R.id.tvNoPolicy));
        assertFalse(shown(none, R.id.svContent));

        signIn("one@example.com");
        InquiryActivity one = start(InquiryActivity.class);
        waitFor(() -> shown(one, R.id.svContent));
        assertEquals("Samsung SM-G960F", text(one, R.id.tvPhoneModel));
        assertEquals("Olivia Reyes", text(one, R.id.tvName));
        back(one);
        // With a single policy the details are the first screen, so home finishes the activity
        // rather than showing a list.
        assertTrue(one.isFinishing());
    }
}
