/*
 * Drives a three-page phone insurance signup inside a ViewFlipper: an owner-address page (child
 * 0), a device and payment-choice page (child 1), and a price-and-purchase page (child 2). The
 * OPENED_FROM argument picks the route. The current-phone route starts on the address page with
 * device details pre-filled, while the other route starts on the device page with IMEI and model
 * left for the user to type. Submitting device details validates them and asks the server about
 * the IMEI. It then either sends a card-and-PIN policy at once, or fetches a plan price and sends
 * a gateway-paid policy once a payment confirmation comes back through onActivityResult. The
 * fields country, openedFrom and planCost carry state between these steps, and each DataManager
 * call here first checks connectivity.
 */
package com.prilezo.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.prilezo.R;
import com.prilezo.activities.BaseActivity;
import com.prilezo.activities.CountryListActivity;
import com.prilezo.activities.HomeActivity;
import com.prilezo.activities.ScanningActivity;
import com.prilezo.api_utils.DataManager;
import com.prilezo.api_utils.gson.ResultListener;
import com.prilezo.api_utils.models.Country;
import com.prilezo.api_utils.models.Policy;
import com.prilezo.api_utils.models.StatusMessage;
import com.prilezo.api_utils.response.CardAvailabilityResponse;
import com.prilezo.api_utils.response.PlanCostResponse;
import com.prilezo.interfaces.IInsurancePrice;
import com.prilezo.utils.Common;
import com.prilezo.utils.Constants;
import com.prilezo.utils.Prefs;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.util.Locale;

import org.json.JSONException;

/**
 * Acts as the click listener for every wired button and as the IInsurancePrice callback that
 * receives the plan price; handlers cast the host activity to HomeActivity, so it has to be hosted
 * there.
 */
public class InsurePhoneFragment extends Fragment implements View.OnClickListener, IInsurancePrice {
    private static final String TAG = InsurePhoneFragment.class.getSimpleName();
    /**
     * Step-indicator rows; only the one for the chosen route is made visible, in
     * handleAccordingToOpenedFrom.
     */
    private LinearLayout llCurrentPhoneSteps, llOtherPhoneSteps;
    private TextView tvTitle, txtCountry;
    /**
     * Step checkboxes act as progress markers, and step 1 also works as a back button to the first
     * page of its route.
     */
    private CheckBox cbCurrentStep1, cbCurrentStep2, cbOtherStep1, cbOtherStep2;
    /**
     * Holds the three pages: 0 owner address, 1 device and payment choice, 2 price and purchase.
     */
    private ViewFlipper viewFlipper;
    private EditText etFirstName, etMiddleName, etLastName, etAddress, etAddress2, etCity, etZipCode;
    private ImageView ivFlag;
    private TextView tvCountryName;
    /**
     * Drives the flag, the country name, the dial-code prefix and the policy country code; it is
     * set in initViews and replaced when a country is picked.
     */
    private Country country = null;
    private ImageView ivImeiHelp;
    private EditText etImeiNumber, etPhoneModel, etPhoneNumber, etCardId, etPin;
    private CheckBox cbTermsAndConditions;
    private Button btnDontHave;
    private TextView tvPurchaseDetails, tvTotalPrice;
    /**
     * openedFrom is read once from the arguments and decides both the start page and whether owner
     * details go into the policy; planCost is set only by onSuccess and is the amount the purchase
     * button sends for payment.
     */
    private String openedFrom, planCost;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_insure_this_phone, container, false);
        // Views must be bound before the route handling runs, since that step fills and toggles
        // them.
        initViews(view);
        handleAccordingToOpenedFrom();
        return view;
    }

    private void initViews(View view) {
        llCurrentPhoneSteps = view.findViewById(R.id.llCurrentPhoneSteps);
        llOtherPhoneSteps = view.findViewById(R.id.llOtherPhoneSteps);
        tvTitle = view.findViewById(R.id.tvTitle);
        cbCurrentStep1 = view.findViewById(R.id.cbCurrentStep1);
        cbCurrentStep2 = view.findViewById(R.id.cbCurrentStep2);
        cbOtherStep1 = view.findViewById(R.id.cbOtherStep1);
        cbOtherStep2 = view.findViewById(R.id.cbOtherStep2);
        viewFlipper = view.findViewById(R.id.viewFlipper);
        etFirstName = view.findViewById(R.id.etFirstName);
        etMiddleName = view.findViewById(R.id.etMiddleName);
        etLastName = view.findViewById(R.id.etLastName);
        etAddress = view.findViewById(R.id.etAddress);
        etAddress2 = view.findViewById(R.id.etAddress2);
        etCity = view.findViewById(R.id.etCity);
        etZipCode = view.findViewById(R.id.etZipCode);
        ivFlag = view.findViewById(R.id.ivFlag);
        tvCountryName = view.findViewById(R.id.tvCountryName);
        view.findViewById(R.id.tvChangeCountry).setOnClickListener(this);
        view.findViewById(R.id.btnNext).setOnClickListener(this);
        ivImeiHelp = view.findViewById(R.id.ivImeiHelp);
        etImeiNumber = view.findViewById(R.id.etImeiNumber);
        etPhoneModel = view.findViewById(R.id.etPhoneModel);
        etPhoneNumber = view.findViewById(R.id.etPhoneNumber);
        etCardId = view.findViewById(R.id.etCardId);
        etPin = view.findViewById(R.id.etPin);
        cbTermsAndConditions = view.findViewById(R.id.cbTermsAndConditions);
        view.findViewById(R.id.tvTermsAndConditions).setOnClickListener(this);
        view.findViewById(R.id.btnSubmit).setOnClickListener(this);
        btnDontHave = view.findViewById(R.id.btnDontHave);
        btnDontHave.setOnClickListener(this);
        tvPurchaseDetails = view.findViewById(R.id.tvPurchaseDetails);
        tvTotalPrice = view.findViewById(R.id.tvTotalPrice);
        view.findViewById(R.id.btnPurchase).setOnClickListener(this);

        txtCountry = view.findViewById(R.id.txtCountry);
        country = new Country();

        // A stored country counts only if it has a country code; otherwise the fixed Philippines
        // fallback with dial code +63 is used.
        if (Prefs.getUserDetails().getCountry() != null &&
                Prefs.getUserDetails().getCountry().getCountryCode() != null) {
            country.setCountryCode(Prefs.getUserDetails().getCountry().getCountryCode());
            country.setName(Prefs.getUserDetails().getCountry().getName());
            country.setPhoneCode(Prefs.getUserDetails().getCountry().getPhoneCode());
            country.setSelected(true);
        } else {
            country.setCountryCode("PH");
            country.setName("Philippines");
            country.setPhoneCode("+63");
            country.setSelected(true);
        }

        // The dial-code prefix starts from this country and follows a country picked later.
        txtCountry.setText(country.getPhoneCode());
    }

    private void handleAccordingToOpenedFrom() {
        // Both the arguments and the OPENED_FROM string are dereferenced without checks, so the
        // caller must always supply them.
        openedFrom = getArguments().getString("OPENED_FROM");

        // Any value other than INSURE_CURRENT_PHONE takes the other-phone route.
        if (openedFrom.equals("INSURE_CURRENT_PHONE")) {
            tvTitle.setText(getString(R.string.insure_this_phone));
            cbCurrentStep1.setChecked(true);
            // The flag drawable is looked up by the lowercase country code, so PH becomes ph.
            ivFlag.setImageResource(Common.getDrawable(getActivity(), country.getCountryCode().toLowerCase()));
            tvCountryName.setText(country.getName().trim());
            ivImeiHelp.setVisibility(View.GONE);
            // Pre-fills IMEI, model and number from the device; only this route reads them.
            getPhoneInfo();
            cbCurrentStep1.setOnClickListener(this);
            llCurrentPhoneSteps.setVisibility(View.VISIBLE);

        } else {
            tvTitle.setText(getString(R.string.insure_phone));
            Common.disableOrEnableEditText(getActivity(), etImeiNumber, true);
            Common.disableOrEnableEditText(getActivity(), etPhoneModel, true);
            ivImeiHelp.setVisibility(View.VISIBLE);
            ivImeiHelp.setOnClickListener(this);
            // Passing false only toggles the no-card button, because the page is set to child 1
            // directly below.
            checkCardAvailability(false);
            cbOtherStep1.setOnClickListener(this);
            llOtherPhoneSteps.setVisibility(View.VISIBLE);
            // Skips the address page, and insurePhone leaves owner details out of the policy on
            // this route.
            viewFlipper.setDisplayedChild(1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 102 is the request code used when opening CountryListActivity; the picked country
        // replaces the current one, dial code included.
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            country = (Country) data.getSerializableExtra("COUNTRY_OBJECT");
            txtCountry.setText(country.getPhoneCode());
            tvCountryName.setText(country.getName().trim());
            ivFlag.setImageResource(Common.getDrawable(getActivity(), country.getCountryCode().toLowerCase()));
        } else if (requestCode == 105) {
            if (resultCode == Activity.RESULT_OK) {
                PaymentConfirmation confirmation = data
                        .getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
                if (confirmation != null) {
                    try {
                        Log.i(TAG, confirmation.toJSONObject().toString(4));
                        Log.i(TAG, confirmation.getPayment().toJSONObject().toString(4));
                        // The transaction id is taken from the response object nested in the
                        // confirmation JSON.
                        String transactionId = confirmation.toJSONObject().getJSONObject("response").getString("id");
                        Log.d("TRANSACTION ID: ", transactionId);
                        Log.d("TRANSACTION AMOUNT: ", confirmation.getPayment().getAmountAsLocalizedString());
                        String amount = confirmation.getPayment().getAmountAsLocalizedString();
                        // Strips dollar signs and spaces so only the number reaches the policy,
                        // e.g. "$ 12.50" becomes "12.50".
                        if (confirmation.getPayment().getAmountAsLocalizedString().contains("$")) {
                            amount = amount.replace("$", "");
                        }
                        if (confirmation.getPayment().getAmountAsLocalizedString().contains(" ")) {
                            amount = amount.replace(" ", "");
                        }
                        // insurePhone reads the form fields again at this point, so the policy
                        // uses their current contents together with the gateway transaction.
                        insurePhone(Constants.PAYMENT_METHODS.PAYMENT_GATEWAY.toString(),
                                transactionId, amount);
                    } catch (JSONException e) {
                        Log.e(TAG, "an extremely unlikely failure occurred: ", e);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the IMEI help page for the user's language code, passing the same address for
            // both arguments.
            case R.id.ivImeiHelp:
                ((HomeActivity) getActivity()).openWebViewActivity(getActivity(),
                        "https://insure-app.example/cms/help_app/" + Prefs.getLanguageCode(),
                        "https://insure-app.example/cms/help_app/" + Prefs.getLanguageCode());
                break;
            case R.id.tvChangeCountry:
                // Sends the current country along; the pick comes back in onActivityResult with
                // request code 102.
                Intent intent = new Intent(getActivity(), CountryListActivity.class);
                intent.putExtra("COUNTRY_OBJECT", country);
                startActivityForResult(intent, 102);
                ((HomeActivity) getActivity()).applyRightToLeftAnimation();
                break;
            case R.id.btnNext:
                // Checks the address page in order and stops at the first empty required field;
                // middle name and the second address line are optional.
                if (TextUtils.isEmpty(etFirstName.getText().toString().trim())) {
                    Common.showLongSnackBar(((HomeActivity) getActivity()).getSnackBarContainer(),
                            getString(R.string.please_enter_first_name));
                    return;
                }
                if (TextUtils.isEmpty(etLastName.getText().toString().trim())) {
                    Common.showLongSnackBar(((HomeActivity) getActivity()).getSnackBarContainer(),
                            getString(R.string.please_enter_last_name));
                    return;
                }
                if (TextUtils.isEmpty(etAddress.getText().toString().trim())) {
                    Common.showLongSnackBar(((HomeActivity) getActivity()).getSnackBarContainer(),
                            getString(R.string.please_enter_address));
                    return;
                }
                if (TextUtils.isEmpty(etCity.getText().toString().trim())) {
                    Common.showLongSnackBar(((HomeActivity) getActivity()).getSnackBarContainer(),
                            getString(R.string.please_enter_city));
                    return;
                }
                if (TextUtils.isEmpty(etZipCode.getText().toString().trim())) {
                    Common.showLongSnackBar(((HomeActivity) getActivity()).getSnackBarContainer(),
                            getString(R.string.please_enter_zipcode));
                    return;
                }
                // Moving to the device page waits for the card check, which flips to child 1 and
                // ticks step 2 only on success.
                checkCardAvailability(true);
                break;
            // Both device-page buttons share one validation path; only the with-card path also
            // requires card ID and PIN.
            case R.id.btnDontHave:
                validateDetailsAndInsurePhone(false);
                break;
            case R.id.btnSubmit:
                validateDetailsAndInsurePhone(true);
                break;
            case R.id.btnPurchase:
                // planCost comes from onSuccess, and this button sits on child 2, which is shown
                // only after a non-empty price.
                if (Common.isOnline(getActivity())) {
                    ((HomeActivity) getActivity()).payUsingPaypal(getActivity(), planCost);
                } else {
                    Common.showShortToast(getActivity(), getString(R.string.not_connected_to_internet));
                }
                break;
            case R.id.tvTermsAndConditions:
                ((HomeActivity) getActivity()).openWebViewActivity(getActivity(),
                        "https://insure-app.example/cms/terms_conditions_app/" + Prefs.getLanguageCode(),
                        "https://insure-app.example/cms/terms_conditions_app/" + Prefs.getLanguageCode());
                break;
            // Going back to step 1 unticks step 2, so the indicators match the page shown.
            case R.id.cbCurrentStep1:
                cbCurrentStep2.setChecked(false);
                viewFlipper.setDisplayedChild(0);
                break;
            case R.id.cbOtherStep1:
                cbOtherStep2.setChecked(false);
                viewFlipper.setDisplayedChild(1);
                break;
        }
    }

    /**
     * The checks run in a fixed order and show only the first failure; passing all of them leads
     * to the server IMEI check.
     */
    private void validateDetailsAndInsurePhone(boolean haveCard) {
        if (TextUtils.isEmpty(etImeiNumber.getText().toString().trim())) {
            Common.showLongSnackBar(((HomeActivity) getActivity()).getSnackBarContainer(),
                    getString(R.string.please_enter_imei_number));
        } else if (!validateImeiNumber(etImeiNumber.getText().toString().trim())) {
            Common.showLongSnackBar(((HomeActivity) getActivity()).getSnackBarContainer(),
                    getString(R.string.please_enter_valid_imei_number));
        } else if (TextUtils.isEmpty(etPhoneModel.getText().toString().trim())) {
            Common.showLongSnackBar(((HomeActivity) getActivity()).getSnackBarContainer(),
                    getString(R.string.please_enter_phone_model));
        } else if (TextUtils.isEmpty(etPhoneNumber.getText().toString().trim())) {
            Common.showLongSnackBar(((HomeActivity) getActivity()).getSnackBarContainer(),
                    getString(R.string.please_enter_phone_number));
        } else if (haveCard && TextUtils.isEmpty(etCardId.getText().toString().trim())) {
            Common.showLongSnackBar(((HomeActivity) getActivity()).getSnackBarContainer(),
                    getString(R.string.please_enter_card_id));
        } else if (haveCard && TextUtils.isEmpty(etPin.getText().toString().trim())) {
            Common.showLongSnackBar(((HomeActivity) getActivity()).getSnackBarContainer(),
                    getString(R.string.please_enter_pin));
        } else if (!cbTermsAndConditions.isChecked()) {
            Common.showLongSnackBar(((HomeActivity) getActivity()).getSnackBarContainer(),
                    getString(R.string.please_accept_terms_and_conditions));
        } else {
            checkIfPhoneIsAlreadyInsured(haveCard);
        }
    }

    /**
     * Accepts only 15 or 17 characters and applies a Luhn-style check: every other digit before
     * the last is doubled with its digits summed, and the last digit must bring the total to a
     * multiple of ten.
     */
    private boolean validateImeiNumber(String value) {
        if (value.trim().length() == 15 || value.trim().length() == 17) {
            int sum = 0, count = 0;
            // The loop stops before the last character, which is the check digit read below.
            for (int i = 0; i < value.length() - 1; i++) {
                int digit = Integer.parseInt(value.substring(i, i + 1));
                // Skipping zeros changes nothing, since a zero adds zero either way, and count
                // still advances.
                if (digit != 0) {
                    if (count % 2 == 0) {
                        sum += digit;
                    } else {
                        int doubled = digit * 2;
                        // A doubled digit above 9 adds its two digits, e.g. 7 doubles to 14 and
                        // adds 1 + 4 = 5.
                        sum += doubled / 10 + doubled % 10;
                    }
                }
                count++;
            }

            int checkDigit = Integer.parseInt(value.substring(value.length() - 1));

            // Example: thirteen zeros followed by 2 and 6; the 2 is at odd index 13, so it doubles
            // to 4, the sum is 4, and (4 + 6) % 10 is 0, so the value passes.
            return (sum % 10 + checkDigit) % 10 == 0;
        } else {
            return false;
        }
    }

    /**
     * Only a success reply moves the flow on; a failure reply closes the dialog and shows the
     * error.
     */
    private void checkIfPhoneIsAlreadyInsured(boolean haveCard) {
        if (Common.isOnline(getActivity())) {
            ((HomeActivity) getActivity()).showProgressDialog(getString(R.string.checking_phone),
                    getString(R.string.please_wait), getActivity());
            DataManager.checkInsuranceByImeiNumber(etImeiNumber.getText().toString().trim(),
                    new ResultListener<StatusMessage>() {
                        @Override
                        public void success(StatusMessage result) {
                            // With a card the dialog closes here because insurePhone opens its
                            // own; without one it stays open until onSuccess or onFailure closes
                            // it.
                            if (haveCard) {
                                ((HomeActivity) getActivity()).hideProgressDialog();
                                insurePhone(Constants.PAYMENT_METHODS.CARD_PIN.toString(), "", "");
                            } else {
                                ((BaseActivity) getActivity()).getInsuranceAmount(InsurePhoneFragment.this);
                            }
                        }

                        @Override
                        public void failure(VolleyError error) {
                            ((HomeActivity) getActivity()).hideProgressDialog();
                            Common.showError(getActivity(), error);
                        }
                    });
        } else {
            Common.showShortToast(getActivity(), getString(R.string.not_connected_to_internet));
        }
    }

    /**
     * The flag decides whether a success also moves from the address page to the device page.
     */
    private void checkCardAvailability(boolean insureCurrentPhone) {
        if (Common.isOnline(getActivity())) {
            ((HomeActivity) getActivity()).getProgressBar().setVisibility(View.VISIBLE);
            DataManager.checkCardAvailability(new ResultListener<CardAvailabilityResponse>() {
                @Override
                public void success(CardAvailabilityResponse result) {
                    // By the time the answer comes, the fragment may no longer be attached.
                    if (getActivity() != null) {
                        ((HomeActivity) getActivity()).getProgressBar().setVisibility(View.GONE);
                    }
                    // The no-card button appears only when the server reports availability;
                    // pressing it leads to the price and purchase path.
                    if (result.isAvailable()) {
                        btnDontHave.setVisibility(View.VISIBLE);
                    } else {
                        btnDontHave.setVisibility(View.GONE);
                    }
                    if (insureCurrentPhone) {
                        viewFlipper.setDisplayedChild(1);
                        cbCurrentStep2.setChecked(true);
                    }
                }

                @Override
                public void failure(VolleyError error) {
                    if (getActivity() != null) {
                        ((HomeActivity) getActivity()).getProgressBar().setVisibility(View.GONE);
                        Common.showError(getActivity(), error);
                    }
                }
            });
        } else {
            Common.showShortToast(getActivity(), getString(R.string.not_connected_to_internet));
        }
    }

    private void insurePhone(String paymentMethod, String transactionId, String transactionAmount) {
        // Builds the policy from the form; owner details and the country code are added only on
        // the current-phone route.
        Policy policy = new Policy();
        if (openedFrom.equals("INSURE_CURRENT_PHONE")) {
            policy.setFirstName(etFirstName.getText().toString().trim());
            policy.setMiddleName(etMiddleName.getText().toString().trim());
            policy.setLastName(etLastName.getText().toString().trim());
            policy.setCity(etCity.getText().toString().trim());
            String address;
            // A second address line is appended after a comma when present, e.g. "12 Main St" and
            // "Apt 4" give "12 Main St, Apt 4".
            if (!TextUtils.isEmpty(etAddress2.getText().toString().trim())) {
                address = String.format(Locale.ENGLISH, "%s, %s",
                        etAddress.getText().toString().trim(),
                        etAddress2.getText().toString().trim());
            } else {
                address = etAddress.getText().toString().trim();
            }
            policy.setAddress(address);
            policy.setZipcode(etZipCode.getText().toString().trim());
            policy.setCountryCode(country.getCountryCode());
        }
        policy.setImeiNo(etImeiNumber.getText().toString().trim());
        policy.setPhoneModel(etPhoneModel.getText().toString().trim());
        // The phone is the dial-code prefix followed by the typed number, e.g. "+63" and
        // "9171234567" give "+639171234567".
        policy.setPhone(txtCountry.getText().toString().trim() + etPhoneNumber.getText().toString().trim());
        // Gateway payments carry the transaction id and amount; any other method sends card ID and
        // PIN instead.
        if (paymentMethod.equalsIgnoreCase(Constants.PAYMENT_METHODS.PAYMENT_GATEWAY.toString())) {
            policy.setTransactionId(transactionId);
            policy.setTransactionAmount(transactionAmount);
        } else {
            policy.setCardId(etCardId.getText().toString().trim());
            policy.setPin(etPin.getText().toString().trim());
        }

        if (Common.isOnline(getActivity())) {
            ((HomeActivity) getActivity()).showProgressDialog(getString(R.string.insuring_phone),
                    getString(R.string.please_wait), getActivity());
            // On success the next screen is ScanningActivity, opened through the host activity; on
            // failure the error is shown and the form stays as it is.
            DataManager.insurePhone(policy, paymentMethod, new ResultListener<StatusMessage>() {
                @Override
                public void success(StatusMessage result) {
                    ((HomeActivity) getActivity()).hideProgressDialog();
                    ((HomeActivity) getActivity()).openActivityWithFinishWithAnimation(getActivity(), ScanningActivity.class);
                }

                @Override
                public void failure(VolleyError error) {
                    ((HomeActivity) getActivity()).hideProgressDialog();
                    Common.showError(getActivity(), error);
                }
            });
        } else {
            Common.showShortToast(getActivity(), getString(R.string.not_connected_to_internet));
        }
    }

    private void getPhoneInfo() {
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // From API 26 the IMEI comes from getImei, and before that from getDeviceId. From Android
        // 10 an ordinary app is refused it, and the field stays empty.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                etImeiNumber.setText(telephonyManager.getImei());
                Log.d(TAG, "IMEI: " + telephonyManager.getImei());
            } else {
                etImeiNumber.setText(telephonyManager.getDeviceId());
                Log.d(TAG, "IMEI: " + telephonyManager.getDeviceId());
            }
        } catch (SecurityException e) {
            Log.d(TAG, "IMEI: " + e.getMessage());
        }
        // An empty result gets the same call with true that the other-phone route makes for fields
        // the user must type; a filled result gets false.
        if (TextUtils.isEmpty(etImeiNumber.getText())) {
            Common.disableOrEnableEditText(getActivity(), etImeiNumber, true);
        } else {
            Common.disableOrEnableEditText(getActivity(), etImeiNumber, false);
        }

        // The model is shown as is when it already contains the brand; otherwise the brand, with
        // its first letter capitalised, goes in front, e.g. brand "xyz" and model "Q1" give "Xyz
        // Q1". The check is case-sensitive.
        if (Build.MODEL.contains(Build.BRAND)) {
            etPhoneModel.setText(Build.MODEL);
        } else {
            String brand = Build.BRAND.substring(0, 1).toUpperCase() + Build.BRAND.substring(1);
            etPhoneModel.setText(String.format("%s %s", brand, Build.MODEL));
        }
        Log.d(TAG, "Device Info: \n Model: " + Build.MODEL + "\n Brand: " + Build.BRAND +
                "\n Device: " + Build.DEVICE + "\n Product: " + Build.PRODUCT);

        // A line number without a plus gets one in front, e.g. "15551234" becomes "+15551234".
        if (!TextUtils.isEmpty(telephonyManager.getLine1Number())) {
            if (!telephonyManager.getLine1Number().contains("+")) {
                etPhoneNumber.setText(String.format("%s%s", "+", telephonyManager.getLine1Number()));
            } else {
                etPhoneNumber.setText(telephonyManager.getLine1Number());
            }
        }
        // Follows the same empty-or-filled rule as the IMEI field.
        if (TextUtils.isEmpty(etPhoneNumber.getText())) {
            Common.disableOrEnableEditText(getActivity(), etPhoneNumber, true);
        } else {
            Common.disableOrEnableEditText(getActivity(), etPhoneNumber, false);
        }
    }

    // INTERFACE METHODS
    @Override
    public void onSuccess(PlanCostResponse response) {
        ((HomeActivity) getActivity()).hideProgressDialog();
        // Called back after getInsuranceAmount, and closes the dialog left open by
        // checkIfPhoneIsAlreadyInsured.
        planCost = response.getResult();
        // Only a non-empty price opens the purchase page, so btnPurchase always has a planCost to
        // send.
        if (!TextUtils.isEmpty(planCost)) {
            Common.setPurchaseDetailsAndTotalPrice(tvPurchaseDetails, tvTotalPrice, planCost);
            viewFlipper.setDisplayedChild(2);
        } else {
            Common.showShortToast(getActivity(), getString(R.string.receiving_invalid_plan_cost_from_server));
        }
    }

    @Override
    public void onFailure() {
        ((HomeActivity) getActivity()).hideProgressDialog();
        // Any failure in the price lookup is reported to the user as no internet connection.
        Common.showShortToast(getActivity(), getString(R.string.not_connected_to_internet));
    }
}
