/*
 * Keeps one shared instance holding the auth headers and a client token, and sends Volley requests
 * to the parcel API and to the Google Directions service. Each public call builds a URL through
 * ApiEnvironment, queues the request through send, and maps the reply or error onto a DataCallback
 * or RegisterCallback: parsed data on success, a message from errorMessage on failure. API
 * requests return the shared headers2 map from getHeaders, and registerUser fills that map with
 * the new sender's token. Route replies are picked apart by the callers of requestRoute, either as
 * a decoded polyline or as a duration.
 */
package com.miradex.shargo.managers;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.miradex.shargo.R;
import com.miradex.shargo.SGSender;
import com.miradex.shargo.custom_classes.SGJsonArrayRequest2;
import com.miradex.shargo.custom_classes.SGJsonObjectRequest;
import com.miradex.shargo.custom_classes.SGServerParser;
import com.miradex.shargo.delivery.DeliveryClient;
import com.miradex.shargo.network.ApiEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide holder of the auth headers and the Braintree client token, and the app's Volley calls
 * to the API and to Google's Directions web service. Every callback runs on the main thread.
 */
public class DataSource {

    private static final String API_URL = "https://api.parcel-service.example";
    private static final String DIRECTIONS_URL = "https://maps.googleapis.com/maps/api/directions/json";

    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static DataSource instance = null;

    /**
     * AuthInterceptor adds them to every Retrofit request; the Volley calls below add them, except
     * registerUser and the Directions requests.
     */
    public HashMap<String, String> headers2 = new HashMap<>();

    public String clientToken;

    /**
     * On failure response is null and message holds the error; on success message is null.
     */
    public interface DataCallback {
        void handleResponse(Boolean success, Object response, String message);
    }

    /**
     * error is null on success.
     */
    public interface RegisterCallback {
        void onRegistered(Boolean success, String error);
    }

    public static DataSource getInstance() {
        if (instance == null) {
            instance = new DataSource();
        }
        return instance;
    }

    public void setHeaders(String authToken, String userId) {
        // put replaces the previous values, so logging in again overwrites the old user's token
        // and id.
        headers2.put("authToken", authToken);
        headers2.put("userId", userId);
    }

    public void clearHeaders() {
        // Afterwards hasHeaders is false and API requests go out without auth headers.
        headers2.clear();
    }

    public boolean hasHeaders() {
        return !headers2.isEmpty();
    }

    /**
     * The delivery is asked for in the role of the stored user.
     */
    public void fetchDelivery(String deliveryId, final DataCallback callback) {
        // The role comes from DataManager at call time, as driver or sender.
        String type = DataManager.getInstance().isDriverLoggedIn() ? "driver" : "sender";
        // deliveryId goes into the query as given, without encoding.
        String url = ApiEnvironment.serverUrl(ApiEnvironment.apiUrl(API_URL) + "/delivers?deliverId=" + deliveryId + "&type=" + type);
        send(new SGJsonObjectRequest(Request.Method.GET, url, null,
                response -> callback.handleResponse(true, SGServerParser.parsePartialDelivery(response), null),
                error -> callback.handleResponse(false, null, errorMessage(error))) {
            // Returns the live map, so the values it holds when Volley reads the headers are sent,
            // not those at construction.
            @Override
            public Map<String, String> getHeaders() {
                return headers2;
            }
        });
    }

    public void fetchActiveDeliveries(final DataCallback callback) {
        String url = ApiEnvironment.serverUrl(ApiEnvironment.apiUrl(API_URL) + "/drivers/delivers/activeDelivers");
        send(new SGJsonArrayRequest2(Request.Method.GET, url, null,
                response -> callback.handleResponse(true, SGServerParser.parseDeliveriesArray(response), null),
                error -> callback.handleResponse(false, null, errorMessage(error))) {
            @Override
            public Map<String, String> getHeaders() {
                return headers2;
            }
        });
    }

    public void fetchPromotions(final DataCallback callback) {
        String url = ApiEnvironment.serverUrl(ApiEnvironment.apiUrl(API_URL) + "/senders/promotions");
        send(new SGJsonArrayRequest2(Request.Method.GET, url, null,
                response -> callback.handleResponse(true, SGServerParser.parsePromotions(response), null),
                error -> callback.handleResponse(false, null, errorMessage(error))) {
            @Override
            public Map<String, String> getHeaders() {
                return headers2;
            }
        });
    }

    /**
     * Creates the sender. The reply is the new sender, who is then stored as the logged-in user and
     * whose token is used from the next request on.
     */
    public void registerUser(String firstName, String lastName, String email, String password, String phone,
                             String facebookId, String profileImageData, final RegisterCallback callback) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("firstName", firstName);
        body.put("lastName", lastName);
        body.put("email", email);
        body.put("password", password);
        body.put("phone", phone);
        body.put("facebookId", facebookId);
        body.put("profileImageData", profileImageData);
        String url = ApiEnvironment.serverUrl(ApiEnvironment.apiUrl(API_URL) + "/senders");
        // No getHeaders override here, so this request carries no auth headers.
        send(new SGJsonObjectRequest(Request.Method.POST, url, new JSONObject(body), response -> {
            SGSender sender = new Gson().fromJson(response.toString(), SGSender.class);
            // Clearing first leaves the new sender as the only one stored.
            DataManager.getInstance().senderDao.deleteAll();
            DataManager.getInstance().senderDao.insertOrReplace(sender);
            // From here on every API request sends the new sender's token and id.
            setHeaders(sender.getAuthToken(), sender.getUserId());
            callback.onRegistered(true, null);
        }, error -> callback.onRegistered(false, errorMessage(error))));
    }

    /**
     * On success the response is the route as a List of LatLng.
     */
    public void fetchDirections(LatLng origin, LatLng destination, final DataCallback callback) {
        requestRoute(origin, destination, response -> {
            try {
                // Only the first route is read; a reply with no routes throws JSONException and is
                // reported as a failure.
                String points = response.getJSONArray("routes").getJSONObject(0)
                        .getJSONObject("overview_polyline").getString("points");
                callback.handleResponse(true, decodePolyline(points), null);
            } catch (JSONException e) {
                callback.handleResponse(false, null, e.getMessage());
            }
        }, callback);
    }

    /**
     * On success the response is the driving time in whole minutes, as an Integer.
     */
    public void getEtaMinutes(LatLng origin, LatLng destination, final DataCallback callback) {
        requestRoute(origin, destination, response -> {
            try {
                int seconds = response.getJSONArray("routes").getJSONObject(0).getJSONArray("legs")
                        .getJSONObject(0).getJSONObject("duration").getInt("value");
                // Integer division drops the remainder: 150 seconds gives 2 minutes, 59 seconds
                // gives 0.
                callback.handleResponse(true, seconds / 60, null);
            } catch (JSONException e) {
                callback.handleResponse(false, null, e.getMessage());
            }
        }, callback);
    }

    private void requestRoute(LatLng origin, LatLng destination, Response.Listener<JSONObject> listener,
                              final DataCallback callback) {
        // Coordinates go in as plain decimals, and the API key is read from the string resources
        // on every call.
        String url = ApiEnvironment.serverUrl(DIRECTIONS_URL + "?origin=" + origin.latitude + "," + origin.longitude
                + "&destination=" + destination.latitude + "," + destination.longitude
                + "&key=" + SGAppDelegate.getAppContext().getString(R.string.google_api_key));
        // Success goes straight to the caller's listener; errors are turned into a message here.
        send(new SGJsonObjectRequest(Request.Method.GET, url, null, listener,
                error -> callback.handleResponse(false, null, errorMessage(error))));
    }

    private void send(Request<?> request) {
        // All requests go on the queue VolleyManager returns.
        VolleyManager.getInstance().getRequestQueue().add(request);
    }

    /**
     * A reply from the server is read as {errorCode, message, key}; no reply at all gives the
     * connection message.
     */
    private static String errorMessage(VolleyError error) {
        // No networkResponse means the server never answered, for example after a timeout or with
        // no connection.
        if (error.networkResponse == null) {
            return DeliveryClient.Companion.networkErrorMessage(error);
        }
        // The body bytes are decoded with the platform default charset before parsing.
        return DeliveryClient.Companion.parseError(new String(error.networkResponse.data)).getMessage();
    }

    /**
     * Decodes Google's encoded polyline format: per point, the latitude and longitude changes as
     * zigzag-encoded integers of 1e-5 degrees in 5-bit groups.
     */
    private static List<LatLng> decodePolyline(String encoded) {
        List<LatLng> points = new ArrayList<>();
        // index walks the string across all points; coordinates keeps the running latitude and
        // longitude, since each point stores only its change from the last.
        int index = 0;
        int[] coordinates = new int[2];
        while (index < encoded.length()) {
            for (int k = 0; k < 2; k++) {
                int shift = 0;
                int result = 0;
                int b;
                do {
                    // Each character carries 5 data bits after subtracting 63; a value of 0x20 or
                    // more means another group follows.
                    b = encoded.charAt(index++) - 63;
                    // Groups arrive low bits first, so each one is shifted 5 bits further left.
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // Zigzag undo: result 4 gives +2, result 5 gives ~2 = -3, so odd values are
                // negative.
                coordinates[k] += (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            // Dividing by 1e5 gives degrees: a running total of 3850000 becomes 38.5.
            points.add(new LatLng(coordinates[0] / 1e5, coordinates[1] / 1e5));
        }
        return points;
    }
}
