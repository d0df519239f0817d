/*
 * Robolectric tests of the home screen and its navigation drawer. Each signs in a seeded user and
 * starts the screen on a phone with a chosen IMEI or none. They cover the uninsured view with
 * featured products and the insure button, Japanese product names, a product without a photo, the
 * countdown and other-phones list for an insured phone, and the expired state. A last test checks
 * that drawer entries swap fragments or start the profile, language and claim screens.
 */
package com.prilezo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilezo.activities.HomeActivity;
import com.prilezo.api_utils.models.Policy;
import com.prilezo.fragments.HomeFragment;
import com.prilezo.fragments.InsurePhoneFragment;
import com.prilezo.fragments.MyPoliciesFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.time.Period;

/** Job 4: home and its drawer; job 5: featured products. */
public class HomeActivityTest extends AppTestBase {

    /**
     * Waits for the insure button before any check, since the screen fills in only after the
     * server answers.
     */
    private static HomeActivity home(String email, String imei) {
        signIn(email);
        HomeActivity home = start(HomeActivity.class, imei);
        waitFor(() -> home.findViewById(R.id.btnInsure).isShown());
        return home;
    }

    @Test
    public void uninsuredPhoneOffersInsuranceAndProducts() {
        HomeActivity home = home("new@example.com", null);
        // The featured section can appear after the insure button, so it gets a wait of its own.
        waitFor(() -> home.findViewById(R.id.rlFeaturedProducts).isShown());
        assertTrue(home.findViewById(R.id.llFirst).isShown());
        assertFalse(home.findViewById(R.id.rlSecond).isShown());
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.rvFeaturedProducts)).getAdapter().getItemCount());

        // Row 0 carries a valid shop link and opens it with ACTION_VIEW; row 1's link is invalid,
        // so it only shows a toast.
        row(home, R.id.rvFeaturedProducts, 0).performClick();
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://shop.example/screen-protector", view.getDataString());
        row(home, R.id.rvFeaturedProducts, 1).performClick();
        assertEquals("Invalid product link", toast());
        // getNextStartedActivity removes each intent it returns, so null here means the invalid
        // link started nothing new.
        assertNull(shadowOf(home).getNextStartedActivity());

        assertEquals("Insure this phone now", text(home, R.id.btnInsure));
        home.findViewById(R.id.btnInsure).performClick();
        // The fragment swap is committed through the main looper, so the looper runs before the
        // container is read.
        ShadowLooper.idleMainLooper();
        InsurePhoneFragment insure = (InsurePhoneFragment) home.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals("INSURE_CURRENT_PHONE", insure.getArguments().getString("OPENED_FROM"));
    }

    @Test
    public void japaneseProductsReadWellAndOneWithoutPhotoIsNotLoading() {
        HomeActivity home = home("ja@example.com", null);
        waitFor(() -> home.findViewById(R.id.rlFeaturedProducts).isShown());
        assertEquals("強化ガラス保護フィルム", ((TextView) row(home, R.id.rvFeaturedProducts, 0).findViewById(R.id.tvProductName)).getText().toString());
        assertEquals(View.GONE, row(home, R.id.rvFeaturedProducts, 1).findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void insuredPhoneShowsTimeLeftAndOtherPhones() {
        HomeActivity home = home("many@example.com", "490154203237518");
        // The expected numbers use the same Period arithmetic as DateFormatter.getMonthsAndDays,
        // so they shift with month lengths: 335 days comes out as, for example, 10 months and 29
        // days or 11 months and 1 day.
        Period left = Period.between(LocalDate.now(), LocalDate.now().plusDays(335));
        assertEquals("" + left.toTotalMonths(), text(home, R.id.tvMonthsCount));
        assertEquals("" + left.getDays(), text(home, R.id.tvDaysCount));
        assertEquals("Your phone is protected for", text(home, R.id.tvTitle));
        assertTrue(home.findViewById(R.id.btnRenew).isShown() && home.findViewById(R.id.btnDetails).isShown());

        RecyclerView others = home.findViewById(R.id.rvOtherPolicies);
        assertEquals(3, others.getAdapter().getItemCount());
        row(home, R.id.rvOtherPolicies, 0).performClick();
        // The IMEI is shown in three-digit groups joined by hyphens.
        assertEquals("352-099-001-761-481", ((TextView) others.getChildAt(0).findViewById(R.id.tvImeiNumber)).getText().toString());
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(".activities.PolicyDetailsActivity", details.getComponent().getShortClassName());
        // The tapped row's Policy travels in the POLICY_OBJECT extra; its device id tells which
        // seeded phone was tapped.
        assertEquals("103", ((Policy) details.getSerializableExtra("POLICY_OBJECT")).getUserDeviceId());
    }

    @Test
    public void expiredPhoneShowsExpiredInRed() {
        HomeActivity home = home("many@example.com", "353325101234569");
        assertEquals("Your phone is no longer protected", text(home, R.id.tvTitle));
        assertTrue(home.findViewById(R.id.tvTitleSub).isShown());
        // An expired policy shows zero months, as getMonthsAndDays gives once the date has passed,
        // and the days count turns red.
        assertEquals("0", text(home, R.id.tvMonthsCount));
        assertEquals(home.getColor(R.color.red), ((TextView) home.findViewById(R.id.tvDaysCount)).getCurrentTextColor());
    }

    @Test
    public void drawerOpensEachScreen() {
        HomeActivity home = home("one@example.com", null);
        ExpandableListView drawer = home.findViewById(R.id.elvNavigation);
        // Positions 0 and 1 each replace the container fragment, so the looper runs after each
        // click before the check.
        drawer.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MyPoliciesFragment);
        drawer.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        assertFalse(drawer.isGroupExpanded(2));
        // Clicking group 2 only expands it; the check before confirms it started collapsed.
        drawer.performItemClick(null, 2, 2);
        assertTrue(drawer.isGroupExpanded(2));
        String[] screens = {"MyProfileActivity", "LanguageActivity", "InsuranceClaimActivity"};
        for (int i = 0; i < 3; i++) {
            // Each of the next three flat positions starts one activity, matched in order against
            // screens.
            drawer.performItemClick(null, i + 3, 0);
            assertEquals(".activities." + screens[i], nextScreen(home));
        }
    }
}
