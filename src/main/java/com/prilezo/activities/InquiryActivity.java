/*
 * Lets the user pick one of their insurance policies and send a claim message about it. On
 * creation it fetches the user's policies. With several, it shows them in a list whose row clicks
 * come back through showPolicyDetails; with exactly one, it loads that policy's details directly.
 * getPolicyDetails fills the details view with name, contact, device and card fields. The Send
 * button checks subject and comment before claimInsurance posts them for the selected policy. The
 * policy field must be set before getPolicyDetails or claimInsurance runs, and the size of the
 * policies list decides what the back arrow does.
 */
package com.prilezo.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.prilezo.R;
import com.prilezo.adapters.MyPolicyListAdapter;
import com.prilezo.api_utils.DataManager;
import com.prilezo.api_utils.gson.ResultListener;
import com.prilezo.api_utils.models.Policy;
import com.prilezo.api_utils.models.StatusMessage;
import com.prilezo.api_utils.response.PoliciesResponse;
import com.prilezo.api_utils.response.PolicyDetailsResponse;
import com.prilezo.interfaces.IPolicyClick;
import com.prilezo.utils.Common;
import com.prilezo.utils.Prefs;

import java.util.ArrayList;

public class InquiryActivity extends BaseActivity implements View.OnClickListener, IPolicyClick {

    private ProgressBar progressBar;
    private RecyclerView rvPolicies;
    private MyPolicyListAdapter adapter;
    private NestedScrollView svContent;

    private TextView tvNoPolicy, tvName, tvEmail, tvPhoneNumber, tvImeiNumber, tvPhoneModel, tvCardId;
    private EditText etSubject, etComment;
    private Button btnSend;

    /**
     * Handed to the adapter at creation and filled later with addAll followed by
     * notifyDataSetChanged; its size also decides whether the back arrow returns to the list or
     * closes the screen.
     */
    private ArrayList<Policy> policies = new ArrayList<>();
    /**
     * The policy whose details and claim are in play, set either from the single fetched policy or
     * from a list click; getPolicyDetails and claimInsurance both read its user device id, so it
     * must be non-null before either runs.
     */
    private Policy policy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry);
        setToolbarWithBackButtonAndTitle(getString(R.string.insurance_claim));
        // Views are bound before the request starts because its callbacks touch the list, progress
        // bar and details views.
        initViews();
        getUserPolicies();
    }

    private void initViews() {
        progressBar = findViewById(R.id.progressBar);
        rvPolicies = findViewById(R.id.rvPolicies);
        tvNoPolicy = findViewById(R.id.tvNoPolicy);

        // The activity is passed as the IPolicyClick, so a tapped row calls showPolicyDetails
        // below.
        adapter = new MyPolicyListAdapter(policies, this);
        rvPolicies.setLayoutManager(new LinearLayoutManager(this));
        rvPolicies.setAdapter(adapter);

        svContent = findViewById(R.id.svContent);
        tvName = findViewById(R.id.tvName);
        tvEmail = findViewById(R.id.tvEmail);
        tvPhoneNumber = findViewById(R.id.tvPhoneNumber);
        tvImeiNumber = findViewById(R.id.tvImeiNumber);
        tvPhoneModel = findViewById(R.id.tvPhoneModel);
        tvCardId = findViewById(R.id.tvCardId);
        etSubject = findViewById(R.id.etSubject);
        etComment = findViewById(R.id.etComment);
        btnSend = findViewById(R.id.btnSend);
        btnSend.setOnClickListener(this);
    }

    private void getUserPolicies() {
        if (Common.isOnline(this)) {
            progressBar.setVisibility(View.VISIBLE);
            DataManager.getUserPolicies("Y", new ResultListener<PoliciesResponse>() {
                @Override
                public void success(PoliciesResponse response) {
                    // A null response, a null list or an empty list all fall through to the
                    // no-policy message.
                    if (response != null && response.getPolicies() != null && !response.getPolicies().isEmpty()) {
                        // Items are appended, not replaced, and the single-policy check below uses
                        // the response size rather than the list size.
                        policies.addAll(response.getPolicies());

                        // A single policy skips the list and goes straight to its details
                        if (response.getPolicies().size() == 1) {
                            policy = policies.get(0);
                            // The progress bar is left visible here because getPolicyDetails keeps
                            // showing it until its own response arrives.
                            getPolicyDetails();
                        } else {
                            adapter.notifyDataSetChanged();
                            rvPolicies.setVisibility(View.VISIBLE);
                            svContent.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                        }
                    } else {
                        // The empty case hides both the list and the details view and shows only
                        // the no-policy text.
                        rvPolicies.setVisibility(View.GONE);
                        svContent.setVisibility(View.GONE);
                        tvNoPolicy.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void failure(VolleyError error) {
                    // Only the progress bar is hidden on failure; the list, details view and
                    // no-policy text keep their current visibility.
                    progressBar.setVisibility(View.GONE);
                    Common.showError(InquiryActivity.this, error);
                }
            });
        } else {
            // Offline, no request is made and no view changes, so the screen stays as laid out.
            Common.showShortToast(this, getString(R.string.not_connected_to_internet));
        }
    }

    /**
     * Hides the list and details while loading, then fetches the full record for the selected
     * policy by its user device id.
     */
    private void getPolicyDetails() {
        if (Common.isOnline(this)) {
            rvPolicies.setVisibility(View.GONE);
            svContent.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            DataManager.getPolicyDetails(policy.getUserDeviceId(), new ResultListener<PolicyDetailsResponse>() {
                @Override
                public void success(PolicyDetailsResponse response) {
                    if (response != null && response.getPolicy() != null) {
                        // This local shadows the field, so the field keeps the listed item while
                        // the display uses the server's copy.
                        Policy policy = response.getPolicy();

                        // Japanese shows the family name first
                        if (Prefs.getLanguageCode().equals(getString(R.string.ja))) {
                            // With last name "C" and first name "A", this shows "C A".
                            tvName.setText(String.format("%s %s", policy.getLastName(), policy.getFirstName()));
                        } else {
                            // With first "A", empty middle and last "C", the result is "A C"; with
                            // middle "B" it becomes "A B C".
                            if (TextUtils.isEmpty(policy.getMiddleName())) {
                                tvName.setText(String.format("%s %s", policy.getFirstName(), policy.getLastName()));
                            } else {
                                tvName.setText(String.format("%s %s %s", policy.getFirstName(), policy.getMiddleName(), policy.getLastName()));
                            }
                        }

                        // The email comes from the stored user details, not from the policy.
                        tvEmail.setText(Prefs.getUserDetails().getEmail());
                        // The phone code and number are joined with no separator, so code "81" and
                        // phone "5550000" give "815550000".
                        tvPhoneNumber.setText(String.format("%s%s", Prefs.getUserDetails().getCountry().getPhoneCode(), policy.getPhone()));
                        tvImeiNumber.setText(policy.getImeiNo());
                        tvPhoneModel.setText(policy.getPhoneModel());
                        tvCardId.setText(policy.getCardId());
                    }

                    // This runs even when the response or its policy is null, so the details view
                    // appears with whatever the text fields last held.
                    rvPolicies.setVisibility(View.GONE);
                    svContent.setVisibility(View.VISIBLE);
                    btnSend.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void failure(VolleyError error) {
                    // On failure the list is hidden too, so after picking from several policies
                    // only the back arrow restores it.
                    rvPolicies.setVisibility(View.GONE);
                    svContent.setVisibility(View.GONE);
                    btnSend.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    Common.showError(InquiryActivity.this, error);
                }
            });
        } else {
            Common.showShortToast(this, getString(R.string.not_connected_to_internet));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSend:
                // Subject is checked before comment, and both are trimmed, so text made only of
                // spaces counts as empty.
                if (!TextUtils.isEmpty(etSubject.getText().toString().trim())) {
                    if (!TextUtils.isEmpty(etComment.getText().toString().trim())) {
                        claimInsurance();
                    } else {
                        Common.showLongSnackBar(findViewById(R.id.snackBarContainer), getString(R.string.please_enter_comment));
                    }
                } else {
                    Common.showLongSnackBar(findViewById(R.id.snackBarContainer), getString(R.string.please_enter_subject));
                }
                break;
        }
    }

    private void claimInsurance() {
        if (Common.isOnline(this)) {
            // The progress dialog shown here is hidden in both callbacks below.
            showProgressDialog(getString(R.string.sending_message), getString(R.string.sending_message_please_wait), this);
            // Sends the trimmed subject and comment against the policy field, which was set when
            // its details were loaded.
            DataManager.claimInsurance(policy.getUserDeviceId(), etSubject.getText().toString().trim(), etComment.getText().toString().trim(), new ResultListener<StatusMessage>() {
                @Override
                public void success(StatusMessage response) {
                    hideProgressDialog();
                    // The returned status message is not inspected; any success callback shows the
                    // sent dialog.
                    showCongratsDialog();
                }

                @Override
                public void failure(VolleyError error) {
                    hideProgressDialog();
                    Common.showError(InquiryActivity.this, error);
                }
            });
        } else {
            Common.showShortToast(this, getString(R.string.not_connected_to_internet));
        }
    }

    /**
     * Confirmation dialog whose OK button dismisses it and also closes this screen.
     */
    private void showCongratsDialog() {
        final Dialog dialog = new Dialog(this, R.style.Theme_CustomDialog);
        dialog.setContentView(R.layout.custom_dialog_congratulations);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.message_sent));
        TextView tvMessage = dialog.findViewById(R.id.tvMessage);
        tvMessage.setText(getString(R.string.your_message_was_sent));
        Button btnOk = dialog.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
        dialog.getWindow().setAttributes(Common.getLayoutParamsForDialog(dialog));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // From the details screen, go back to the policy list when there is more than one policy
                if (policies.size() == 1 || rvPolicies.getVisibility() == View.VISIBLE) {
                    finish();
                } else {
                    svContent.setVisibility(View.GONE);
                    btnSend.setVisibility(View.GONE);
                    rvPolicies.setVisibility(View.VISIBLE);
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showPolicyDetails(Policy policy) {
        // Stores the tapped policy first, because getPolicyDetails and a later claim both read the
        // field.
        this.policy = policy;
        getPolicyDetails();
    }

}
