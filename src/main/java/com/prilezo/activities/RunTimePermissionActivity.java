/*
 * Base for screens that need runtime permissions: a subclass calls grantPermissions and receives
 * the outcome in onPermissionGranted. Below API 23, or when every permission is already held, the
 * callback runs at once with true. Otherwise the system dialog is shown, and
 * onRequestPermissionsResult passes true only if every requested permission was granted.
 */
package com.prilezo.activities;

import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public abstract class RunTimePermissionActivity extends BaseActivity {
    private static final String TAG = RunTimePermissionActivity.class.getName();

    /**
     * One missing permission is enough to request the whole array again, including those already
     * held.
     */
    protected void grantPermissions(String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isPermissionGranted = true;
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                    isPermissionGranted = false;
            }
            if (!isPermissionGranted) {
                ActivityCompat.requestPermissions(this, permissions, 1);
            } else {
                onPermissionGranted(true);
            }
        } else {
            onPermissionGranted(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request delivers empty result arrays; otherwise every permission must be
        // granted, whatever the request code.
        boolean isPermissionGranted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED)
                isPermissionGranted = false;
        }
        if (isPermissionGranted) {
            // Reading index 0 is covered by the length check above, which a true flag implies.
            Log.v(TAG, "Permission: " + permissions[0] + "was " + grantResults[0]);
            onPermissionGranted(true);
        } else {
            onPermissionGranted(false);
        }
    }

    /**
     * Receives true when all requested permissions are held, and false when the dialog returned
     * any denial or was interrupted.
     */
    public abstract void onPermissionGranted(boolean isGranted);
}
