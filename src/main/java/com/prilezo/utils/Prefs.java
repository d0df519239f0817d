package com.prilezo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.prilezo.api_utils.models.UserDetails;

/**
 * Saved settings: the signed-in user's details (as JSON) and the app language.
 */
public class Prefs {
    private static final String USER_DETAILS = "USER_DETAILS";
    private static final String LANGUAGE_CODE = "LANGUAGE_CODE";
    private static final String LANGUAGE = "LANGUAGE";

    private static SharedPreferences getPreferences() {
        return MyApplication.getInstance().getSharedPreferences("prilezo", Context.MODE_PRIVATE);
    }

    public static void saveUserDetails(UserDetails userDetails) {
        getPreferences().edit().putString(USER_DETAILS, new Gson().toJson(userDetails)).apply();
    }

    /**
     * Null when no user is signed in.
     */
    public static UserDetails getUserDetails() {
        return new Gson().fromJson(getPreferences().getString(USER_DETAILS, null), UserDetails.class);
    }

    /**
     * Never null: "en" until a language is saved.
     */
    public static String getLanguageCode() {
        return getPreferences().getString(LANGUAGE_CODE, "en");
    }

    public static void setLanguageCode(String languageCode) {
        getPreferences().edit().putString(LANGUAGE_CODE, languageCode).apply();
    }

    public static void setLanguage(String language) {
        getPreferences().edit().putString(LANGUAGE, language).apply();
    }
}
