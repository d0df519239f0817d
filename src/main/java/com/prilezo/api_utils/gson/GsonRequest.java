/*
 * Sends a request with a JSON body through Volley and parses the reply with Gson into an instance
 * of the given class. The public constructor wraps a ResultListener in Volley's success and error
 * listeners. parseNetworkResponse decodes the bytes and parses them, and Volley then hands the
 * result to deliverResponse or, for any error, to the error listener.
 */
package com.prilezo.api_utils.gson;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GsonRequest<T> extends JsonRequest<T> {

    private final Response.Listener<T> listener;
    private Gson gson = new Gson();
    private final Class<T> clazz;
    private final Map<String, String> headers = new HashMap<>();

    private GsonRequest(int method, String url, String requestBody, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
        // Timeout of 62500 ms with one retry. A multiplier of 1.0 makes Volley add the whole
        // current timeout before retrying, so the first try waits 62.5 s and the retry 125 s.
        setRetryPolicy(new DefaultRetryPolicy(62500, 1, 1.0f));
        this.clazz = clazz;
        this.listener = listener;
        // Each call goes to the network instead of being answered from Volley's stored responses.
        setShouldCache(false);
    }

    public GsonRequest(int method, String url, JSONObject jsonObject, final Class<T> clazz, final ResultListener<T> resultListener) {
        this(method, url, jsonObject == null ? null : jsonObject.toString(), clazz,
                new Response.Listener<T>() {
                    @Override
                    public void onResponse(T response) {

                        // A null parsed result (an empty body or a JSON null) is reported as a
                        // failure.
                        if (response != null) {

                            Log.e("Response String====>", response.toString());
                            Log.e("Server Response====>", new Gson().toJson(response));
                            resultListener.success(response);
                        } else {
                            resultListener.failure(new ParseError());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors, HTTP errors and the ParseErrors returned by
                        // parseNetworkResponse all end up here.
                        resultListener.failure(error);
                    }
                });
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, and is UTF-8, JSON's own, when the
            // header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            // The parsed object may be null. It becomes the success result that Volley later
            // passes to deliverResponse.
            return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            // Both kinds of failure are wrapped in ParseError, so the caller's failure callback
            // gets a single error type for unreadable replies.
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The same map is returned on every call. put replaces the single Content-Type entry, so
        // repeated calls don't make the map grow.
        headers.put("Content-Type", "application/json; charset=" + PROTOCOL_CHARSET);
        Log.d("Headers :", headers.toString());
        return headers;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
