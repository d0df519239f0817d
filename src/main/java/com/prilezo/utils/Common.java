/*
 * Static helpers that the screens call directly, with no state shared between them. showError
 * turns a Volley failure into a toast, taking the server's JSON message when a reply body exists.
 * isOnline reads the active network, and the span helpers underline text and make the support line
 * open a mail app. getMd5Key hashes a value into the request key. The rest size dialogs, look up
 * drawables by name, lock or unlock edit fields and fill the price labels.
 */
package com.prilezo.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.prilezo.R;

import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helpers shared by the screens: messages, spans, dialogs, the request key and connectivity.
 */
public class Common {

    public static void showLongSnackBar(LinearLayout snackBarContainer, String message) {
        Snackbar.make(snackBarContainer, message, Snackbar.LENGTH_LONG).show();
    }

    public static void showShortToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the message of the server's error reply, or the offline text when no reply came.
     */
    public static void showError(Context context, VolleyError error) {
        // Starts as the offline text, which stays when there is no reply body or the body has no
        // readable message.
        String message = context.getString(R.string.not_connected_to_internet);
        if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
            try {
                // The body is read as UTF-8 JSON; a body that is not JSON or lacks "message"
                // throws here, is printed, and leaves the offline text in place.
                message = new JSONObject(new String(error.networkResponse.data, StandardCharsets.UTF_8)).getString("message");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        showShortToast(context, message);
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result means no active network, which counts as offline; a network that exists
        // but is not connected is offline too.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void setUnderlineSpan(String message, TextView textView) {
        SpannableString spannableString = new SpannableString(message);
        // The span runs from 0 to the full length, so the whole message is underlined.
        spannableString.setSpan(new UnderlineSpan(), 0, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    /**
     * Underlines the support address in the text view and lets a tap write to it.
     */
    public static void setSupportTextViewSpan(final Context context, TextView textView) {
        final String email = context.getString(R.string.support_email);
        // The same address goes into the shown text and the mailto link below, so the two always
        // agree.
        setUnderlineSpan(context.getString(R.string.contact_support, email), textView);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto: URI asks for an app that writes mail to that
                // address.
                context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
            }
        });
    }

    public static WindowManager.LayoutParams getLayoutParamsForDialog(Dialog dialog) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // copyFrom keeps the window's current attributes, so only width and height differ; the
        // returned copy takes effect only once set back on the window.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        return layoutParams;
    }

    /**
     * Lower-case hex MD5 of the value, sent as every request's key.
     */
    public static String getMd5Key(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            // Signum 1 reads the 16 digest bytes as a positive number, and %032x pads with zeros
            // to 32 hex digits, so a digest beginning with a zero byte still yields a full
            // 32-character key.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required algorithm on Java platforms, so this path is not expected; it is
            // rethrown unchecked so callers need no catch.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The drawable with that name, or 0 when there is none.
     */
    public static int getDrawable(Context context, String name) {
        // getIdentifier looks the name up among this package's drawables and gives 0 when none
        // matches, so callers must check for 0 before using the id.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static void disableOrEnableEditText(Context context, EditText editText, boolean enable) {
        // Enabled and both focus flags change together, so a locked field cannot be typed into or
        // focused; text colour is the only cue, black when editable and grey when locked.
        editText.setEnabled(enable);
        editText.setFocusable(enable);
        editText.setFocusableInTouchMode(enable);
        editText.setTextColor(enable ? Color.BLACK : Color.GRAY);
    }

    public static void setPurchaseDetailsAndTotalPrice(TextView tvPurchaseDetails, TextView tvTotalPrice, String planCost) {
        Context context = tvPurchaseDetails.getContext();
        // Both labels format the same cost string into their own resource text, using the view's
        // context.
        tvPurchaseDetails.setText(context.getString(R.string.purchase_details, planCost));
        tvTotalPrice.setText(context.getString(R.string.total_price, planCost));
    }
}
