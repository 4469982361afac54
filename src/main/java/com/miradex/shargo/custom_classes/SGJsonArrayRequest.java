/*
 * Volley JSON-array request that supplies an empty JSON array as its body, skips the response
 * cache and allows one retry; with multiplier 1 Volley adds the timeout to itself, so the first
 * attempt waits 60 s and the retry 120 s.
 */
package com.miradex.shargo.custom_classes;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONArray;

public class SGJsonArrayRequest extends JsonArrayRequest {

    public SGJsonArrayRequest(int method, String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(method, url, new JSONArray(), listener, errorListener);
        this.customizeRequestsForShargo();
    }

    private void customizeRequestsForShargo() {
        this.setShouldCache(false);
        this.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
    }
}
