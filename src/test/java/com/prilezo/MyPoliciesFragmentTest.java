/*
 * Opens the policies fragment from the HomeActivity drawer and checks where its content and menu
 * lead. One policy opens its details, several open the list, and none shows a no-policies text.
 * The add menu either swaps in the insure fragment for this phone or starts AddPhoneActivity for a
 * result whose OK answer triggers a reload. loaded is the readiness check that myPolicies and the
 * reload assertions share.
 */
package com.prilezo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prilezo.activities.HomeActivity;
import com.prilezo.api_utils.models.Policy;
import com.prilezo.fragments.InsurePhoneFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** Job 6: my policies, opened from the drawer. */
public class MyPoliciesFragmentTest extends AppTestBase {

    private static HomeActivity myPolicies(String email) {
        signIn(email);
        HomeActivity home = start(HomeActivity.class);
        ((ExpandableListView) home.findViewById(R.id.elvNavigation)).performItemClick(null, 1, 1);
        // Lets the drawer click's posted fragment transaction run before polling for the loaded
        // state.
        ShadowLooper.idleMainLooper();
        waitFor(() -> loaded(home));
        return home;
    }

    private static boolean loaded(HomeActivity home) {
        // Reads whatever fragment is in the container, so this is meaningful only once the
        // policies fragment has replaced the previous one.
        ViewGroup view = (ViewGroup) home.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        // Its own progress bar: by id, a product tile's is found first.
        return !view.getChildAt(1).isShown() && view.findViewById(R.id.rvFeaturedProducts).isShown();
    }

    @Test
    public void onePolicyOpensItsDetailsSeveralOpenTheList() throws Exception {
        HomeActivity home = myPolicies("one@example.com");
        assertEquals("PRZ-000101", text(home, R.id.tvReferenceNumber));
        home.findViewById(R.id.rlPolicyDetails).performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(".activities.PolicyDetailsActivity", details.getComponent().getShortClassName());
        // The details intent carries the whole Policy as a Serializable under POLICY_OBJECT.
        assertEquals("101", ((Policy) details.getSerializableExtra("POLICY_OBJECT")).getUserDeviceId());

        home = myPolicies("many@example.com");
        home.findViewById(R.id.rlPolicyDetails).performClick();
        assertEquals(".activities.PolicyListActivity", nextScreen(home));
        // With the network cut, a pull to refresh must still end with the refreshing spinner
        // stopped.
        offline();
        SwipeRefreshLayout swipe = home.findViewById(R.id.srLayout);
        refresh(swipe);
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void addMenuInsuresThisPhoneOrAddsAnother() {
        HomeActivity home = myPolicies("new@example.com");
        assertTrue(home.findViewById(R.id.tvNoPoliciesFound).isShown());
        shadowOf(home).clickMenuItem(R.id.menu_add);
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof InsurePhoneFragment);
        Fragment insure = home.getSupportFragmentManager().findFragmentById(R.id.container);
        // Without policies, add opens the insure fragment with OPENED_FROM set for the current
        // phone.
        assertEquals("INSURE_CURRENT_PHONE", insure.getArguments().getString("OPENED_FROM"));

        HomeActivity insured = myPolicies("one@example.com");
        shadowOf(insured).clickMenuItem(R.id.menu_add);
        ShadowActivity.IntentForResult add = shadowOf(insured).getNextStartedActivityForResult();
        assertEquals(".activities.AddPhoneActivity", add.intent.getComponent().getShortClassName());
        // A null data intent suffices; only the RESULT_OK code matters for the reload.
        shadowOf(insured).receiveResult(add.intent, Activity.RESULT_OK, null);
        // Right after the result the content is hidden again, showing the reload started; it
        // returns once the fresh data is in.
        assertFalse(loaded(insured));
        waitFor(() -> loaded(insured));
    }
}
