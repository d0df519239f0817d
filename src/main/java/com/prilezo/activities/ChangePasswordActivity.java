/*
 * Checks the three password fields in order and shows a snack bar for the first rule broken. Only
 * when all pass and the device is online does it send the old and new password to DataManager.
 * Success shows the server's message and closes the screen; failure keeps the form open and shows
 * the error.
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
import com.prilezo.utils.Common;

/**
 * Changes the password: the old one, the new one of at least 6 characters, and its confirmation.
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText etOldPassword, etNewPassword, etConfirmPassword;
    private LinearLayout snackBarContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        setToolbarWithBackButtonAndTitle(getString(R.string.change_password));
        etOldPassword = findViewById(R.id.etOldPassword);
        etNewPassword = findViewById(R.id.etNewPassword);
        etConfirmPassword = findViewById(R.id.etConfirmPassword);
        snackBarContainer = findViewById(R.id.snackBarContainer);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both values are trimmed, so spaces around a password are neither counted nor sent.
        String oldPassword = etOldPassword.getText().toString().trim();
        String newPassword = etNewPassword.getText().toString().trim();
        if (TextUtils.isEmpty(oldPassword)) {
            Common.showLongSnackBar(snackBarContainer, getString(R.string.please_enter_old_password));
        } else if (TextUtils.isEmpty(newPassword)) {
            Common.showLongSnackBar(snackBarContainer, getString(R.string.please_enter_new_password));
        } else if (newPassword.length() < 6) {
            // The minimum of 6 appears twice, as the check and as the message's format argument;
            // the two must stay equal.
            Common.showLongSnackBar(snackBarContainer, getString(R.string.password_length_error, 6));
        } else if (!newPassword.equals(etConfirmPassword.getText().toString().trim())) {
            Common.showLongSnackBar(snackBarContainer, getString(R.string.passwords_do_not_match));
        } else if (Common.isOnline(this)) {
            // The dialog cannot be cancelled by the user, so each callback below must hide it.
            showProgressDialog(getString(R.string.change_password), getString(R.string.please_wait), this);
            DataManager.changePassword(oldPassword, newPassword, new ResultListener<StatusMessage>() {
                @Override
                public void success(StatusMessage response) {
                    hideProgressDialog();
                    Common.showShortToast(ChangePasswordActivity.this, response.getMessage());
                    // finish without setResult, so the caller gets RESULT_CANCELED even on
                    // success.
                    finish();
                }

                @Override
                public void failure(VolleyError error) {
                    hideProgressDialog();
                    Common.showError(ChangePasswordActivity.this, error);
                }
            });
        } else {
            Common.showShortToast(this, getString(R.string.not_connected_to_internet));
        }
    }
}
