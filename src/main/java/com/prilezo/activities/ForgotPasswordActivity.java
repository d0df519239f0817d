/*
 * Validates one email field, first for emptiness and then against Android's
 * Patterns.EMAIL_ADDRESS, and posts it to DataManager.resetPassword when the device is online. A
 * blocking progress dialog covers the request. Success shows the server's message and closes the
 * screen; failure keeps it open and shows the error.
 */
package com.prilezo.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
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
 * Asks the server to send a password reset to the given email.
 */
public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText etEmail;
    private LinearLayout snackBarContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        setToolbarWithBackButtonAndTitle(getString(R.string.forgot_password));
        etEmail = findViewById(R.id.etEmail);
        snackBarContainer = findViewById(R.id.snackBarContainer);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String email = etEmail.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            Common.showLongSnackBar(snackBarContainer, getString(R.string.please_enter_email));
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Common.showLongSnackBar(snackBarContainer, getString(R.string.please_enter_valid_email));
        } else if (Common.isOnline(this)) {
            showProgressDialog(getString(R.string.forgot_password), getString(R.string.please_wait), this);
            DataManager.resetPassword(email, new ResultListener<StatusMessage>() {
                @Override
                public void success(StatusMessage response) {
                    hideProgressDialog();
                    Common.showShortToast(ForgotPasswordActivity.this, response.getMessage());
                    finish();
                }

                @Override
                public void failure(VolleyError error) {
                    // Hidden before the error is shown, since the user cannot cancel the dialog.
                    hideProgressDialog();
                    Common.showError(ForgotPasswordActivity.this, error);
                }
            });
        } else {
            Common.showShortToast(this, getString(R.string.not_connected_to_internet));
        }
    }
}
