package com.prilezo.activities;

import android.Manifest;
import android.os.Bundle;

import com.android.volley.VolleyError;
import com.prilezo.R;
import com.prilezo.api_utils.DataManager;
import com.prilezo.api_utils.gson.ResultListener;
import com.prilezo.api_utils.models.StatusMessage;
import com.prilezo.utils.Common;
import com.prilezo.utils.Prefs;

/**
 * Launcher: asks the server whether this app version may run, asks for the phone-state
 * permission that the IMEI reads need, then opens home for a saved user or else login.
 */
public class SplashActivity extends RunTimePermissionActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        checkVersion();
    }

    private void checkVersion() {
        if (Common.isOnline(this)) {
            DataManager.checkVersion(new ResultListener<StatusMessage>() {
                @Override
                public void success(StatusMessage statusMessage) {
                    grantPermissions(new String[]{Manifest.permission.READ_PHONE_STATE});
                }

                @Override
                public void failure(VolleyError error) {
                    // A refused version stays on the splash with the server's message.
                    Common.showError(SplashActivity.this, error);
                }
            });
        } else {
            Common.showShortToast(this, getString(R.string.not_connected_to_internet));
        }
    }

    @Override
    public void onPermissionGranted(boolean isGranted) {
        if (isGranted) {
            openActivityWithClearTask(this, Prefs.getUserDetails() == null ? LoginActivity.class : HomeActivity.class);
        } else {
            Common.showShortToast(this, getString(R.string.permission_required_by_application_denied));
            finish();
        }
    }
}
