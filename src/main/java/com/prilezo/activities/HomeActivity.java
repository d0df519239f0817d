/*
 * Main screen. onCreate looks up the drawer, the snack bar container and the progress bar, then
 * calls setUpNavigation, which subclasses may override. Of the drawer's four groups, two swap the
 * fragment in the container, one expands into children that open the profile or language screens,
 * and one opens the claim screen. Fragments reach back through the public getters, through
 * loadInsureThisPhoneFragment, and through payUsingPaypal, whose result this activity forwards to
 * the fragment currently in the container.
 */
package com.prilezo.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.prilezo.R;
import com.prilezo.adapters.NavigationListAdapter;
import com.prilezo.fragments.HomeFragment;
import com.prilezo.fragments.InsurePhoneFragment;
import com.prilezo.fragments.MyPoliciesFragment;
import com.prilezo.models.NavigationItem;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Hosts the home, my policies and insure fragments under a navigation drawer.
 */
public class HomeActivity extends BaseActivity implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {
    /**
     * Looked up in onCreate before setUpNavigation runs, so overrides can rely on them.
     */
    private DrawerLayout drawerLayout;
    private LinearLayout snackBarContainer;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        drawerLayout = findViewById(R.id.drawerLayout);
        snackBarContainer = findViewById(R.id.snackBarContainer);
        progressBar = findViewById(R.id.progressBar);
        // Called last so the layout and fields are ready; AddPhoneActivity overrides it.
        setUpNavigation();
    }

    /**
     * Builds the drawer (the third group expands into My profile and Language) and shows home.
     */
    protected void setUpNavigation() {
        setToolbarWithBackButtonAndTitle(getString(R.string.app_name));
        // The toggle puts the drawer icon on the toolbar and opens or closes the drawer on tap;
        // syncState matches the icon to the drawer's current state.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, findViewById(R.id.toolbar), R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        // Order matters: onGroupClick maps positions 0 to 3 onto these items.
        List<NavigationItem> items = Arrays.asList(
                new NavigationItem(getString(R.string.home), R.drawable.ic_nav_home),
                new NavigationItem(getString(R.string.my_policies), R.drawable.ic_nav_policies),
                new NavigationItem(getString(R.string.settings), R.drawable.ic_nav_settings),
                new NavigationItem(getString(R.string.insurance_claim), R.drawable.ic_nav_claim));
        // Only the third group has children: the adapter asks no other group for them.
        HashMap<NavigationItem, List<String>> children = new HashMap<>();
        // onChildClick relies on this order: position 0 opens My profile and any other position
        // opens Language.
        children.put(items.get(2), Arrays.asList(getString(R.string.my_profile), getString(R.string.language)));
        ExpandableListView elvNavigation = findViewById(R.id.elvNavigation);
        elvNavigation.setAdapter(new NavigationListAdapter(this, items, children));
        elvNavigation.setOnGroupClickListener(this);
        elvNavigation.setOnChildClickListener(this);
        loadFragment(new HomeFragment());
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        switch (groupPosition) {
            case 0:
                // Each tap creates a new fragment, even when the same one is already shown.
                loadFragment(new HomeFragment());
                break;
            case 1:
                loadFragment(new MyPoliciesFragment());
                break;
            case 2:
                // Let the list expand the group.
                return false;
            // Position 3, the claim item, opens a separate screen, so back returns here.
            default:
                openActivityWithoutFinishWithAnimation(this, InsuranceClaimActivity.class);
                break;
        }
        drawerLayout.closeDrawer(GravityCompat.START);
        // Returning true marks the click as handled, so groups 0, 1 and 3 never expand.
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Only group 2 has children, so the group position is not checked.
        openActivityWithoutFinishWithAnimation(this, childPosition == 0 ? MyProfileActivity.class : LanguageActivity.class);
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    private void loadFragment(Fragment fragment) {
        // No addToBackStack, so back leaves the activity instead of returning to the previous
        // fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * openedFrom reaches the fragment as its OPENED_FROM argument; AddPhoneActivity passes
     * INSURE_OTHER_PHONE.
     */
    public void loadInsureThisPhoneFragment(String openedFrom) {
        InsurePhoneFragment fragment = new InsurePhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putString("OPENED_FROM", openedFrom);
        fragment.setArguments(bundle);
        loadFragment(fragment);
    }

    public LinearLayout getSnackBarContainer() {
        return snackBarContainer;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * Starts PayPal's payment screen for the amount; its result (request 105) goes to the shown
     * fragment.
     */
    public void payUsingPaypal(Activity activity, String amount) {
        // The production environment of the PayPal SDK, so payments are live.
        PayPalConfiguration configuration = new PayPalConfiguration().environment(PayPalConfiguration.ENVIRONMENT_PRODUCTION);
        Intent service = new Intent(activity, PayPalService.class);
        service.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, configuration);
        // The PayPal service is started with the same configuration that is handed to the payment
        // screen.
        activity.startService(service);
        // amount must be a plain decimal string such as "9.99", since new BigDecimal throws
        // NumberFormatException otherwise; the currency is always USD.
        PayPalPayment payment = new PayPalPayment(new BigDecimal(amount), "USD", getString(R.string.app_name), PayPalPayment.PAYMENT_INTENT_SALE);
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, configuration);
        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
        // The result returns to the activity passed in; when that is this one, onActivityResult
        // below forwards it.
        activity.startActivityForResult(intent, 105);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Fragments get the results of what they started themselves; PayPal is started here.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // Only request 105 is forwarded, and only when a fragment occupies the container.
        if (requestCode == 105 && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
