// Stand-in for the Places SDK's Places: its client predicts and fetches places from the address
// list shipped in stubs/resources/addresses.json (id, name, address, lat, lng), not from Google.
// A prediction is every address whose name and address hold all the words of the query
// (ignoring case and accents).
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class Places {

    private Places() {
    }

    /** The address list needs no API key. */
    public static void initialize(Context context, String apiKey) {
    }

    /**
     * Works without a prior initialize call, unlike the Places SDK, which throws
     * IllegalStateException when Places is not initialized.
     */
    public static PlacesClient createClient(Context context) {
        return new AddressListClient(readAddresses());
    }

    private static JSONArray readAddresses() {
        try (InputStream in = Places.class.getResourceAsStream("/addresses.json")) {
            return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read addresses.json", e);
        }
    }

    private static String plain(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    private static final class AddressListClient implements PlacesClient {

        private final JSONArray addresses;

        AddressListClient(JSONArray addresses) {
            this.addresses = addresses;
        }

        @Override
        public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
            List<AutocompletePrediction> predictions = new ArrayList<>();
            for (int i = 0; i < addresses.length(); i++) {
                JSONObject entry = addresses.optJSONObject(i);
                String name = entry.optString("name");
                String address = entry.optString("address");
                String text = plain(name + " " + address);
                boolean matches = true;
                for (String word : plain(request.getQuery()).split("[\\s,]+")) {
                    matches &= text.contains(word);
                }
                if (matches) {
                    predictions.add(AutocompletePrediction.builder(entry.optString("id"))
                            .setFullText(address.startsWith(name) ? address : name + ", " + address)
                            .build());
                }
            }
            // The returned Task is already complete, whereas the Places SDK completes it later,
            // after a network request.
            return Tasks.forResult(FindAutocompletePredictionsResponse.newInstance(predictions));
        }

        @Override
        public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
            for (int i = 0; i < addresses.length(); i++) {
                JSONObject entry = addresses.optJSONObject(i);
                if (entry.optString("id").equals(request.getPlaceId())) {
                    // Only the name and position are set, whatever fields the request lists,
                    // whereas the SDK fills just the fields asked for.
                    Place place = Place.builder()
                            .setName(entry.optString("name"))
                            .setLatLng(new LatLng(entry.optDouble("lat"), entry.optDouble("lng")))
                            .build();
                    return Tasks.forResult(FetchPlaceResponse.newInstance(place));
                }
            }
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR, "No place " + request.getPlaceId())));
        }
    }
}
