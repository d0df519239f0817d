/*
 * Shows the signed-in user's profile. onCreate wires the views and asks DataManager for the
 * profile. On success the returned details are stored through Prefs and the insurance count is
 * recorded. setData then reads the details back from Prefs rather than from the response, so the
 * stored copy is what fills the fields. The insurance count decides both layout and menu: a
 * positive count fills the name and address rows and adds an edit item, while zero hides those
 * rows and shows a change-password link instead.
 */
package com.prilezo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.VolleyError;
import com.prilezo.R;
import com.prilezo.api_utils.DataManager;
import com.prilezo.api_utils.gson.ResultListener;
import com.prilezo.api_utils.models.UserDetails;
import com.prilezo.api_utils.response.RegisterResponse;
import com.prilezo.utils.Common;
import com.prilezo.utils.Prefs;

/**
 * Acts as its own click listener, which only the change-password link uses.
 */
public class MyProfileActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvFirstName, tvMiddleName, tvLastName, tvCity, tvAddress,
            tvZipCode, tvEmail, tvChangePassword;
    /**
     * Set to child 1 once loading ends, whether the fetch succeeded, failed, or never started
     * because the device was offline.
     */
    private ViewFlipper viewFlipper;
    /**
     * Insurance count from the last profile response; it stays 0 until a response with user
     * details arrives, so until then the menu has no edit item.
     */
    private int insuranceCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        setToolbarWithBackButtonAndTitle(getString(R.string.my_profile));
        initViews();
        getUserDetails();
    }

    private void initViews() {
        viewFlipper = findViewById(R.id.viewFlipper);
        tvFirstName = findViewById(R.id.tvFirstName);
        tvMiddleName = findViewById(R.id.tvMiddleName);
        tvLastName = findViewById(R.id.tvLastName);
        tvCity = findViewById(R.id.tvCity);
        tvAddress = findViewById(R.id.tvAddress);
        tvZipCode = findViewById(R.id.tvZipCode);
        tvEmail = findViewById(R.id.tvEmail);
        tvChangePassword= findViewById(R.id.tvChangePassword);
        tvChangePassword.setOnClickListener(this);
    }

    private void getUserDetails() {
        if (Common.isOnline(this)) {
            DataManager.getUserProfile(new ResultListener<RegisterResponse>() {
                @Override
                public void success(RegisterResponse response) {
                    viewFlipper.setDisplayedChild(1);
                    // A null response or missing details leaves the fields and count untouched,
                    // though the flipper has already switched.
                    if (response != null && response.getUserDetails() != null) {
                        // Stored before setData runs because setData reads from Prefs, not from
                        // the response.
                        Prefs.saveUserDetails(response.getUserDetails());
                        insuranceCount = response.getUserDetails().getInsuranceCount();
                        setData();
                        // Makes the system call onPrepareOptionsMenu again, which can now add the
                        // edit item if the count became positive.
                        invalidateOptionsMenu();
                    }
                }

                @Override
                public void failure(VolleyError error) {
                    viewFlipper.setDisplayedChild(1);
                    Common.showError(MyProfileActivity.this, error);
                }
            });
        } else {
            viewFlipper.setDisplayedChild(1);
            Common.showShortToast(this, getString(R.string.not_connected_to_internet));
        }
    }

    /**
     * Fills the views from the copy in Prefs. Example: a count of 2 fills name, city, address and
     * zip code; a count of 0 hides those rows and their dividers and shows the change-password
     * link. The email is set in both cases.
     */
    private void setData() {
        UserDetails userDetails = Prefs.getUserDetails();
        if (insuranceCount > 0) {
            tvFirstName.setText(userDetails.getFirstName());
            tvMiddleName.setText(userDetails.getMiddleName());
            tvLastName.setText(userDetails.getLastName());
            tvCity.setText(userDetails.getCity());
            tvAddress.setText(userDetails.getAddress());
            tvZipCode.setText(userDetails.getZipCode());
        } else {
            findViewById(R.id.llBasicInfo).setVisibility(View.GONE);
            findViewById(R.id.llCity).setVisibility(View.GONE);
            findViewById(R.id.cityDivider).setVisibility(View.GONE);
            findViewById(R.id.llAddress).setVisibility(View.GONE);
            findViewById(R.id.addressDivider).setVisibility(View.GONE);
            findViewById(R.id.llZipcode).setVisibility(View.GONE);
            findViewById(R.id.zipCodeDivider).setVisibility(View.GONE);
            tvChangePassword.setVisibility(View.VISIBLE);
        }
        tvEmail.setText(userDetails.getEmail());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 103 is the request code that onActivityResult matches to reload the fields after
        // editing.
        if (item.getItemId() == R.id.menu_edit) {
            Intent intent = new Intent(this, EditProfileActivity.class);
            startActivityForResult(intent, 103);
            overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (insuranceCount > 0 && menu.findItem(R.id.menu_edit) == null) {
            // The edit item is offered only when the user has at least one insurance, once.
            getMenuInflater().inflate(R.menu.menu_edit, menu);
        }
        // The edit item, once added, stays in the menu on later preparations because the check
        // above only adds and never removes.
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result refreshes, and it re-reads Prefs without making a new request, so the
        // fields change only if Prefs was updated in the meantime.
        if(requestCode == 103 && resultCode == RESULT_OK) {
            setData();
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.tvChangePassword){
            openActivityWithoutFinishWithAnimation(this,ChangePasswordActivity.class);
        }
    }
}
