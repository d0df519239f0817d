/*
 * Builds and queues every network call for the insurance backend through Volley. Each public
 * static method fills a JSONObject with the endpoint's fields plus a key from Common.getMd5Key
 * over method-specific input. It then passes the object, the response class and the listener to
 * addRequest, which wraps them in a GsonRequest and adds it to the shared queue. Results reach the
 * caller only through the ResultListener. Many methods read the signed-in user from Prefs, so user
 * details must be stored before they are called.
 */
package com.prilezo.api_utils;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.prilezo.api_utils.gson.GsonRequest;
import com.prilezo.api_utils.gson.ResultListener;
import com.prilezo.api_utils.gson.VolleyHelper;
import com.prilezo.api_utils.models.Policy;
import com.prilezo.api_utils.models.StatusMessage;
import com.prilezo.api_utils.models.UserDetails;
import com.prilezo.api_utils.response.CardAvailabilityResponse;
import com.prilezo.api_utils.response.CountryResponse;
import com.prilezo.api_utils.response.FeaturedProductsResponse;
import com.prilezo.api_utils.response.PlanCostResponse;
import com.prilezo.api_utils.response.PoliciesResponse;
import com.prilezo.api_utils.response.PolicyDetailsResponse;
import com.prilezo.api_utils.response.RegisterResponse;
import com.prilezo.utils.Common;
import com.prilezo.utils.Constants;
import com.prilezo.utils.MyApplication;
import com.prilezo.utils.Prefs;

import org.json.JSONException;
import org.json.JSONObject;

public class DataManager {
    private static final String TAG = DataManager.class.getSimpleName();
    private static final String APP_PLATFORM = "android";
    private static final String APP_VERSION = "3.2";
    /**
     * Read once when the class loads, with the prilezo.base_url system property overriding the
     * built-in default. The value must end with a slash, because URLs appends each path to it
     * directly.
     */
    private static final String BASE_URL = System.getProperty("prilezo.base_url", "https://insurance-api.example/v2/api/");

    /**
     * Every request goes through here onto the shared queue from VolleyHelper, built with
     * MyApplication.getInstance(). GET endpoints pass null parameters.
     */
    private static <T> void addRequest(int method, String url, JSONObject parameters, Class<T> responseClass, ResultListener<T> resultListener) {
        Log.d(TAG, "Url : " + url);
        RequestQueue requestQueue = VolleyHelper.getInstance(MyApplication.getInstance()).getRequestQueue();

        GsonRequest<T> request = new GsonRequest<>(method, url, parameters, responseClass, resultListener);
        // Response caching is turned off so each call reaches the server instead of being answered
        // from the Volley cache.
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    public static void getCountryList(ResultListener<CountryResponse> resultListener) {
        addRequest(Request.Method.GET, URLs.GET_COUNTRY.toString(), null, CountryResponse.class, resultListener);
    }

    /**
     * Sends the sign-up fields together with platform and version. The key is getMd5Key over email
     * followed by password: email x and password y give getMd5Key("xy"). A JSONException from any
     * put is only printed, and the request is still sent with the fields added so far.
     */
    public static void register(String email, String password, String countryId, String languageCode, ResultListener<RegisterResponse> resultListener) {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("email", email);
            parameters.put("password", password);
            parameters.put("countryId", countryId);
            parameters.put("languageCode", languageCode);
            parameters.put("appPlatform", APP_PLATFORM);
            parameters.put("appVersion", APP_VERSION);
            parameters.put("key", Common.getMd5Key(email + password));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addRequest(Request.Method.POST, URLs.REGISTER_V3.toString(), parameters, RegisterResponse.class, resultListener);
    }

    /**
     * Signed the same way as register, over email plus password, but posts only credentials,
     * platform and version and parses a RegisterResponse.
     */
    public static void login(String email, String password, ResultListener<RegisterResponse> resultListener) {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("email", email);
            parameters.put("password", password);
            parameters.put("appPlatform", APP_PLATFORM);
            parameters.put("appVersion", APP_VERSION);
            parameters.put("key", Common.getMd5Key(email + password));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addRequest(Request.Method.POST, URLs.LOGIN.toString(), parameters, RegisterResponse.class, resultListener);
    }

    /**
     * Reads the stored user id from Prefs, so user details must already be saved; that id alone is
     * the key input.
     */
    public static void getUserProfile(ResultListener<RegisterResponse> resultListener) {
        JSONObject parameters = new JSONObject();
        try {
            String userId = Prefs.getUserDetails().getUserId();
            parameters.put("userId", userId);
            parameters.put("key", Common.getMd5Key(userId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addRequest(Request.Method.POST, URLs.GET_USER_PROFILE.toString(), parameters, RegisterResponse.class, resultListener);
    }

    /**
     * Posts to the forgotPassword path, with the key taken over the email alone.
     */
    public static void resetPassword(String email, ResultListener<StatusMessage> resultListener) {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("email", email);
            parameters.put("key", Common.getMd5Key(email));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addRequest(Request.Method.POST, URLs.RESET_PASSWORD.toString(), parameters, StatusMessage.class, resultListener);
    }

    /**
     * The active argument is passed through unchanged as a string; the stored user id is both a
     * field and the key input.
     */
    public static void getUserPolicies(String active, ResultListener<PoliciesResponse> resultListener) {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("userId", Prefs.getUserDetails().getUserId());
            parameters.put("active", active);
            parameters.put("key", Common.getMd5Key(Prefs.getUserDetails().getUserId()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addRequest(Request.Method.POST, URLs.GET_USER_POLICIES.toString(), parameters, PoliciesResponse.class, resultListener);
    }

    /**
     * Looks a policy up by userDeviceId, which is also the only key input.
     */
    public static void getPolicyDetails(String userDeviceId, ResultListener<PolicyDetailsResponse> resultListener) {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("userDeviceId", userDeviceId);
            parameters.put("key", Common.getMd5Key(userDeviceId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addRequest(Request.Method.POST, URLs.GET_POLICY_DETAILS.toString(), parameters, PolicyDetailsResponse.class, resultListener);
    }

    /**
     * Sends the edited profile fields from the given UserDetails but takes userId from the stored
     * details, so the signed-in user's profile is changed whatever id the argument carries. The
     * key is over that stored id.
     */
    public static void updateProfile(UserDetails userDetails, ResultListener<StatusMessage> resultListener) {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("userId", Prefs.getUserDetails().getUserId());
            parameters.put("firstName", userDetails.getFirstName());
            parameters.put("middleName", userDetails.getMiddleName());
            parameters.put("lastName", userDetails.getLastName());
            parameters.put("email", userDetails.getEmail());
            parameters.put("city", userDetails.getCity());
            parameters.put("address", userDetails.getAddress());
            parameters.put("zipcode", userDetails.getZipCode());
            parameters.put("key", Common.getMd5Key(Prefs.getUserDetails().getUserId()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addRequest(Request.Method.POST, URLs.UPDATE_PROFILE.toString(), parameters, StatusMessage.class, resultListener);
    }

    /**
     * The key is over the stored user id followed by the new password, not the old one.
     */
    public static void changePassword(String oldPassword, String newPassword, ResultListener<StatusMessage> resultListener) {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("userId", Prefs.getUserDetails().getUserId());
            parameters.put("oldPassword", oldPassword);
            parameters.put("newPassword", newPassword);
            parameters.put("key", Common.getMd5Key(Prefs.getUserDetails().getUserId() + newPassword));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addRequest(Request.Method.POST, URLs.CHANGE_PASSWORD.toString(), parameters, StatusMessage.class, resultListener);
    }

    /**
     * The message travels under the field name comment, and only the subject feeds the key.
     */
    public static void claimInsurance(String userDeviceId, String subject, String message, ResultListener<StatusMessage> resultListener) {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("userDeviceId", userDeviceId);
            parameters.put("subject", subject);
            parameters.put("comment", message);
            parameters.put("key", Common.getMd5Key(subject));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addRequest(Request.Method.POST, URLs.CLAIM_INSURANCE.toString(), parameters, StatusMessage.class, resultListener);
    }

    /**
     * The sender email comes from the stored user details rather than an argument, and it is also
     * the key input.
     */
    public static void contactUs(String subject, String message, ResultListener<StatusMessage> resultListener) {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("email", Prefs.getUserDetails().getEmail());
            parameters.put("subject", subject);
            parameters.put("message", message);
            parameters.put("key", Common.getMd5Key(Prefs.getUserDetails().getEmail()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addRequest(Request.Method.POST, URLs.CONTACT_US.toString(), parameters, StatusMessage.class, resultListener);
    }

    /**
     * The key is over an empty string, and the language code stored in Prefs is sent under the
     * field name langueage_code.
     */
    public static void getProducts(ResultListener<FeaturedProductsResponse> resultListener) {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("key", Common.getMd5Key(""));
            parameters.put("langueage_code", Prefs.getLanguageCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addRequest(Request.Method.POST, URLs.GET_PRODUCTS.toString(), parameters, FeaturedProductsResponse.class, resultListener);
    }

    /**
     * The body carries only a key over an empty string.
     */
    public static void checkCardAvailability(ResultListener<CardAvailabilityResponse> resultListener) {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("key", Common.getMd5Key(""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addRequest(Request.Method.POST, URLs.CHECK_CARD_AVAILABILITY.toString(), parameters, CardAvailabilityResponse.class, resultListener);
    }

    /**
     * Builds the purchase request from the Policy. middleName is left out when it is empty or
     * null, since TextUtils.isEmpty treats both as empty. The method string is compared with the
     * payment gateway constant, ignoring case. On a match it sends transaction id and amount and
     * signs userId plus transactionId; any other value sends cardId and pinNo and signs userId
     * plus cardId. Platform and version are added after the branch.
     */
    public static void insurePhone(Policy policy, String method, ResultListener<StatusMessage> resultListener) {
        JSONObject parameters = new JSONObject();
        try {
            String userId = Prefs.getUserDetails().getUserId();
            parameters.put("userId", userId);
            parameters.put("firstName", policy.getFirstName());
            if (!TextUtils.isEmpty(policy.getMiddleName())) {
                parameters.put("middleName", policy.getMiddleName());
            }
            parameters.put("lastName", policy.getLastName());
            parameters.put("city", policy.getCity());
            parameters.put("address", policy.getAddress());
            parameters.put("zipcode", policy.getZipcode());
            parameters.put("countryCode", policy.getCountryCode());
            parameters.put("imeiNo", policy.getImeiNo());
            parameters.put("phoneModel", policy.getPhoneModel());
            parameters.put("phone", policy.getPhone());
            parameters.put("method", method);
            if (method.equalsIgnoreCase(Constants.PAYMENT_METHODS.PAYMENT_GATEWAY.toString())) {
                parameters.put("transactionId", policy.getTransactionId());
                parameters.put("transactionAmount", policy.getTransactionAmount());
                parameters.put("key", Common.getMd5Key(userId + policy.getTransactionId()));
            } else {
                parameters.put("cardId", policy.getCardId());
                parameters.put("pinNo", policy.getPin());
                parameters.put("key", Common.getMd5Key(userId + policy.getCardId()));
            }
            parameters.put("appPlatform", APP_PLATFORM);
            parameters.put("appVersion", APP_VERSION);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addRequest(Request.Method.POST, URLs.INSURE_PHONE.toString(), parameters, StatusMessage.class, resultListener);
    }

    /**
     * Both the field and the key input are the IMEI number.
     */
    public static void checkInsuranceByImeiNumber(String imeiNo, ResultListener<StatusMessage> resultListener) {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("imeiNo", imeiNo);
            parameters.put("key", Common.getMd5Key(imeiNo));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addRequest(Request.Method.POST, URLs.CHECK_INSURANCE_BY_IMEI.toString(), parameters, StatusMessage.class, resultListener);
    }

    /**
     * A GET with no body, like getCountryList, sent to the getInsuranceAmount path.
     */
    public static void checkInsuranceAmount(ResultListener<PlanCostResponse> resultListener) {
        addRequest(Request.Method.GET, URLs.CHECK_INSURANCE_AMOUNT.toString(), null, PlanCostResponse.class, resultListener);
    }

    /**
     * Sends this build's platform and APP_VERSION with the key over the version string alone, so
     * changing APP_VERSION changes both the reported version and the key.
     */
    public static void checkVersion(ResultListener<StatusMessage> resultListener) {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("appPlatform", APP_PLATFORM);
            parameters.put("appVersion", APP_VERSION);
            parameters.put("key", Common.getMd5Key(APP_VERSION));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addRequest(Request.Method.POST, URLs.CHECK_VERSION.toString(), parameters, StatusMessage.class, resultListener);
    }

    /**
     * Renews by IMEI with card id and PIN, keyed over cardId followed by pin; userId comes from
     * the stored user details.
     */
    public static void renewInsurance(Policy policy, String method, ResultListener<StatusMessage> resultListener) {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("userId", Prefs.getUserDetails().getUserId());
            parameters.put("imeiNo", policy.getImeiNo());
            parameters.put("cardId", policy.getCardId());
            parameters.put("pinNo", policy.getPin());
            parameters.put("key", Common.getMd5Key(policy.getCardId() + policy.getPin()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addRequest(Request.Method.POST, URLs.RENEW_INSURANCE.toString(), parameters, StatusMessage.class, resultListener);
    }

    /**
     * Maps each endpoint to its server path, and toString is what the request methods call to get
     * the full address: LOGIN gives BASE_URL followed by login. Constant names and paths differ in
     * places, such as RESET_PASSWORD for forgotPassword and GET_USER_POLICIES for
     * getUserDeviceList.
     */
    private enum URLs {
        GET_COUNTRY("getCountry"),
        REGISTER_V3("registerV3"),
        LOGIN("login"),
        RESET_PASSWORD("forgotPassword"),
        GET_USER_POLICIES("getUserDeviceList"),
        GET_POLICY_DETAILS("getPolicyDetails"),
        UPDATE_PROFILE("updateUserProfile"),
        CHANGE_PASSWORD("changePassword"),
        CLAIM_INSURANCE("claimInsurance"),
        CONTACT_US("contactUs"),
        GET_PRODUCTS("getProduct"),
        GET_USER_PROFILE("getUserProfile"),
        CHECK_CARD_AVAILABILITY("checkCardAvailibility"),
        INSURE_PHONE("insurePhone"),
        CHECK_INSURANCE_BY_IMEI("checkInsuranceByImei"),
        CHECK_INSURANCE_AMOUNT("getInsuranceAmount"),
        CHECK_VERSION("checkVersion"),
        RENEW_INSURANCE("renewInsurance");
        /**
         * Path relative to BASE_URL, fixed for each constant.
         */
        private final String text;

        URLs(final String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return BASE_URL + text;
        }
    }
}
