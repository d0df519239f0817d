/*
 * Fills seven text fields from the user details saved in Prefs. On save, every field except middle
 * name must be non-empty, and the updated details are then sent to the server. saveUserDetails is
 * called only after the server accepts them, and RESULT_OK then tells the caller to reload.
 */
package com.prilezo.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.prilezo.R;
import com.prilezo.api_utils.DataManager;
import com.prilezo.api_utils.gson.ResultListener;
import com.prilezo.api_utils.models.StatusMessage;
import com.prilezo.api_utils.models.UserDetails;
import com.prilezo.utils.Common;
import com.prilezo.utils.Prefs;

/**
 * Edits the saved profile; a saved change is stored in Prefs and answered with RESULT_OK.
 */
public class EditProfileActivity extends BaseActivity implements View.OnClickListener {
    /**
     * One field per profile value; middle name is the only one onClick does not require.
     */
    private EditText etFirstName, etMiddleName, etLastName, etEmail, etCity, etAddress, etZipCode;
    private LinearLayout snackBarContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        setToolbarWithBackButtonAndTitle(getString(R.string.edit_profile));
        etFirstName = findViewById(R.id.etFirstName);
        etMiddleName = findViewById(R.id.etMiddleName);
        etLastName = findViewById(R.id.etLastName);
        etEmail = findViewById(R.id.etEmail);
        etCity = findViewById(R.id.etCity);
        etAddress = findViewById(R.id.etAddress);
        etZipCode = findViewById(R.id.etZipCode);
        snackBarContainer = findViewById(R.id.snackBarContainer);
        findViewById(R.id.btnSave).setOnClickListener(this);

        // Requires a saved user: the calls below use the result without a null check.
        UserDetails userDetails = Prefs.getUserDetails();
        etFirstName.setText(userDetails.getFirstName());
        etMiddleName.setText(userDetails.getMiddleName());
        etLastName.setText(userDetails.getLastName());
        etEmail.setText(userDetails.getEmail());
        etCity.setText(userDetails.getCity());
        etAddress.setText(userDetails.getAddress());
        etZipCode.setText(userDetails.getZipCode());
    }

    @Override
    public void onClick(View view) {
        // Middle name is optional; the first empty required field is reported.
        if (TextUtils.isEmpty(etFirstName.getText().toString().trim())) {
            // Input of only spaces counts as empty because each value is trimmed before the check.
            Common.showLongSnackBar(snackBarContainer, getString(R.string.please_enter_first_name));
        } else if (TextUtils.isEmpty(etLastName.getText().toString().trim())) {
            Common.showLongSnackBar(snackBarContainer, getString(R.string.please_enter_last_name));
        } else if (TextUtils.isEmpty(etEmail.getText().toString().trim())) {
            // Only emptiness is checked for the email on this screen.
            Common.showLongSnackBar(snackBarContainer, getString(R.string.please_enter_email));
        } else if (TextUtils.isEmpty(etCity.getText().toString().trim())) {
            Common.showLongSnackBar(snackBarContainer, getString(R.string.please_enter_city));
        } else if (TextUtils.isEmpty(etAddress.getText().toString().trim())) {
            Common.showLongSnackBar(snackBarContainer, getString(R.string.please_enter_address));
        } else if (TextUtils.isEmpty(etZipCode.getText().toString().trim())) {
            Common.showLongSnackBar(snackBarContainer, getString(R.string.please_enter_zipcode));
        } else {
            // Reached only when all six required fields are non-empty.
            updateProfile();
        }
    }

    private void updateProfile() {
        // Edits the details loaded from Prefs, so any other values that object holds are sent as
        // they were loaded.
        final UserDetails userDetails = Prefs.getUserDetails();
        userDetails.setFirstName(etFirstName.getText().toString().trim());
        // Middle name is sent trimmed, even when empty.
        userDetails.setMiddleName(etMiddleName.getText().toString().trim());
        userDetails.setLastName(etLastName.getText().toString().trim());
        userDetails.setEmail(etEmail.getText().toString().trim());
        userDetails.setCity(etCity.getText().toString().trim());
        userDetails.setAddress(etAddress.getText().toString().trim());
        userDetails.setZipCode(etZipCode.getText().toString().trim());
        // Connectivity is checked after the fields are copied; offline, nothing is sent or saved
        // and the screen stays open.
        if (Common.isOnline(this)) {
            showProgressDialog(getString(R.string.edit_profile), getString(R.string.please_wait), this);
            DataManager.updateProfile(userDetails, new ResultListener<StatusMessage>() {
                @Override
                public void success(StatusMessage response) {
                    hideProgressDialog();
                    // Saved before the result is set, so a caller that reads Prefs on RESULT_OK
                    // sees the new values.
                    Prefs.saveUserDetails(userDetails);
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void failure(VolleyError error) {
                    hideProgressDialog();
                    // The form stays filled so the user can retry.
                    Common.showError(EditProfileActivity.this, error);
                }
            });
        } else {
            Common.showShortToast(this, getString(R.string.not_connected_to_internet));
        }
    }
}
