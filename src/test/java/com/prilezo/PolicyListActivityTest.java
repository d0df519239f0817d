/*
 * Checks the policy list and details screens for the signed-in account. The list fills, refreshes
 * on a swipe, does not refresh when offline, and passes the tapped policy to the details screen.
 * The details screen shows cancelled and expired statuses in red. A policy bought for a
 * Japanese-language account shows the surname first and the phone number with its country code.
 */
package com.prilezo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.prilezo.activities.PolicyDetailsActivity;
import com.prilezo.activities.PolicyListActivity;
import com.prilezo.api_utils.DataManager;
import com.prilezo.api_utils.gson.ResultListener;
import com.prilezo.api_utils.models.Policy;
import com.prilezo.api_utils.models.StatusMessage;

import org.junit.Test;

/** Job 7: the policy list and a policy's details. */
public class PolicyListActivityTest extends AppTestBase {

    /**
     * The Policy carries only a user-device id, so the status, name and phone checked later must
     * come from the screen's own loading. This method returns once the content layout is shown.
     */
    private static PolicyDetailsActivity details(String userDeviceId) {
        Policy policy = new Policy();
        policy.setUserDeviceId(userDeviceId);
        PolicyDetailsActivity details = start(PolicyDetailsActivity.class, new Intent().putExtra("POLICY_OBJECT", policy));
        waitFor(() -> details.findViewById(R.id.llContent).isShown());
        return details;
    }

    @Test
    public void listRefreshesAndOpensDetails() throws Exception {
        signIn("many@example.com");
        PolicyListActivity list = start(PolicyListActivity.class);
        RecyclerView rv = list.findViewById(R.id.rvPolicies);
        // The account is expected to own four policies. Waiting here lets the first load finish
        // before the swipe.
        waitFor(() -> rv.getAdapter().getItemCount() == 4);
        SwipeRefreshLayout refresh = list.findViewById(R.id.srLayout);
        refresh(refresh);
        // The spinner must be on straight after the swipe. The count must still be four once the
        // reload ends.
        assertTrue(refresh.isRefreshing());
        waitFor(() -> !refresh.isRefreshing());
        assertEquals(4, rv.getAdapter().getItemCount());
        offline();
        refresh(refresh);
        // Offline, a swipe must leave the spinner off.
        assertFalse(refresh.isRefreshing());

        // Index 1 is the second row, and its policy is expected to carry user-device id 103.
        row(list, R.id.rvPolicies, 1).findViewById(R.id.rlPolicyDetails).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals("103", ((Policy) next.getSerializableExtra("POLICY_OBJECT")).getUserDeviceId());
    }

    @Test
    public void cancelledAndExpiredStatusesInRed() {
        signIn("many@example.com");
        // Each pair holds a user-device id and the status text expected for it. Both statuses must
        // be drawn in Color.RED.
        String[][] cases = {{"105", "Cancelled"}, {"104", "Expired"}};
        for (String[] c : cases) {
            TextView status = details(c[0]).findViewById(R.id.tvPolicyStatus);
            assertEquals(c[1], status.getText().toString());
            assertEquals(Color.RED, status.getCurrentTextColor());
        }
    }

    @Test
    public void japaneseNameOrderAndPhoneWithCountryCode() {
        signIn("ja@example.com");
        Policy policy = new Policy();
        policy.setFirstName("Yuki");
        policy.setLastName("Sato");
        policy.setImeiNo("356938035643809");
        policy.setPhone("9012345678");
        policy.setCardId("CARD-1001");
        policy.setPin("1111");
        // A one-element array lets the anonymous listener set a flag that the waiting lambda can
        // read. Captured locals must be effectively final, so a plain boolean would not compile.
        boolean[] done = {false};
        DataManager.insurePhone(policy, "CARD_PIN", new ResultListener<StatusMessage>() {
            public void success(StatusMessage response) {
                done[0] = true;
            }

            public void failure(VolleyError error) {
                // A failure throws instead of setting the flag, so the flag stays false.
                throw new AssertionError(error);
            }
        });
        waitFor(() -> done[0]);
        // The policy just bought is expected to get id 107. Its name is shown surname first, and
        // its phone is prefixed with +81.
        PolicyDetailsActivity details = details("107");
        assertEquals("Sato Yuki", text(details, R.id.tvName));
        assertEquals("+81 9012345678", text(details, R.id.tvPhoneNumber));
    }
}
