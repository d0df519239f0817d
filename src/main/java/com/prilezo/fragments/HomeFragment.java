/*
 * Decides what the home screen shows: either an offer to insure this phone, or the time left on
 * this phone's policy together with the user's other policies. onCreateView binds the views, and
 * getUserDetails then starts a chain of requests. A profile with no insurances, or policies that
 * don't include this device's IMEI, lead to the activity's getInsuranceAmount, which receives this
 * fragment as its IInsurancePrice callback; onSuccess then shows the insure view and loads
 * featured products. A policy matching the IMEI leads to showViewsToInsureOtherPhone instead,
 * which relies on the imeiNumber set by checkIfCurrentPhoneInsuranceIsAlreadyTaken and sets the
 * currentDevicePolicy that the details button and the time card open.
 */
package com.prilezo.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.prilezo.R;
import com.prilezo.activities.BaseActivity;
import com.prilezo.activities.HomeActivity;
import com.prilezo.activities.PolicyDetailsActivity;
import com.prilezo.activities.RenewActivity;
import com.prilezo.adapters.FeaturedProductListAdapter;
import com.prilezo.adapters.HomePolicyListAdapter;
import com.prilezo.api_utils.DataManager;
import com.prilezo.api_utils.gson.ResultListener;
import com.prilezo.api_utils.models.FeaturedProduct;
import com.prilezo.api_utils.models.Policy;
import com.prilezo.api_utils.response.FeaturedProductsResponse;
import com.prilezo.api_utils.response.PlanCostResponse;
import com.prilezo.api_utils.response.PoliciesResponse;
import com.prilezo.api_utils.response.RegisterResponse;
import com.prilezo.interfaces.IInsurancePrice;
import com.prilezo.interfaces.IPolicyClick;
import com.prilezo.interfaces.IProductClick;
import com.prilezo.utils.Common;
import com.prilezo.utils.DateFormatter;
import com.prilezo.utils.MyApplication;
import com.prilezo.utils.Prefs;
import com.prilezo.utils.TypefaceSpan;

import java.util.ArrayList;
import java.util.Locale;

public class HomeFragment extends Fragment implements View.OnClickListener, IPolicyClick, IInsurancePrice, IProductClick {

    private Button btnInsure, btnRenew, btnDetails;
    private TextView tvHomeDescription, tvMonthsCount, tvMonths, tvDaysCount, tvDays, tvTitle, tvTitleSub;
    private LinearLayout llFirst, llOtherPolicies;
    private ProgressBar progressBar;
    private RecyclerView rvOtherPolicies, rvFeaturedProducts;
    private RelativeLayout rlSecond, rlFeaturedProducts;
    /**
     * Set by checkIfCurrentPhoneInsuranceIsAlreadyTaken. It is null when the IMEI can't be read,
     * and then no policy is treated as belonging to this device.
     */
    private String imeiNumber;
    /**
     * Opened by btnDetails and the remaining-time card. Only showViewsToInsureOtherPhone assigns
     * it, so on the insure-this-phone path it keeps its initial null.
     */
    private Policy currentDevicePolicy;
    private FeaturedProductListAdapter featuredProductListAdapter;
    /**
     * Copied from the profile. Zero skips the policy request and goes straight to the plan price.
     */
    private int insuranceCount = 0;
    private String planCost;
    /**
     * The adapter is given this same list object, so getProducts refills it in place instead of
     * replacing it, and the adapter keeps seeing the current items.
     */
    private ArrayList<FeaturedProduct> featuredProducts = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Views must be bound before getUserDetails runs, because its callbacks write to them.
        initViews(view);
        getUserDetails();
        return view;
    }

    /**
     * method to initialize views
     *
     * @param view root view of the fragment layout
     */
    private void initViews(View view) {
        progressBar = view.findViewById(R.id.progressBar);
        tvHomeDescription = view.findViewById(R.id.tvHomeDescription);
        btnInsure = view.findViewById(R.id.btnInsure);
        btnRenew = view.findViewById(R.id.btnRenew);
        btnDetails = view.findViewById(R.id.btnDetails);
        llFirst = view.findViewById(R.id.llFirst);
        rlSecond = view.findViewById(R.id.rlSecond);
        tvMonthsCount = view.findViewById(R.id.tvMonthsCount);
        tvMonths = view.findViewById(R.id.tvMonths);
        tvDaysCount = view.findViewById(R.id.tvDaysCount);
        tvDays = view.findViewById(R.id.tvDays);
        llOtherPolicies = view.findViewById(R.id.llOtherPolicies);
        rvOtherPolicies = view.findViewById(R.id.rvOtherPolicies);
        rlFeaturedProducts = view.findViewById(R.id.rlFeaturedProducts);
        rvFeaturedProducts = view.findViewById(R.id.rvFeaturedProducts);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvTitleSub = view.findViewById(R.id.tvTitleSub);

        // Passing this as the IProductClick makes taps on a product arrive at openProductDetails.
        featuredProductListAdapter = new FeaturedProductListAdapter(featuredProducts, this);
        rvFeaturedProducts.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        rvFeaturedProducts.setAdapter(featuredProductListAdapter);


        btnInsure.setOnClickListener(this);
        btnRenew.setOnClickListener(this);
        btnDetails.setOnClickListener(this);
        // The card and btnDetails share a single case in onClick, and both open
        // currentDevicePolicy.
        view.findViewById(R.id.cvTimeRemaining).setOnClickListener(this);
    }

    /**
     * method to get user details
     */
    private void getUserDetails() {
        // isAdded guards getActivity and getString, which need the fragment to be attached.
        if (isAdded()) {
            if (Common.isOnline(getActivity())) {
                progressBar.setVisibility(View.VISIBLE);
                DataManager.getUserProfile(new ResultListener<RegisterResponse>() {
                    @Override
                    public void success(RegisterResponse response) {
                        // The chain continues only when the reply carries user details.
                        if (isAdded() && response != null && response.getUserDetails() != null) {

                            // The details are stored in Prefs before branching, so other screens
                            // can read them whatever path follows.
                            Prefs.saveUserDetails(response.getUserDetails());
                            insuranceCount = response.getUserDetails().getInsuranceCount();
                            // For example, a count of 0 asks for the plan price directly, while a
                            // count of 2 first fetches the policies to find out whether this phone
                            // is among them.
                            if(insuranceCount == 0)
                                ((BaseActivity)getActivity()).getInsuranceAmount(HomeFragment.this);
                            else
                                getUserPolicies();
                        }
                    }

                    @Override
                    public void failure(VolleyError error) {
                        if (isAdded()) {
                            progressBar.setVisibility(View.GONE);
                            Common.showError(getActivity(), error);
                        }
                    }
                });
            } else if (isAdded())
                Common.showShortToast(getActivity(), getString(R.string.not_connected_to_internet));
        }
    }

    /**
     * method to get list of user's policies
     */
    private void getUserPolicies() {
        if (Common.isOnline(getActivity())) {
            progressBar.setVisibility(View.VISIBLE);
            DataManager.getUserPolicies("N",new ResultListener<PoliciesResponse>() {
                @Override
                public void success(PoliciesResponse response) {
                    if (isAdded()) {
                        // A missing or empty list, and a list without this device, both lead to
                        // the price request. Only a list containing this phone's IMEI shows the
                        // insured view.
                        if(response != null && response.getPolicies() != null && !response.getPolicies().isEmpty()) {
                            // This check must run before showViewsToInsureOtherPhone, because it
                            // fills imeiNumber, which that method compares against.
                            if(checkIfCurrentPhoneInsuranceIsAlreadyTaken(response.getPolicies()))
                                showViewsToInsureOtherPhone(response.getPolicies());
                            else if(getActivity() != null)
                                ((BaseActivity) getActivity()).getInsuranceAmount(HomeFragment.this);
                        } else if(getActivity() != null)
                            ((BaseActivity) getActivity()).getInsuranceAmount(HomeFragment.this);
                    }
                }

                @Override
                public void failure(VolleyError error) {
                    if (isAdded()) {
                        // Errors hide the spinner and leave the current views unchanged.
                        progressBar.setVisibility(View.GONE);
                        Common.showError(getActivity(), error);
                    }
                }
            });
        } else if (isAdded())
            Common.showShortToast(getActivity(), getString(R.string.not_connected_to_internet));
    }

    /**
     * method to show view when current phone is not insured from app
     */
    private void showViewsToInsureCurrentPhone() {
        if(isAdded()) {
            // This label is what onClick compares against to start the current-phone flow.
            btnInsure.setText(getString(R.string.insure_this_phone_now));
            llFirst.setVisibility(View.VISIBLE);
            rlSecond.setVisibility(View.GONE);
            // The resource is formatted with "1 " plus the localized word for year, then rendered
            // as HTML, so markup in the string takes effect.
            tvHomeDescription.setText(Html.fromHtml(getString(R.string.you_are_just_one_step_away, "1 " + getString(R.string.year))));
            btnInsure.setVisibility(View.VISIBLE);
        }
    }

    /**
     * method to show view when current phone is insured from app
     * @param policies list of policies of user
     */
    private void showViewsToInsureOtherPhone(ArrayList<Policy> policies) {
        // Called only after a policy matched imeiNumber, so imeiNumber is non-empty here.
        btnInsure.setText(getString(R.string.insure_another_phone));
        llFirst.setVisibility(View.GONE);
        btnRenew.setVisibility(View.VISIBLE);
        btnDetails.setVisibility(View.VISIBLE);
        rlSecond.setVisibility(View.VISIBLE);

        // With a single policy, that policy is the one that matched, so it becomes
        // currentDevicePolicy. With several, every policy with a different IMEI goes into
        // otherPolicies and the matching one becomes currentDevicePolicy. For example, three
        // policies with one match give a list of two others. If two policies share this IMEI, the
        // later one wins.
        if(policies.size() > 1) {
            ArrayList<Policy> otherPolicies = new ArrayList<>();
            for(Policy policy : policies) {
                if(!TextUtils.isEmpty(imeiNumber) && !imeiNumber.equals(policy.getImeiNo()))
                    otherPolicies.add(policy);
                else
                    currentDevicePolicy = policy;
            }
            if(!otherPolicies.isEmpty()) {
                // Every row except the last gets a divider. For example, three other policies get
                // true, true, false.
                for(int i = 0; i < otherPolicies.size(); i++) {
                    if(i != otherPolicies.size() - 1)
                        otherPolicies.get(i).setShowDivider(true);
                    else
                        otherPolicies.get(i).setShowDivider(false);
                }
                rvOtherPolicies.setNestedScrollingEnabled(false);
                rvOtherPolicies.setLayoutManager(new LinearLayoutManager(getActivity()));
                // Passing this as the IPolicyClick routes row taps to showPolicyDetails.
                rvOtherPolicies.setAdapter(new HomePolicyListAdapter(otherPolicies, this));
                llOtherPolicies.setVisibility(View.VISIBLE);
            }
        } else {
            currentDevicePolicy = policies.get(0);
        }

        // Only the first policy matching this IMEI fills the counters; break stops the loop there.
        for(Policy policy : policies) {
            if(!TextUtils.isEmpty(imeiNumber) && imeiNumber.equals(policy.getImeiNo())) {
                // Index 0 holds the days and index 1 the months. Integer.parseInt throws on
                // non-numeric text.
                String[] daysAndMonths = DateFormatter.getMonthsAndDays(policy.getExpireDate(), policy.getCurrentDate());

                tvMonthsCount.setText(daysAndMonths[1]);
                // The plural is used only above 1, so both "0" and "1" take the singular label.
                if(Integer.parseInt(daysAndMonths[1]) > 1)
                    tvMonths.setText(getString(R.string.months));
                else
                    tvMonths.setText(getString(R.string.month));

                tvDaysCount.setText(daysAndMonths[0]);
                if(Integer.parseInt(daysAndMonths[0]) > 1)
                    tvDays.setText(getString(R.string.days));
                else
                    tvDays.setText(getString(R.string.day));

                // Only "Y", in any case, counts as expired. Empty, null or any other value shows
                // the active message in the normal colour.
                if(!TextUtils.isEmpty(policy.getIsExpire()) && policy.getIsExpire().equalsIgnoreCase("Y")) {
                    tvTitle.setText(getString(R.string.your_phone_is_no_longer_protected));
                    tvTitleSub.setVisibility(View.VISIBLE);
                    tvMonthsCount.setTextColor(getResources().getColor(R.color.red));
                    tvDaysCount.setTextColor(getResources().getColor(R.color.red));
                } else {
                    tvTitle.setText(getString(R.string.insurance_remaining_msg));
                    tvTitleSub.setVisibility(View.GONE);
                    tvMonthsCount.setTextColor(getResources().getColor(R.color.colorLightBlack));
                    tvDaysCount.setTextColor(getResources().getColor(R.color.colorLightBlack));
                }
                break;
            }
        }
        // The button is visible in both views. Here it carries the insure-another-phone label,
        // which sends onClick down the other-phone flow.
        btnInsure.setVisibility(View.VISIBLE);

        // This path ends the chain and hides the spinner here; featured products are loaded only
        // on the onSuccess path.
        progressBar.setVisibility(View.GONE);
    }

    /**
     * method to build the message shown on home screen with the timeline highlighted
     */
    private SpannableStringBuilder getThankYouMessage1SpannedString() {
        // Locale.ENGLISH keeps the 1 as an ASCII digit, so the number doesn't change with the
        // device locale.
        String timeline = String.format(Locale.ENGLISH, "%d %s", 1, getString(R.string.year));
        String thankYouMsg = getString(R.string.you_are_just_one_step_away, timeline);
        SpannableStringBuilder descriptionSpan = new SpannableStringBuilder(thankYouMsg);
        // Both spans cover the first occurrence of timeline in the message. For example, if "1
        // year" starts at index 20, bold and the accent colour run from 20 to 26. If the text were
        // not found, indexOf would return -1 and setSpan would throw.
        descriptionSpan.setSpan(new TypefaceSpan(MyApplication.fontBold), thankYouMsg.indexOf(timeline), thankYouMsg.indexOf(timeline) + timeline.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        descriptionSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.colorAccent)), thankYouMsg.indexOf(timeline), thankYouMsg.indexOf(timeline) + timeline.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return descriptionSpan;
    }

    /**
     * method to check if current phone insurance is already taken
     * @param policies list of policies of user
     */
    private boolean checkIfCurrentPhoneInsuranceIsAlreadyTaken(ArrayList<Policy> policies) {
        // Reading the IMEI needs phone-state permission. getImei exists only from API 26, and
        // older releases use getDeviceId. From Android 10 an ordinary app is refused it.
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imeiNumber = telephonyManager.getImei();
            } else {
                imeiNumber = telephonyManager.getDeviceId();
            }
        } catch (SecurityException e) {
            imeiNumber = null;
        }
        // Returns true on the first policy whose IMEI equals this device's; an empty or null
        // imeiNumber never matches.
        for (Policy policy : policies) {
            if(!TextUtils.isEmpty(imeiNumber) && imeiNumber.equals(policy.getImeiNo()))
                return true;
        }
        return false;
    }

    /**
     * method to get featured products
     */
    private void getProducts() {
        if (Common.isOnline(getActivity())) {
            DataManager.getProducts(new ResultListener<FeaturedProductsResponse>() {
                @Override
                public void success(FeaturedProductsResponse response) {
                    if (isAdded()) {
                        if (response != null && response.getFeaturedProducts() != null && !response.getFeaturedProducts().isEmpty()) {
                            // The list is cleared before addAll, so a repeated call replaces the
                            // items instead of appending to them.
                            if(!featuredProducts.isEmpty())
                                featuredProducts.clear();
                            featuredProducts.addAll(response.getFeaturedProducts());
                            // A full refresh, because the whole content may have changed.
                            featuredProductListAdapter.notifyDataSetChanged();
                            rlFeaturedProducts.setVisibility(View.VISIBLE);
                        } else
                            rlFeaturedProducts.setVisibility(View.GONE);
                        // Hiding the spinner here ends the chain that started with getUserDetails
                        // on the insure-this-phone path.
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void failure(VolleyError error) {
                    if (isAdded()) {
                        progressBar.setVisibility(View.GONE);
                        Common.showError(getActivity(), error);
                    }
                }
            });
        } else if (isAdded())
            Common.showShortToast(getActivity(), getString(R.string.not_connected_to_internet));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnInsure:

                // The flow depends on the label text. Only the label set by
                // showViewsToInsureCurrentPhone gives INSURE_CURRENT_PHONE; any other text gives
                // INSURE_OTHER_PHONE.
                if(btnInsure.getText().toString().equals(getString(R.string.insure_this_phone_now)))
                    ((HomeActivity)getActivity()).loadInsureThisPhoneFragment("INSURE_CURRENT_PHONE");
                else
                    ((HomeActivity)getActivity()).loadInsureThisPhoneFragment("INSURE_OTHER_PHONE");
                break;
            case R.id.btnRenew:
                RenewActivity.startActivity(getActivity());
                break;
            case R.id.cvTimeRemaining:
            // This case continues straight into btnDetails, so both open currentDevicePolicy.
            case R.id.btnDetails:
                openPolicyDetails(currentDevicePolicy);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result for request code 104 reruns the whole chain, starting from the profile
        // request.
        if(requestCode == 104 && resultCode == Activity.RESULT_OK)
            getUserDetails();
    }

    @Override
    public void showPolicyDetails(Policy policy) {
        // Reached from taps in the other-policies list through IPolicyClick.
        openPolicyDetails(policy);
    }

    private void openPolicyDetails(Policy policy) {
        Intent intent = new Intent(getActivity(), PolicyDetailsActivity.class);
        // putExtra accepts the Policy object, which means Policy is Serializable or Parcelable, so
        // PolicyDetailsActivity gets a copy through the Intent.
        intent.putExtra("POLICY_OBJECT", policy);
        startActivity(intent);
        ((HomeActivity)getActivity()).applyRightToLeftAnimation();
    }

    @Override
    public void onSuccess(PlanCostResponse planCostResponse) {
        // The price may arrive after the fragment is detached. Returning early avoids calling
        // getString and touching views in that state.
        if (!isAdded())
            return;
        // TextUtils.isEmpty catches both a null and an empty result. Either one shows a toast and
        // leaves the screen as it is.
        if(!TextUtils.isEmpty(planCostResponse.getResult())) {
            planCost = planCostResponse.getResult();
            // The view is shown before the products are requested; getProducts later hides the
            // spinner when it finishes.
            showViewsToInsureCurrentPhone();
            getProducts();
        } else {
            Common.showShortToast(getActivity(), getString(R.string.receiving_invalid_plan_cost_from_server));
        }
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void openProductDetails(FeaturedProduct product) {
        // An empty URL is ignored without feedback.
        if(!TextUtils.isEmpty(product.getProductUrl())) {
            // The "http" prefix also matches "https". Any other scheme shows a toast instead of
            // starting an activity.
            if(product.getProductUrl().startsWith("http")) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(product.getProductUrl())));
                // The transition is overridden right after startActivity so that it applies to
                // that launch.
                getActivity().overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
            } else {
                Common.showShortToast(getActivity(), getString(R.string.invalid_product_link));
            }
        }
    }
}
