/*
 * Reuses the home screen's layout and result routing but replaces its navigation setup: the drawer
 * is locked shut, no drawer toggle is made, and the insure fragment is loaded with
 * INSURE_OTHER_PHONE instead of home.
 */
package com.prilezo.activities;

import android.app.Activity;

import androidx.drawerlayout.widget.DrawerLayout;

import com.prilezo.R;

/**
 * Insures another phone through the insure fragment; answers RESULT_OK once it is insured.
 */
public class AddPhoneActivity extends HomeActivity {

    @Override
    protected void setUpNavigation() {
        ((DrawerLayout) findViewById(R.id.drawerLayout)).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        setToolbarWithBackButtonAndTitle(getString(R.string.insure_phone));
        loadInsureThisPhoneFragment("INSURE_OTHER_PHONE");
    }

    @Override
    public void openActivityWithFinishWithAnimation(Activity activity, Class<?> screen) {
        // The result must be set before super finishes this activity, or the caller would get the
        // default RESULT_CANCELED.
        setResult(RESULT_OK);
        super.openActivityWithFinishWithAnimation(activity, screen);
    }
}
