/*
 * Lists the user's policies and opens the details screen for a chosen one. getUserPolicies fetches
 * with the "N" argument, then replaces the contents of the list shared with MyPolicyListAdapter
 * and notifies the adapter. The first load shows the progress bar, while a swipe refresh relies on
 * the swipe indicator; both callbacks stop both indicators. The adapter reports taps through
 * IPolicyClick, which passes the chosen Policy to PolicyDetailsActivity as the "POLICY_OBJECT"
 * extra.
 */
package com.prilezo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.prilezo.R;
import com.prilezo.adapters.MyPolicyListAdapter;
import com.prilezo.api_utils.DataManager;
import com.prilezo.api_utils.gson.ResultListener;
import com.prilezo.api_utils.models.Policy;
import com.prilezo.api_utils.response.PoliciesResponse;
import com.prilezo.interfaces.IPolicyClick;
import com.prilezo.utils.Common;

import java.util.ArrayList;

public class PolicyListActivity extends BaseActivity implements IPolicyClick {
    private SwipeRefreshLayout srLayout;
    private MyPolicyListAdapter myPolicyListAdapter;
    /**
     * The adapter holds this same list instance, so it must be changed in place and followed by
     * notifyDataSetChanged; assigning a new list would leave the adapter on the old one.
     */
    private ArrayList<Policy> policies = new ArrayList<>();
    private TextView  tvMyPolicyDetails;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.policy_list_activity);
        setToolbarWithBackButtonAndTitle(getString(R.string.policy_list));
        initViews();
        getUserPolicies(true);
    }

    private void initViews() {
        srLayout = findViewById(R.id.srLayout);
        tvMyPolicyDetails = findViewById(R.id.tvMyPolicyDetails);
        RecyclerView recyclerView = findViewById(R.id.rvPolicies);
        recyclerView.setNestedScrollingEnabled(false);
        progressBar = findViewById(R.id.progressBar);
        // The activity is passed as the IPolicyClick callback, so a row tap lands in
        // showPolicyDetails.
        myPolicyListAdapter = new MyPolicyListAdapter(policies, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(myPolicyListAdapter);
        srLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                srLayout.setRefreshing(true);
                getUserPolicies(false);
            }
        });
    }

    /**
     * showLoading is true only for the first load from onCreate; refreshes pass false because the
     * swipe indicator is already showing.
     */
    private void getUserPolicies(boolean showLoading) {
        if (Common.isOnline(this)) {
            if(showLoading){
                progressBar.setVisibility(View.VISIBLE);
            }
            DataManager.getUserPolicies("N", new ResultListener<PoliciesResponse>() {
                @Override
                public void success(PoliciesResponse response) {
                    // A missing or empty list leaves the old rows in place, so a refresh that
                    // returns nothing does not clear them.
                    if (response != null && response.getPolicies() != null && !response.getPolicies().isEmpty()) {
                        if(!policies.isEmpty()){
                            policies.clear();
                        }
                        policies.addAll(response.getPolicies());
                        myPolicyListAdapter.notifyDataSetChanged();
                        tvMyPolicyDetails.setVisibility(View.VISIBLE);
                    }
                    srLayout.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void failure(VolleyError error) {
                    srLayout.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                    Common.showError(PolicyListActivity.this, error);
                }
            });
        } else {
            // When offline the progress bar was never shown, so only the swipe indicator needs
            // stopping.
            srLayout.setRefreshing(false);
            Common.showShortToast(this, getString(R.string.not_connected_to_internet));
        }
    }

    /**
     * Called by the adapter through IPolicyClick. The Policy travels as a serializable extra,
     * matching getSerializableExtra in PolicyDetailsActivity.
     */
    @Override
    public void showPolicyDetails(Policy policy) {
        Intent intent = new Intent(this, PolicyDetailsActivity.class);
        intent.putExtra("POLICY_OBJECT", policy);
        startActivity(intent);
        applyRightToLeftAnimation();
    }
}
