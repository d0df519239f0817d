/*
 * Shows one policy in detail. The Policy passed as the "POLICY_OBJECT" extra supplies only the
 * user device id. getPolicyDetails uses that id to fetch the full policy and fills the views from
 * the response, adding city, zip code, email and country phone code from the user details kept in
 * Prefs. Code makes the content layout visible only after a response that carries a policy, and
 * the coverage row only when the coverage text is non-empty. setPolicyStatus turns the cancel and
 * expiry flags into a label, checking cancellation first.
 */
package com.prilezo.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.prilezo.R;
import com.prilezo.api_utils.DataManager;
import com.prilezo.api_utils.gson.ResultListener;
import com.prilezo.api_utils.models.Policy;
import com.prilezo.api_utils.response.PolicyDetailsResponse;
import com.prilezo.utils.Common;
import com.prilezo.utils.DateFormatter;
import com.prilezo.utils.Prefs;
import com.squareup.picasso.Picasso;

public class PolicyDetailsActivity extends BaseActivity {
    /**
     * Policy from the launching intent; only its user device id is used, as the key for the
     * details request.
     */
    private Policy policy;
    private ProgressBar progressBar;
    private RelativeLayout llContent;
    private View dividerPolicyCoverage;
    private LinearLayout llPolicyCoverage;
    private ImageView ivQrCode;
    private TextView tvPolicyStatus, tvRegistrationDate, tvImeiNumber,tvPolicyCoverage,
            tvPhoneModel, tvPhoneNumber, tvCardId, tvReferenceNumber, tvName, tvCity,
            tvAddress, tvZipCode, tvEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy_details);
        setToolbarWithBackButtonAndTitle(getString(R.string.policy_details));
        initViews();
        getPolicyDetails();
    }

    private void initViews() {
        // Read here because getPolicyDetails, called next in onCreate, needs its device id.
        policy = (Policy) getIntent().getSerializableExtra("POLICY_OBJECT");
        progressBar = findViewById(R.id.progressBar);
        llContent = findViewById(R.id.llContent);
        llPolicyCoverage = findViewById(R.id.llPolicyCoverage);
        dividerPolicyCoverage = findViewById(R.id.dividerPolicyCoverage);
        ivQrCode = findViewById(R.id.ivQrCode);
        tvRegistrationDate = findViewById(R.id.tvRegistrationDate);
        tvImeiNumber = findViewById(R.id.tvImeiNumber);
        tvPhoneModel = findViewById(R.id.tvPhoneModel);
        tvPhoneNumber = findViewById(R.id.tvPhoneNumber);
        tvCardId = findViewById(R.id.tvCardId);
        tvReferenceNumber = findViewById(R.id.tvReferenceNumber);
        tvPolicyCoverage = findViewById(R.id.tvPolicyCoverage);
        tvPolicyStatus = findViewById(R.id.tvPolicyStatus);
        tvName = findViewById(R.id.tvName);
        tvCity = findViewById(R.id.tvCity);
        tvAddress = findViewById(R.id.tvAddress);
        tvZipCode = findViewById(R.id.tvZipCode);
        tvEmail = findViewById(R.id.tvEmail);
    }

    private void getPolicyDetails() {
        if (Common.isOnline(this)) {
            // Both callbacks hide the spinner; when offline it is never shown.
            progressBar.setVisibility(View.VISIBLE);
            DataManager.getPolicyDetails(policy.getUserDeviceId(), new ResultListener<PolicyDetailsResponse>() {
                @Override
                public void success(PolicyDetailsResponse response) {
                    if (response != null && response.getPolicy() != null) {
                        // Shadows the field, so from here on the fetched policy, not the intent's,
                        // fills the views.
                        Policy policy = response.getPolicy();
                        if (!TextUtils.isEmpty(policy.getQrCodeImage())) {
                            Picasso.get().load(response.getPolicy().getQrCodeImage()).into(ivQrCode);
                        }
                        tvRegistrationDate.setText(DateFormatter.getDD_MM_YY_Date(policy.getRegistrationDate()));
                        tvImeiNumber.setText(policy.getImeiNo());
                        tvPhoneModel.setText(policy.getPhoneModel());
                        // A number without "+" gets the user's country phone code in front: with
                        // code "+44" and phone "123456" the text becomes "+44 123456". A number
                        // already containing "+" is shown as is.
                        if (!policy.getPhone().contains("+")) {
                            tvPhoneNumber.setText(String.format("%s %s", Prefs.getUserDetails().getCountry().getPhoneCode(), policy.getPhone()));
                        } else {
                            tvPhoneNumber.setText(policy.getPhone());
                        }
                        tvCardId.setText(policy.getCardId());
                        tvReferenceNumber.setText(policy.getReferenceNo());
                        // The coverage row and its divider are made visible only here, so an empty
                        // coverage leaves them as the layout defines them.
                        if (!TextUtils.isEmpty(policy.getPolicyCoverage())) {
                            tvPolicyCoverage.setText(policy.getPolicyCoverage());
                            llPolicyCoverage.setVisibility(View.VISIBLE);
                            dividerPolicyCoverage.setVisibility(View.VISIBLE);
                        }
                        setPolicyStatus(policy);
                        // When the stored language code equals the ja string resource, the name is
                        // shown last name first with no middle name. Otherwise it is first,
                        // optional middle, last, for example "Ann Lee" or "Ann B Lee".
                        if (Prefs.getLanguageCode().equals(getString(R.string.ja))) {
                            tvName.setText(String.format("%s %s", policy.getLastName(), policy.getFirstName()));
                        } else {
                            if (TextUtils.isEmpty(policy.getMiddleName())) {
                                tvName.setText(String.format("%s %s", policy.getFirstName(), policy.getLastName()));
                            } else {
                                tvName.setText(String.format("%s %s %s", policy.getFirstName(), policy.getMiddleName(), policy.getLastName()));
                            }
                        }
                        // City, zip code and email come from the stored user details rather than
                        // the policy; only the address comes from the policy.
                        tvCity.setText(Prefs.getUserDetails().getCity());
                        tvAddress.setText(policy.getAddress());
                        tvZipCode.setText(Prefs.getUserDetails().getZipCode());
                        tvEmail.setText(Prefs.getUserDetails().getEmail());
                        llContent.setVisibility(View.VISIBLE);
                    }
                    // Runs whether or not the response held a policy, so an empty response ends
                    // with the spinner gone and the content not made visible by this call.
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void failure(VolleyError error) {
                    progressBar.setVisibility(View.GONE);
                    Common.showError(PolicyDetailsActivity.this, error);
                }
            });
        } else {
            Common.showShortToast(this, getString(R.string.not_connected_to_internet));
        }
    }

    /**
     * The checks are ordered, so a policy flagged both cancelled and expired shows "cancelled".
     * Flags match "Y" in any case, and TextUtils.isEmpty lets null or empty flags fall through to
     * "active". The active label keeps the view's existing text color while the other two set red.
     */
    private void setPolicyStatus(Policy policy) {
        if (!TextUtils.isEmpty(policy.getIsCancelled()) && policy.getIsCancelled().equalsIgnoreCase("Y")) {
            tvPolicyStatus.setText(getString(R.string.cancelled));
            tvPolicyStatus.setTextColor(Color.RED);
        } else if (!TextUtils.isEmpty(policy.getIsExpire()) && policy.getIsExpire().equalsIgnoreCase("Y")) {
            tvPolicyStatus.setText(getString(R.string.expired));
            tvPolicyStatus.setTextColor(Color.RED);
        } else {
            tvPolicyStatus.setText(getString(R.string.active));
        }
    }
}
