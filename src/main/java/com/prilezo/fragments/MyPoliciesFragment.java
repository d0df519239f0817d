/*
 * Shows the user's insurance policy screen by running three network requests in a chain: policies,
 * then featured products, then the user profile, each started only from the previous request's
 * success callback. The policy result switches the layout between a summary card for the first
 * policy and a "no policies" prompt with an insure button. The product result fills a horizontal
 * list, and the profile result stores the user details, records the insurance count and reveals
 * the add menu item. The progress bar and the refresh spinner are cleared on the last step of the
 * chain, on the first failure, or on an offline check.
 */
package com.prilezo.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.prilezo.R;
import com.prilezo.activities.AddPhoneActivity;
import com.prilezo.activities.HomeActivity;
import com.prilezo.activities.PolicyDetailsActivity;
import com.prilezo.activities.PolicyListActivity;
import com.prilezo.adapters.FeaturedProductListAdapter;
import com.prilezo.api_utils.DataManager;
import com.prilezo.api_utils.gson.ResultListener;
import com.prilezo.api_utils.models.FeaturedProduct;
import com.prilezo.api_utils.models.Policy;
import com.prilezo.api_utils.response.FeaturedProductsResponse;
import com.prilezo.api_utils.response.PoliciesResponse;
import com.prilezo.api_utils.response.RegisterResponse;
import com.prilezo.interfaces.IProductClick;
import com.prilezo.utils.Common;
import com.prilezo.utils.DateFormatter;
import com.prilezo.utils.Prefs;

import java.util.ArrayList;

public class MyPoliciesFragment extends Fragment implements IProductClick, View.OnClickListener {

    private SwipeRefreshLayout srLayout;
    private ProgressBar progressBar;
    private TextView tvMyPolicyDetails;
    private LinearLayout llMyPolicy;
    private TextView tvRegistrationDate;
    private TextView tvReferenceNumber;
    private TextView tvCardId;
    private TextView tvPhoneModel;
    private Button btnInsure;
    private RecyclerView rvFeaturedProducts;
    /**
     * Backing list shared with the adapter built in initViews; it is cleared and refilled in
     * place, so the adapter keeps seeing the same list object across refreshes.
     */
    private ArrayList<FeaturedProduct> featuredProducts = new ArrayList<>();
    private FeaturedProductListAdapter featuredProductListAdapter;
    private ImageView ivBottomBg;
    private TextView tvViewPolicyDetails;
    private TextView tvFeaturedProducts;
    /**
     * First policy of the latest non-empty policy response, sent as the "POLICY_OBJECT" extra when
     * the summary card opens the details screen; it stays null until such a response arrives.
     */
    private Policy firstPolicyObjectInResponse;
    /**
     * Insurance count from the last profile response that carried user details; it decides which
     * screen the add menu item opens, and it keeps its previous value when a response lacks
     * details.
     */
    private int insuranceCount = 0;
    /**
     * Set to true once the profile request succeeds, so the add item stays hidden when the menu is
     * first built and appears only after invalidateOptionsMenu runs onPrepareOptionsMenu again.
     */
    private boolean showOptionsMenu = false;
    private TextView tvNoPoliciesFound;

    public MyPoliciesFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_my_policies, container, false);

        initViews(v);

        // Without this call the fragment's onCreateOptionsMenu and onPrepareOptionsMenu are never
        // called, and the add item never appears.
        setHasOptionsMenu(true);

        // Passing true shows the full-screen progress bar for the first load; a pull-to-refresh
        // passes false because the swipe spinner already shows progress.
        getUserPolicies(true);

        return v;
    }

    private void initViews(View v) {
        srLayout = v.findViewById(R.id.srLayout);
        progressBar = v.findViewById(R.id.progressBar);
        tvMyPolicyDetails = v.findViewById(R.id.tvMyPolicyDetails);
        ivBottomBg = v.findViewById(R.id.ivBottomBg);
        tvViewPolicyDetails = v.findViewById(R.id.tvViewPolicyDetails);
        llMyPolicy = v.findViewById(R.id.llMyPolicy);
        tvNoPoliciesFound = v.findViewById(R.id.tvNoPoliciesFound);
        btnInsure = v.findViewById(R.id.btnInsure);
        tvRegistrationDate = v.findViewById(R.id.tvRegistrationDate);
        tvReferenceNumber = v.findViewById(R.id.tvReferenceNumber);
        tvCardId = v.findViewById(R.id.tvCardId);
        tvPhoneModel = v.findViewById(R.id.tvPhoneModel);
        RelativeLayout rlPolicyDetails = v.findViewById(R.id.rlPolicyDetails);
        tvFeaturedProducts = v.findViewById(R.id.tvFeaturedProducts);
        rvFeaturedProducts = v.findViewById(R.id.rvFeaturedProducts);
        // The adapter gets this fragment as its IProductClick, so a tap on a product comes back to
        // openProductDetails.
        featuredProductListAdapter = new FeaturedProductListAdapter(featuredProducts, MyPoliciesFragment.this);
        rvFeaturedProducts.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvFeaturedProducts.setAdapter(featuredProductListAdapter);

        srLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                srLayout.setRefreshing(true);
                getUserPolicies(false);
            }
        });

        //Set click listener
        rlPolicyDetails.setOnClickListener(this);
        btnInsure.setOnClickListener(this);
    }

    private void getUserPolicies(final boolean showProgressBar) {

        // A request can finish or a refresh can start after the fragment is detached; touching
        // views or calling getString then would fail, so each step checks isAdded first.
        if (!isAdded())
            return;

        if (Common.isOnline(getActivity())) {
            if (showProgressBar) {
                progressBar.setVisibility(View.VISIBLE);
            }

            // A success continues the chain in getProducts, while a failure stops it and clears
            // both indicators.
            DataManager.getUserPolicies("N", new ResultListener<PoliciesResponse>() {
                @Override
                public void success(PoliciesResponse response) {
                    if (!isAdded())
                        return;

                    // A null response, a null list and an empty list all take the no-policies
                    // branch, which hides the summary card and shows the insure button.
                    if (response != null && response.getPolicies() != null && !response.getPolicies().isEmpty()) {
                        // The label text also acts as state: onClick compares it with
                        // view_policy_details to choose a screen. For example, one policy opens
                        // PolicyDetailsActivity, while three policies set view_more_policies and
                        // open PolicyListActivity.
                        if (response.getPolicies().size() == 1) {
                            tvViewPolicyDetails.setText(getString(R.string.view_policy_details));
                        } else {
                            tvViewPolicyDetails.setText(getString(R.string.view_more_policies));
                        }

                        //Take details of first policy in the response always
                        firstPolicyObjectInResponse = response.getPolicies().get(0);
                        tvRegistrationDate.setText(DateFormatter.getDD_MM_YY_Date(firstPolicyObjectInResponse.getRegistrationDate()));
                        tvReferenceNumber.setText(firstPolicyObjectInResponse.getReferenceNo());
                        tvCardId.setText(firstPolicyObjectInResponse.getCardId());
                        tvPhoneModel.setText(firstPolicyObjectInResponse.getPhoneModel());

                        tvMyPolicyDetails.setVisibility(View.VISIBLE);
                        llMyPolicy.setVisibility(View.VISIBLE);
                        ivBottomBg.setVisibility(View.VISIBLE);
                        tvNoPoliciesFound.setVisibility(View.GONE);
                        btnInsure.setVisibility(View.GONE);
                    } else {
                        tvMyPolicyDetails.setVisibility(View.GONE);
                        llMyPolicy.setVisibility(View.GONE);
                        ivBottomBg.setVisibility(View.GONE);
                        tvNoPoliciesFound.setVisibility(View.VISIBLE);
                        btnInsure.setVisibility(View.VISIBLE);
                    }
                    // The chain goes on in both branches, and the progress bar stays visible until
                    // getUserDetails finishes.
                    getProducts();
                }

                @Override
                public void failure(VolleyError e) {
                    if (!isAdded())
                        return;

                    // A failure ends the chain here, so both the swipe spinner and the progress
                    // bar must be cleared at this point.
                    srLayout.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                    Common.showError(getActivity(), e);

                }
            });

        } else {
            if (!isAdded())
                return;

            // The progress bar is made visible only in the online branch, so when offline only the
            // swipe spinner needs stopping.
            srLayout.setRefreshing(false);
            Common.showShortToast(getActivity(), getString(R.string.not_connected_to_internet));
        }
    }

    /**
     * Called only from a successful policy response, as the second step of the chain.
     */
    private void getProducts() {
        if (Common.isOnline(getActivity())) {
            DataManager.getProducts(new ResultListener<FeaturedProductsResponse>() {
                @Override
                public void success(FeaturedProductsResponse response) {
                    if (!isAdded())
                        return;

                    if (response != null && response.getFeaturedProducts() != null && !response.getFeaturedProducts().isEmpty()) {
                        // The list is cleared before addAll so that a refresh replaces the items
                        // instead of appending. For example, four products refreshed with four
                        // products still show four.
                        if (!featuredProducts.isEmpty()) {
                            featuredProducts.clear();
                        }

                        featuredProducts.addAll(response.getFeaturedProducts());
                        featuredProductListAdapter.notifyDataSetChanged();
                        tvFeaturedProducts.setVisibility(View.VISIBLE);
                        rvFeaturedProducts.setVisibility(View.VISIBLE);
                    } else {
                        tvFeaturedProducts.setVisibility(View.GONE);
                        rvFeaturedProducts.setVisibility(View.GONE);
                    }
                    // The profile step runs whether or not any products came back.
                    getUserDetails();
                }

                @Override
                public void failure(VolleyError e) {
                    if (!isAdded())
                        return;

                    srLayout.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                    Common.showError(getActivity(), e);
                }
            });
        } else {
            if (!isAdded())
                return;

            srLayout.setRefreshing(false);
            progressBar.setVisibility(View.GONE);
            Common.showShortToast(getActivity(), getString(R.string.not_connected_to_internet));
        }
    }

    /**
     * Final step of the chain. Unlike the earlier steps, its callbacks do not check isAdded before
     * touching the views.
     */
    private void getUserDetails() {
        if (Common.isOnline(getActivity())) {
            DataManager.getUserProfile(new ResultListener<RegisterResponse>() {
                @Override
                public void success(RegisterResponse response) {
                    // The details are stored in Prefs, and the count is updated, only when the
                    // response carries user details.
                    if (response != null && response.getUserDetails() != null) {
                        Prefs.saveUserDetails(response.getUserDetails());
                        insuranceCount = response.getUserDetails().getInsuranceCount();
                    }
                    // The menu is revealed even when the profile response had no details, in which
                    // case insuranceCount keeps its last value.
                    showOptionsMenu = true;
                    if (getActivity() != null) {
                        getActivity().invalidateOptionsMenu();
                    }
                    // A successful profile request is the normal end of the chain, so both loading
                    // indicators are cleared here.
                    progressBar.setVisibility(View.GONE);
                    srLayout.setRefreshing(false);
                }

                @Override
                public void failure(VolleyError e) {
                    progressBar.setVisibility(View.GONE);
                    srLayout.setRefreshing(false);
                    Common.showError(getActivity(), e);
                }
            });
        } else {
            progressBar.setVisibility(View.GONE);
            srLayout.setRefreshing(false);
            Common.showShortToast(getActivity(), getString(R.string.not_connected_to_internet));
        }
    }

    @Override
    public void openProductDetails(FeaturedProduct product) {
        // A null or empty URL does nothing. Only a URL starting with "http" (which also matches
        // "https") is handed to an ACTION_VIEW intent; any other URL shows an invalid-link toast.
        if (!TextUtils.isEmpty(product.getProductUrl())) {
            if (product.getProductUrl().startsWith("http")) {
                Intent intentSite = new Intent(Intent.ACTION_VIEW, Uri.parse(product.getProductUrl()));
                startActivity(intentSite);
                getActivity().overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
            } else {
                Common.showShortToast(getActivity(), getString(R.string.invalid_product_link));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_add, menu);
        // The item starts hidden on every menu creation; onPrepareOptionsMenu shows it once
        // showOptionsMenu is true.
        menu.findItem(R.id.menu_add).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // There is no else branch, so the item is shown here only after the first successful
        // profile load.
        if (showOptionsMenu) {
            menu.findItem(R.id.menu_add).setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_add:
                // With no insured phones, HomeActivity swaps in the insure-this-phone fragment for
                // the current phone. Otherwise AddPhoneActivity opens with request code 104, which
                // onActivityResult matches.
                if (insuranceCount == 0) {
                    ((HomeActivity) getActivity()).loadInsureThisPhoneFragment("INSURE_CURRENT_PHONE");
                } else {
                    startActivityForResult(new Intent(getActivity(), AddPhoneActivity.class), 104);
                    getActivity().overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The screen reloads only when AddPhoneActivity returns with RESULT_OK under request code
        // 104; a cancelled return leaves the screen as it is.
        if (requestCode == 104 && resultCode == Activity.RESULT_OK) {
            //refresh list and show updated policies after adding the phone
            getUserPolicies(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnInsure:
                //Show insure this phone fragment
                ((HomeActivity) getActivity()).loadInsureThisPhoneFragment("INSURE_CURRENT_PHONE");
                break;

            case R.id.rlPolicyDetails:
                Intent intent;
                // The choice rests on the text shown on the card, compared without regard to case.
                // A single-policy response opens the details of firstPolicyObjectInResponse, and
                // any other count opens the full list.
                if (tvViewPolicyDetails.getText().toString().equalsIgnoreCase(getString(R.string.view_policy_details))) {
                    intent = new Intent(getActivity(), PolicyDetailsActivity.class);
                    intent.putExtra("POLICY_OBJECT", firstPolicyObjectInResponse);
                } else {
                    intent = new Intent(getActivity(), PolicyListActivity.class);
                }
                startActivity(intent);
                ((HomeActivity) getActivity()).applyRightToLeftAnimation();
                break;
        }
    }

}
