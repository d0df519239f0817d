/*
 * Email and password login screen. On submit it checks the input in a fixed order and calls
 * DataManager.login. A returned user has its language code and details saved, then either goes to
 * HomeActivity on a cleared task or, if unverified, sees a pending-verification dialog. Two
 * further links open the forgot-password screen and an external web page.
 */
package com.prilezo.activities;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.prilezo.R;
import com.prilezo.api_utils.DataManager;
import com.prilezo.api_utils.gson.ResultListener;
import com.prilezo.api_utils.response.RegisterResponse;
import com.prilezo.utils.Common;
import com.prilezo.utils.Prefs;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText etEmail, etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is set before setContentView so the layout is inflated into a window without
        // the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);
        setToolbarWithArrowBackButton();
        initViews();
    }

    private void initViews() {
        etEmail = findViewById(R.id.etEmail);
        etPassword = findViewById(R.id.etPassword);
        TextView tvLearnMore = findViewById(R.id.tvLearnMore);

        Common.setUnderlineSpan(getString(R.string.landing_bottom_message, getString(R.string.app_name)), tvLearnMore);

        findViewById(R.id.tvForgotPassword).setOnClickListener(this);
        findViewById(R.id.btnLogin).setOnClickListener(this);
        tvLearnMore.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLogin:
                // Checks run as email present, email pattern, password present, then password
                // length, and the first failure is shown as a snackbar. Because of trimming, "
                // abc12 " counts as 5 characters and fails the 6-character minimum.
                if (!TextUtils.isEmpty(etEmail.getText().toString().trim())) {
                    if (Patterns.EMAIL_ADDRESS.matcher(etEmail.getText().toString().trim()).matches()) {
                        if (!TextUtils.isEmpty(etPassword.getText().toString().trim())) {
                            if (etPassword.getText().toString().trim().length() >= 6) {
                                login();
                            } else {
                                Common.showLongSnackBar(findViewById(R.id.snackBarContainer), getString(R.string.password_length_error, 6));
                            }
                        } else {
                            Common.showLongSnackBar(findViewById(R.id.snackBarContainer), getString(R.string.please_enter_password));
                        }
                    } else {
                        Common.showLongSnackBar(findViewById(R.id.snackBarContainer), getString(R.string.please_enter_valid_email));
                    }
                } else {
                    Common.showLongSnackBar(findViewById(R.id.snackBarContainer), getString(R.string.please_enter_email));
                }
                break;
            case R.id.tvForgotPassword:
                openActivityWithoutFinishWithAnimation(this, ForgotPasswordActivity.class);
                break;
            case R.id.tvLearnMore:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.company.example/")));
                break;
        }
    }

    private void login() {
        if (Common.isOnline(this)) {
            showProgressDialog(getString(R.string.logging_in), getString(R.string.logging_in_please_wait), this);
            // The password is sent trimmed, so leading and trailing spaces never reach the server.
            DataManager.login(etEmail.getText().toString().trim(), etPassword.getText().toString().trim(), new ResultListener<RegisterResponse>() {
                @Override
                public void success(RegisterResponse response) {
                    hideProgressDialog();

                    // If the response or its user details are null, only the progress dialog is
                    // hidden and the user stays on this screen.
                    if (response != null && response.getUserDetails() != null) {
                        // Language and user details are saved before the verified check, so an
                        // unverified user is stored too.
                        Prefs.setLanguageCode(response.getUserDetails().getLanguageCode());
                        Prefs.saveUserDetails(response.getUserDetails());

                        // Only the exact string "Y" counts as verified; any other value leads to
                        // the pending dialog.
                        if (response.getUserDetails().getIsVerified().equals("Y")) {
                            openActivityWithClearTask(LoginActivity.this, HomeActivity.class);
                        } else {
                            showVerificationPendingDialog(response.getUserDetails().getEmail());
                        }
                    }
                }

                @Override
                public void failure(VolleyError error) {
                    hideProgressDialog();
                    Common.showError(LoginActivity.this, error);
                }
            });
        } else {
            // Unlike the other screens, offline here is reported in a snackbar rather than a
            // toast.
            Common.showLongSnackBar(findViewById(R.id.snackBarContainer), getString(R.string.not_connected_to_internet));
        }
    }

    /**
     * The dialog is cancelable, so back or a tap outside closes only the dialog and leaves the
     * login form open, while its button also finishes this screen.
     */
    private void showVerificationPendingDialog(final String email) {
        final Dialog dialog = new Dialog(this, R.style.Theme_CustomDialog);
        dialog.setContentView(R.layout.custom_dialog_verification_pending);
        TextView tvMessage = dialog.findViewById(R.id.tvMessage);
        tvMessage.setText(getString(R.string.email_verification_message, email));
        TextView tvMessage3 = dialog.findViewById(R.id.tvMessage3);
        Common.setSupportTextViewSpan(this, tvMessage3);
        Button btnGoToApp = dialog.findViewById(R.id.btnGoToApp);
        // The button's string resource is used as a format pattern filled with the app name.
        btnGoToApp.setText(String.format(getString(R.string.go_to_the_app), getString(R.string.app_name)));
        btnGoToApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        dialog.getWindow().setAttributes(Common.getLayoutParamsForDialog(dialog));
    }
}
