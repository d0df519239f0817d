/*
 * Callback pair that receives either a parsed result or a Volley error.
 */
package com.prilezo.api_utils.gson;

import com.android.volley.VolleyError;

public interface ResultListener<T> {
    void success(T response);

    void failure(VolleyError error);
}
