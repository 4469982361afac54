/*
 * Volley JSON-object request whose two constructors both turn caching off and set a 60-second
 * timeout with one retry after the superclass is built.
 */
package com.miradex.shargo.custom_classes;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public class SGJsonObjectRequest extends JsonObjectRequest {

    public SGJsonObjectRequest(int method, String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Without a body argument, an empty JSON object is passed as the body rather than none.
        super(method, url, new JSONObject(), listener, errorListener);

        this.customizeRequestsForShargo();
    }

    public SGJsonObjectRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
                               Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);

        this.customizeRequestsForShargo();
    }

    private void customizeRequestsForShargo() {
        this.setShouldCache(false);
        this.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
    }
}
