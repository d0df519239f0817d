/*
 * Claim menu screen with three entries: one opens InquiryActivity, one places a phone call to a
 * fixed number, and one opens the claim-process web page for the saved language code. The call
 * goes through grantPermissions for CALL_PHONE, and its outcome arrives in onPermissionGranted,
 * which dials or shows a denial toast.
 */
package com.prilezo.activities;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilezo.R;
import com.prilezo.utils.Common;
import com.prilezo.utils.Prefs;

public class InsuranceClaimActivity extends RunTimePermissionActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_claim);
        setToolbarWithBackButtonAndTitle(getString(R.string.insurance_claim));
        initViews();
    }

    private void initViews() {
        TextView tvCallUs = findViewById(R.id.tvCallUs);
        RelativeLayout rlEnquiries = findViewById(R.id.rlEnquiries);
        RelativeLayout rlCallUs = findViewById(R.id.rlCallUs);
        RelativeLayout rlClaimProcess = findViewById(R.id.rlClaimProcess);

        // The label shows the same number that onPermissionGranted dials, so the two literals must
        // change together.
        tvCallUs.setText(String.format("%s (%s)", getString(R.string.call_us), "5550100123"));

        rlEnquiries.setOnClickListener(this);
        rlCallUs.setOnClickListener(this);
        rlClaimProcess.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlEnquiries:
                openActivityWithoutFinishWithAnimation(this, InquiryActivity.class);
                break;
            case R.id.rlCallUs:
                // Nothing is dialled here; the result is delivered to onPermissionGranted.
                grantPermissions(permissions);
                break;
            case R.id.rlClaimProcess:
                // The saved language code is appended to the page path, and the same string is
                // passed as both arguments.
                openWebViewActivity(this, "https://claims.example/cms/claim_process_app/" + Prefs.getLanguageCode(), "https://claims.example/cms/claim_process_app/" + Prefs.getLanguageCode());
                break;
        }
    }

    /**
     * Although declared after the methods, this field is set at construction, so it is ready
     * before any click.
     */
    private String[] permissions = {Manifest.permission.CALL_PHONE};

    @Override
    public void onPermissionGranted(boolean isGranted) {
        if (isGranted) {
            // ACTION_CALL starts the call directly instead of opening the dialer, which is why the
            // CALL_PHONE grant is required first.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "5550100123"));
            startActivity(intent);
        } else {
            Common.showShortToast(this, getString(R.string.permission_required_by_application_denied));
        }
    }
}
