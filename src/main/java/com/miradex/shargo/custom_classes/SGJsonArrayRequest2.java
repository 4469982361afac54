/*
 * Volley request that sends an optional JSON object body and parses the response as a JSON array,
 * with caching off, a 60-second timeout and one retry.
 */
package com.miradex.shargo.custom_classes;

import com.android.volley.NetworkResponse;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SGJsonArrayRequest2 extends JsonRequest<JSONArray> {
    public SGJsonArrayRequest2(int method, String url, JSONObject jsonRequest, Response.Listener<JSONArray> listener,
                              Response.ErrorListener errorListener) {
        // A null object becomes a null body string rather than the text of an empty object.
        super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener, errorListener);
        this.customizeRequestsForShargo();
    }

    private void customizeRequestsForShargo() {
        this.setShouldCache(false);
        this.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes with the charset named in the Content-Type header, falling back to UTF-8
            // when none is given.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            return Response.success(new JSONArray(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset or invalid JSON becomes a ParseError, which Volley delivers
            // to the error listener instead of the success listener.
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }
}
