/*
 * Walks the home screen's insure flow across its ViewFlipper steps: personal details, then phone
 * and card details, then a purchase step that hands off to PayPal. Each test signs in a prepared
 * account, starts HomeActivity, some with an IMEI argument, and fills the form. It checks the
 * snackbar for each empty field in order, the server refusals shown as toasts, and the policy
 * record the fake server stores. Each successful path finishes the current screen and starts
 * ScanningActivity. Other tests cover AddPhoneActivity, the country picker round trip, a device
 * that refuses the IMEI, and leaving while a card check is pending.
 */
package com.prilezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.paypal.android.sdk.payments.ProofOfPayment;
import com.prilezo.activities.AddPhoneActivity;
import com.prilezo.activities.CountryListActivity;
import com.prilezo.activities.HomeActivity;
import com.prilezo.activities.RenewActivity;
import com.prilezo.activities.ScanningActivity;
import com.prilezo.api_utils.gson.VolleyHelper;
import com.prilezo.api_utils.models.Country;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephonyManager;

/** Jobs 8-11: insuring this or another phone, by card or bought through PayPal, and the country picker. */
public class InsurePhoneFragmentTest extends AppTestBase {
    /**
     * Passed to HomeActivity by insureThisPhone; the tests expect it prefilled in the disabled
     * IMEI field and use it to find the stored policy.
     */
    private static final String IMEI = "353918051234504";

    @Test
    public void insuresThisPhoneWithCard() {
        HomeActivity home = insureThisPhone();
        // fields and errors are parallel arrays, so index i of one pairs with index i of the
        // other, and their order must match the order in which the form checks.
        int[] fields = {R.id.etFirstName, R.id.etLastName, R.id.etAddress, R.id.etCity, R.id.etZipCode};
        int[] errors = {R.string.please_enter_first_name, R.string.please_enter_last_name,
                R.string.please_enter_address, R.string.please_enter_city, R.string.please_enter_zipcode};
        for (int i = 0; i < fields.length; i++) {
            // A single space still counts as empty; once the message is asserted the field is
            // filled, so the next field becomes the first failure.
            type(home, fields[i], " ");
            assertEquals(home.getString(errors[i]), snackbarOnClick(home, R.id.btnNext));
            type(home, fields[i], "Ana");
        }
        click(home, R.id.btnNext);
        waitFor(() -> step(home) == 1);
        assertEquals(IMEI, text(home, R.id.etImeiNumber));
        assertFalse(home.findViewById(R.id.etImeiNumber).isEnabled());
        // Clears the model field, which may arrive prefilled, so the first submit fails on it.
        type(home, R.id.etPhoneModel, "");
        fields = new int[] {R.id.etPhoneModel, R.id.etPhoneNumber, R.id.etCardId, R.id.etPin};
        errors = new int[] {R.string.please_enter_phone_model, R.string.please_enter_phone_number,
                R.string.please_enter_card_id, R.string.please_enter_pin};
        String[] values = {"Pixel 7", "9171234567", "CARD-0999", "9999"};
        // Each pass submits before filling, so failure i appears while fields i and later are
        // still empty; after the loop only the terms checkbox is missing.
        for (int i = 0; i < fields.length; i++) {
            assertEquals(home.getString(errors[i]), snackbarOnClick(home, R.id.btnSubmit));
            type(home, fields[i], values[i]);
        }
        assertEquals(home.getString(R.string.please_accept_terms_and_conditions), snackbarOnClick(home, R.id.btnSubmit));
        click(home, R.id.cbTermsAndConditions);
        click(home, R.id.btnSubmit);
        waitFor(() -> toast() != null);
        // The fake server refuses CARD-0999, and the screen stays on step 1 so a second card can
        // be tried.
        assertEquals("This card has already been used", toast());

        // Tapping the step-1 indicator flips back to the first step and unticks the step-2
        // indicator.
        click(home, R.id.cbCurrentStep1);
        assertEquals(0, step(home));
        assertFalse(((CheckBox) home.findViewById(R.id.cbCurrentStep2)).isChecked());
        click(home, R.id.btnNext);
        waitFor(() -> step(home) == 1);
        type(home, R.id.etCardId, "CARD-1001");
        type(home, R.id.etPin, "1111");
        click(home, R.id.btnSubmit);
        waitFor(home::isFinishing);
        assertEquals(".activities.ScanningActivity", nextScreen(home));
        // The stored number carries the dialing prefix of the picker's default country, PH as
        // asserted in the picker test: +63 followed by the typed 9171234567.
        assertEquals("+639171234567", policy(IMEI).get("phone").getAsString());

        ScanningActivity scanning = start(ScanningActivity.class);
        // The message is found by position, as the first child of the Continue button's parent
        // layout.
        View message = ((ViewGroup) scanning.findViewById(R.id.btnContinue).getParent()).getChildAt(0);
        assertEquals(scanning.getString(R.string.request_went_through), ((TextView) message).getText().toString());
        click(scanning, R.id.btnContinue);
        Intent next = shadowOf(scanning).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Exactly these two flags: Continue replaces the whole task with a fresh home screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(scanning.isFinishing());
    }

    @Test
    public void insuresAnotherPhone() {
        signIn("one@example.com");
        // The add screen below refuses this IMEI as already insured for this account, so the home
        // button offers insuring another phone.
        HomeActivity home = start(HomeActivity.class, "490154203237518");
        waitFor(() -> text(home, R.id.btnInsure).equals(home.getString(R.string.insure_another_phone)));
        click(home, R.id.btnInsure);
        waitFor(() -> home.findViewById(R.id.llOtherPhoneSteps) != null);
        // Insuring another phone starts directly at step 1 with an empty IMEI rather than at the
        // personal details.
        assertEquals(1, step(home));
        assertEquals("", text(home, R.id.etImeiNumber));

        AddPhoneActivity add = start(AddPhoneActivity.class);
        waitFor(() -> add.findViewById(R.id.etImeiNumber) != null);
        type(add, R.id.etImeiNumber, "490154203237519");
        type(add, R.id.etPhoneModel, "Pixel 7");
        type(add, R.id.etPhoneNumber, "9171234567");
        type(add, R.id.etCardId, "CARD-1001");
        type(add, R.id.etPin, "1111");
        click(add, R.id.cbTermsAndConditions);
        // 490154203237519 differs from the next value typed only in its last digit, yet it is
        // refused locally with a snackbar, while the next value reaches the server.
        assertEquals(add.getString(R.string.please_enter_valid_imei_number), snackbarOnClick(add, R.id.btnSubmit));
        type(add, R.id.etImeiNumber, "490154203237518");
        click(add, R.id.btnSubmit);
        waitFor(() -> toast() != null);
        assertEquals("This phone is already insured", toast());
        type(add, R.id.etImeiNumber, IMEI);
        click(add, R.id.btnSubmit);
        waitFor(add::isFinishing);
        // RESULT_OK is the answer the policies list uses to trigger its reload.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals(".activities.ScanningActivity", nextScreen(add));
        assertEquals("2", policy(IMEI).get("userId").getAsString());
    }

    @Test
    public void buysOnlineOnlyOncePaid() throws Exception {
        HomeActivity home = insureThisPhone();
        for (int id : new int[] {R.id.etFirstName, R.id.etLastName, R.id.etAddress, R.id.etCity, R.id.etZipCode}) {
            type(home, id, "Ana");
        }
        click(home, R.id.btnNext);
        waitFor(() -> step(home) == 1);
        type(home, R.id.etPhoneNumber, "9171234567");
        click(home, R.id.cbTermsAndConditions);
        // btnDontHave is shown on step 1 and leads to the purchase step for users without a card.
        assertTrue(home.findViewById(R.id.btnDontHave).isShown());
        click(home, R.id.btnDontHave);
        waitFor(() -> step(home) == 2);
        // The 12.99 shown here also goes into the PayPal payment and, once paid, the stored
        // policy.
        assertEquals("Total: USD 12.99", text(home, R.id.tvTotalPrice));
        click(home, R.id.btnPurchase);
        IntentForResult paypal = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(PaymentActivity.class.getName(), paypal.intent.getComponent().getClassName());
        assertEquals(105, paypal.requestCode);
        PayPalPayment payment = paypal.intent.getParcelableExtra(PaymentActivity.EXTRA_PAYMENT);
        assertEquals("12.99", payment.toJSONObject().getString("amount"));

        // PAY-1 was never marked paid on the fake server, so despite RESULT_OK from PayPal the
        // purchase is refused and the screen stays open.
        shadowOf(home).receiveResult(paypal.intent, Activity.RESULT_OK, confirmation(payment, "PAY-1"));
        waitFor(() -> toast() != null);
        assertEquals("Payment not completed", toast());
        assertFalse(home.isFinishing());
        // Marking PAY-2 paid first lets the second confirmation pass the server check and complete
        // the purchase.
        server.markPaid("PAY-2");
        shadowOf(home).receiveResult(paypal.intent, Activity.RESULT_OK, confirmation(payment, "PAY-2"));
        waitFor(home::isFinishing);
        assertEquals(".activities.ScanningActivity", nextScreen(home));
        assertEquals("12.99", policy(IMEI).get("transactionAmount").getAsString());
    }

    @Test
    public void countryPickerReturnsPickedCountry() {
        HomeActivity home = insureThisPhone();
        click(home, R.id.tvChangeCountry);
        IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        // The picker is opened for a result with the current country, PH by default, as a
        // Serializable extra.
        assertEquals("PH", ((Country) picker.intent.getSerializableExtra("COUNTRY_OBJECT")).getCountryCode());

        CountryListActivity list = start(CountryListActivity.class, picker.intent);
        RecyclerView rows = list.findViewById(R.id.rvCountries);
        // The fake data has three countries; the first row, the current PH, is ticked and the
        // second is not.
        waitFor(() -> rows.getChildCount() == 3);
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.ivTick).getVisibility());
        assertEquals(View.INVISIBLE, rows.getChildAt(1).findViewById(R.id.ivTick).getVisibility());
        // Picking a row returns at once: the picker finishes with RESULT_OK.
        rows.getChildAt(1).performClick();
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());

        // The picker's result intent is handed back to home as if the system delivered it, and
        // home updates its name, dialing code and flag.
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals("Japan", text(home, R.id.tvCountryName));
        assertEquals("+81", text(home, R.id.txtCountry));
        ImageView flag = home.findViewById(R.id.ivFlag);
        assertEquals(R.drawable.jp, shadowOf(flag.getDrawable()).getCreatedFromResId());
    }

    /** From Android 10 an ordinary app is refused the IMEI. */
    @Implements(TelephonyManager.class)
    public static class Android10Telephony extends ShadowTelephonyManager {
        @Implementation
        @Override
        protected String getImei() {
            throw new SecurityException("The user does not meet the requirements to access device identifiers");
        }
    }

    @Test
    @Config(shadows = Android10Telephony.class)
    public void imeiIsTypedWhereTheDeviceRefusesIt() {
        signIn("one@example.com");
        HomeActivity home = start(HomeActivity.class);
        waitFor(() -> text(home, R.id.btnInsure).equals(home.getString(R.string.insure_this_phone_now)));
        click(home, R.id.btnInsure);
        waitFor(() -> home.findViewById(R.id.viewFlipper) != null);
        // When getImei throws, the IMEI field is left empty and enabled for typing, the reverse of
        // the card test, where it is prefilled and disabled.
        assertEquals("", text(home, R.id.etImeiNumber));
        assertTrue(home.findViewById(R.id.etImeiNumber).isEnabled());
        // RenewActivity is only started here, so this line passes as long as it starts without
        // throwing under the same shadow.
        start(RenewActivity.class);
    }

    @Test
    public void leavingBeforeTheCardCheckFails() {
        signIn("one@example.com");
        HomeActivity home = start(HomeActivity.class, "490154203237518");
        waitFor(() -> text(home, R.id.btnInsure).equals(home.getString(R.string.insure_another_phone)));
        // The next checkCardAvailibility request fails on the fake server.
        server.failNext("checkCardAvailibility");
        boolean[] answered = {false};
        // A one-cell array lets the lambda record the answer; |= keeps it true once any finished
        // request's URL ends with checkCardAvailibility.
        RequestQueue.RequestFinishedListener<Object> listener = r -> answered[0] |= r.getUrl().endsWith("checkCardAvailibility");
        VolleyHelper.getInstance(home).getRequestQueue().addRequestFinishedListener(listener);
        // Clicking insure leads to the card check; the drawer's first entry is then chosen so the
        // fragment is replaced before the failed answer comes back.
        home.findViewById(R.id.btnInsure).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        ((ExpandableListView) home.findViewById(R.id.elvNavigation)).performItemClick(null, 0, 0);
        home.getSupportFragmentManager().executePendingTransactions();
        // Waiting for the failed response makes its handling run after the fragment was left;
        // reaching the end without an exception is the pass condition.
        waitFor(() -> answered[0]);
        // Removes the listener so later requests on the same queue no longer touch this test's
        // array.
        VolleyHelper.getInstance(home).getRequestQueue().removeRequestFinishedListener(listener);
    }

    /**
     * Signs in an account without a policy and passes IMEI, so the button offers insuring this
     * phone; returns once the insure fragment's ViewFlipper exists.
     */
    private static HomeActivity insureThisPhone() {
        signIn("new@example.com");
        HomeActivity home = start(HomeActivity.class, IMEI);
        waitFor(() -> text(home, R.id.btnInsure).equals(home.getString(R.string.insure_this_phone_now)));
        click(home, R.id.btnInsure);
        waitFor(() -> home.findViewById(R.id.viewFlipper) != null);
        return home;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idles the main looper after the click so work the click posted runs before the next
        // assertion.
        ShadowLooper.idleMainLooper();
    }

    private static int step(Activity activity) {
        // Index of the step shown: 0 personal details, 1 phone and card, 2 purchase.
        return ((ViewFlipper) activity.findViewById(R.id.viewFlipper)).getDisplayedChild();
    }

    /**
     * Linear search of the fake server's policies by imeiNo; returns null if none matches, so a
     * caller's get then throws NullPointerException.
     */
    private static JsonObject policy(String imei) {
        for (JsonElement p : server.policies()) {
            if (p.getAsJsonObject().get("imeiNo").getAsString().equals(imei)) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }

    /** PayPal's answer for a payment; PaymentConfirmation is built only from a Parcel. */
    private static Intent confirmation(PayPalPayment payment, String paymentId) {
        // The strings are read back in the order written, so reordering them shifts every field of
        // the created ProofOfPayment.
        Parcel proof = Parcel.obtain();
        for (String s : new String[] {"approved", paymentId, "2026-01-01T00:00:00Z", "sale", "TX-" + paymentId}) {
            proof.writeString(s);
        }
        // Rewinds to the start so createFromParcel reads from the first string instead of past the
        // written data.
        proof.setDataPosition(0);
        Parcel p = Parcel.obtain();
        // An environment string, then the payment, then the proof, all read back in this same
        // order by PaymentConfirmation's creator.
        p.writeString("live");
        p.writeParcelable(payment, 0);
        p.writeParcelable((ProofOfPayment) ProofOfPayment.CREATOR.createFromParcel(proof), 0);
        p.setDataPosition(0);
        PaymentConfirmation c = (PaymentConfirmation) PaymentConfirmation.CREATOR.createFromParcel(p);
        // The confirmation travels under the extra key PaymentActivity uses for its own result.
        return new Intent().putExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION, c);
    }
}
