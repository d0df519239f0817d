/*
 * Renews insurance for this phone using a card id and PIN. onCreate reads the device IMEI once
 * into a field. The submit button checks that both form fields are non-empty. insurePhone then
 * builds a Policy with that IMEI and the card credentials and sends it to
 * DataManager.renewInsurance. Success hides the progress dialog and opens the scanning screen;
 * failure or no connection leaves the form in place for another try. The two static helpers start
 * the screen with or without asking for a result.
 */
package com.prilezo.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.prilezo.R;
import com.prilezo.api_utils.DataManager;
import com.prilezo.api_utils.gson.ResultListener;
import com.prilezo.api_utils.models.Policy;
import com.prilezo.api_utils.models.StatusMessage;
import com.prilezo.utils.Common;
import com.prilezo.utils.Constants;

public class RenewActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = RenewActivity.class.getSimpleName();
    private EditText etCardId, etPin;
    private LinearLayout snackBarContainer;
    /**
     * Stays null when reading it throws SecurityException; insurePhone sets whatever value this
     * holds.
     */
    private String imeiNumber;

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, RenewActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The caller receives the outcome in its own onActivityResult under the given request code.
     */
    public static void startActivityForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, RenewActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renew);
        setToolbarWithBackButtonAndTitle(getString(R.string.renew_my_insurance));
        initViews();
        getPhoneInfo();

    }

    private void initViews() {
        snackBarContainer = findViewById(R.id.snackBarContainer);
        etCardId = findViewById(R.id.etCardId);
        etPin = findViewById(R.id.etPin);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }

    /**
     * getImei exists from API 26. Older versions use getDeviceId. Both need the phone-state
     * permission at runtime or the platform throws SecurityException, as it does from Android 10
     * for an ordinary app; the IMEI then stays null.
     */
    @SuppressLint("HardwareIds")
    private void getPhoneInfo() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // API 26 and later use getImei, older releases getDeviceId; the result and the
            // exception message are written to the debug log.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imeiNumber = telephonyManager.getImei();
                Log.d(TAG, "IMEI: " + telephonyManager.getImei());
            } else {
                imeiNumber = telephonyManager.getDeviceId();
                Log.d(TAG, "IMEI: " + telephonyManager.getDeviceId());
            }
        } catch (SecurityException e) {
            Log.d(TAG, "IMEI: " + e.getMessage());
        }
    }

    /**
     * With validateDetails true, an empty or whitespace-only card id is reported first, then the
     * PIN, and the request is sent only when both have text. With false, both checks are skipped.
     * The transaction id and amount are empty because the card-pin path in insurePhone does not
     * read them.
     */
    private void validateDetailsAndInsurePhone(boolean validateDetails) {
        if (validateDetails && TextUtils.isEmpty(etCardId.getText().toString().trim())) {
            Common.showLongSnackBar(snackBarContainer, getString(R.string.please_enter_card_id));
        } else if (validateDetails && TextUtils.isEmpty(etPin.getText().toString().trim())) {
            Common.showLongSnackBar(snackBarContainer, getString(R.string.please_enter_pin));
        } else {
            insurePhone(Constants.PAYMENT_METHODS.CARD_PIN.toString(), "", "");
        }
    }

    private void checkIfPhoneIsAlreadyInsured(boolean isRepair) {
        if (Common.isOnline(this)) {
            showProgressDialog(getString(R.string.checking_phone), getString(R.string.please_wait), this);
            DataManager.checkInsuranceByImeiNumber(imeiNumber, new ResultListener<StatusMessage>() {
                @Override
                public void success(StatusMessage statusMessage) {}

                @Override
                public void failure(VolleyError error) {
                    hideProgressDialog();
                    Common.showError(RenewActivity.this, error);
                }
            });
        } else {
            Common.showShortToast(this, getString(R.string.not_connected_to_internet));
        }
    }

    /**
     * The payment method decides which fields the Policy carries. PAYMENT_GATEWAY, compared
     * ignoring case, carries the transaction id and amount; any other method carries the trimmed
     * card id and PIN from the form. The IMEI is set in both cases.
     */
    private void insurePhone(String paymentMethod, String transactionId, String transactionAmount) {
        Policy insuredPhone = new Policy();
        insuredPhone.setImeiNo(imeiNumber);
        if (paymentMethod.equalsIgnoreCase(Constants.PAYMENT_METHODS.PAYMENT_GATEWAY.toString())) {
            insuredPhone.setTransactionId(transactionId);
            insuredPhone.setTransactionAmount(transactionAmount);
        } else {
            insuredPhone.setCardId(etCardId.getText().toString().trim());
            insuredPhone.setPin(etPin.getText().toString().trim());
        }
        // The Policy is built before the connectivity check, so when offline only a toast is shown
        // and nothing is sent.
        if (Common.isOnline(this)) {
            showProgressDialog(getString(R.string.insuring_phone), getString(R.string.please_wait), this);
            DataManager.renewInsurance(insuredPhone, paymentMethod, new ResultListener<StatusMessage>() {
                @Override
                public void success(StatusMessage statusMessage) {
                    hideProgressDialog();
                    openActivityWithFinishWithAnimation(RenewActivity.this, ScanningActivity.class);
                }

                @Override
                public void failure(VolleyError error) {
                    hideProgressDialog();
                    Common.showError(RenewActivity.this, error);
                }
            });
        } else {
            Common.showShortToast(this, getString(R.string.not_connected_to_internet));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnSubmit) {
            // Passing true makes the empty-field checks run before any request.
            validateDetailsAndInsurePhone(true);
        }
    }
}
