/*
 * Lets the sender pick a pickup or dropoff address by typing, by tapping a place suggestion or
 * saved location, or by using the device's current position, then adding optional comments and
 * confirming. Typing runs a debounced Places autocomplete query whose predictions fill
 * LocationListAdapter. A tapped row is turned into an SGLocation through a Places fetch, a reverse
 * lookup via LocationApi, or directly for a saved entry, and passed to showLocation. showLocation
 * records the choice, swaps the list for the comments panel and confirm button, and drops a map
 * marker. Confirming sends the location to SGNewPackageA under a key chosen by isPickUp.
 */
package com.miradex.shargo.sender.location;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGButton;
import com.miradex.shargo.custom_classes.SGEditText;
import com.miradex.shargo.custom_classes.SGLocation;
import com.miradex.shargo.managers.DataManager;
import com.miradex.shargo.managers.LocationTracker;
import com.miradex.shargo.managers.SGAppDelegate;
import com.miradex.shargo.network.ApiCallback;
import com.miradex.shargo.network.DeliveryDataSource;
import com.miradex.shargo.network.LocationApi;
import com.miradex.shargo.sender.newpackage.SGNewPackageA;
import com.miradex.shargo.utils.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SGSenderLocationA extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * This supplies loadUserProfile, whose result fills the saved-location rows, and it is
     * assigned from outside through SGSenderLocationInjector.
     */
    DeliveryDataSource dataManager;
    /**
     * useCurrentLocation uses this to turn the device position into an SGLocation, and it is also
     * assigned from outside.
     */
    LocationApi locationService;

    /**
     * This stays null until onMapReady runs, so marker drawing checks it first.
     */
    private GoogleMap map;
    /**
     * Holds the pending autocomplete query, which is replaced on each qualifying keystroke so that
     * only the last one within 500 ms runs.
     */
    private Timer autocompleteTimer;
    /**
     * True between onResume and onPause; asynchronous error callbacks show their dialog only while
     * it is true.
     */
    private boolean isActive;
    /**
     * Read from the "isPickUp" extra, it decides the title, the icons, the marker, the profile
     * request argument and the extra key used on confirm.
     */
    private Boolean isPickUp;
    private PlacesClient placesClient;

    /**
     * The currently chosen location is seeded from the "previousLocation" extra and replaced by
     * showLocation, and the confirm button sends it on.
     */
    private SGLocation location;
    private Context context;

    private LatLngBounds bounds;
    private LocationListAdapter adapter;
    private SGEditText locationEditText;
    private SGEditText commentsEditText;
    private SGButton confirmButton;
    private LinearLayout commentsView;
    private ListView listView;

    ImageView commentsImageView;
    ImageView addressImageView;
    /**
     * Set once the map has finished loading; the camera animation only starts after that.
     */
    private Boolean mapLoaded = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sgsender_location);
        // Injection must happen here, before dataManager and locationService are used further
        // down.
        SGAppDelegate.createAppComponent().inject(this);


        isActive = true;
        context = this;

        // Initialize the SDK
        Places.initialize(this, getResources().getString(R.string.google_api_key));
        // Create a new PlacesClient instance
        placesClient = Places.createClient(this);

        Toolbar toolbar = findViewById(R.id.location_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationIcon(R.drawable.back_arrow_icon);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            isPickUp = b.getBoolean("isPickUp");
            // When no previous location is passed, this stays null and onCreate ends by opening
            // the keyboard on the address field.
            location = (SGLocation) b.getSerializable("previousLocation");

        }

        bounds = DataManager.getInstance().getSender().getCityBounds();

        commentsView = (LinearLayout) findViewById(R.id.commentsView);
        commentsView.setVisibility(View.GONE);

        commentsImageView = (ImageView) findViewById(R.id.commentsImageView);
        addressImageView = (ImageView) findViewById(R.id.addressImageView);

        if (isPickUp) {
            addressImageView.setImageResource(R.drawable.row_address_origin_orange);
        } else {
            addressImageView.setImageResource(R.drawable.row_address_destination_orange);
        }

        commentsImageView.setImageResource(R.drawable.commentsiconorange);
        // Any color filter is cleared so that the tint below starts from the plain drawable.
        commentsImageView.clearColorFilter();


        AppUtils.tintWarmGrey(context, commentsImageView);
        AppUtils.tintWarmGrey(context, addressImageView);

        commentsEditText = (SGEditText) findViewById(R.id.location_comments_edittext);
        commentsEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    commentsEditText.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard using the address field's window token. Returning false
                    // lets the default Done handling run as well.
                    imm.hideSoftInputFromWindow(locationEditText.getWindowToken(), 0);
                }
                return false;
            }
        });


        confirmButton = findViewById(R.id.confirm_location);
        confirmButton.setVisibility(View.GONE);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Comments are copied only when non-empty, so an empty field keeps whatever
                // comments the location already had.
                if (commentsEditText.length() > 0) {
                    location.setComments(commentsEditText.getText().toString());
                }

                Intent intent = new Intent(SGSenderLocationA.this, SGNewPackageA.class);
                if (isPickUp) {
                    intent.putExtra("pickup", location);
                } else {
                    intent.putExtra("dropoff", location);
                }
                // SGNewPackageA reads the location under "pickup" or "dropoff".
                // FLAG_ACTIVITY_CLEAR_TOP returns to it if it is already in the task, closing the
                // activities above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(commentsEditText.getWindowToken(), 0);
                startActivity(intent);
            }
        });


        final TextView title = (TextView) findViewById(R.id.location_toolbar_title);

        locationEditText = (SGEditText) findViewById(R.id.location_edit_text);

        final Button clearBtn = (Button) findViewById(R.id.clear_text_btn);
        clearBtn.setVisibility(View.INVISIBLE);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Emptying the text fires the text watcher, which also brings back the list and
                // hides the comments panel and confirm button.
                locationEditText.setText("");
                AppUtils.tintDarkGrey(context, addressImageView);
                locationEditText.setTextColor(ContextCompat.getColor(SGSenderLocationA.this, R.color.shargo_dark_grey_color));
                // Removes the marker of the previous choice.
                map.clear();
            }
        });

        locationEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tapping the address field reopens search mode: the list comes back, the comments
                // and confirm button are hidden, and the comments and marker are cleared. The
                // cursor is shown again, since showLocation hides it.
                Button btn = (Button) findViewById(R.id.clear_text_btn);
                btn.setVisibility(View.INVISIBLE);

                AppUtils.tintDarkGrey(context, addressImageView);
                locationEditText.setTextColor(ContextCompat.getColor(SGSenderLocationA.this, R.color.shargo_dark_grey_color));

                listView.setVisibility(View.VISIBLE);
                commentsView.setVisibility(View.GONE);
                confirmButton.setVisibility(View.GONE);

                commentsEditText.setText("");

                map.clear();

                locationEditText.setCursorVisible(true);
            }
        });

        locationEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                Button btn = (Button) findViewById(R.id.clear_text_btn);

                // The clear button is visible only while there is text, and emptying the field
                // also resets the screen to search mode.
                if (s.length() > 0) {
                    btn.setVisibility(View.VISIBLE);
                } else {
                    btn.setVisibility(View.INVISIBLE);

                    listView.setVisibility(View.VISIBLE);
                    commentsView.setVisibility(View.GONE);
                    confirmButton.setVisibility(View.GONE);
                    commentsEditText.setText("");
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable editable) {
                final String text = editable.toString();

                // Update search hints
                if (text.equals("") || text.length() <= 5 && !(text.length() % 2 == 0)) {
                    // Because && binds before ||, predictions are cleared for empty text or for
                    // odd lengths up to 5. Lengths 1, 3 and 5 clear the list, lengths 2 and 4
                    // query, and any length of 6 or more queries.
                    if (autocompleteTimer != null) {
                        autocompleteTimer.cancel();
                    }
                    // The adapter reads this field afresh in each getCount and getView, so
                    // swapping in a new list takes effect on the next refresh.
                    adapter.predictions = new ArrayList<AutocompletePrediction>();
                    adapter.notifyDataSetChanged();
                } else {
                    if (autocompleteTimer != null) {
                        autocompleteTimer.cancel();
                    }
                    // A cancelled Timer cannot be reused, so each keystroke makes a new one, and
                    // the 500 ms delay collapses fast typing into a single request.
                    autocompleteTimer = new Timer();
                    autocompleteTimer.schedule(new TimerTask() {
                        @Override
                        public synchronized void run() {

                            // Each request gets a fresh session token.
                            AutocompleteSessionToken token = AutocompleteSessionToken.newInstance();
                            // Use the builder to create a FindAutocompletePredictionsRequest.
                            FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                                    .setCountry("es")
                                    .setTypeFilter(TypeFilter.ADDRESS)
                                    .setSessionToken(token)
                                    .setQuery(text)
                                    .build();

                            // The request is sent from the timer thread, but the Task listeners
                            // are delivered on the main thread, where the adapter can be updated.
                            Task<FindAutocompletePredictionsResponse> task = placesClient.findAutocompletePredictions(request);
                            task.addOnSuccessListener(new OnSuccessListener<FindAutocompletePredictionsResponse>() {
                                @Override
                                public void onSuccess(FindAutocompletePredictionsResponse response) {
                                    // The list is cleared and refilled in place, so the adapter
                                    // keeps the same list instance.
                                    adapter.predictions.clear();
                                    adapter.predictions.addAll(response.getAutocompletePredictions());
                                    adapter.notifyDataSetChanged();
                                }
                            });
                            task.addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception exception) {
                                    // A failure leaves the current predictions unchanged.
                                    if (exception instanceof ApiException) {
                                        ApiException apiException = (ApiException) exception;
                                    }
                                }
                            });
                        }
                    }, 500);
                }
            }
        });
        // One shared listener handles both fields and tells them apart by identity.
        locationEditText.setOnFocusChangeListener(focusListener);
        commentsEditText.setOnFocusChangeListener(focusListener);

        listView = (ListView) findViewById(R.id.location_list_view);
        // The adapter and list must exist before showLocation below, because setting the address
        // text fires the text watcher, which touches the adapter.
        adapter = new LocationListAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    useCurrentLocation();
                } else {
                    // This mirrors the adapter's precedence. With predictions shown, row n maps to
                    // prediction n - 1, which is resolved through a Places fetch; otherwise it
                    // maps to saved location n - 1, which is shown directly.
                    if (adapter.predictions.size() != 0) {
                        AutocompletePrediction myLocation = adapter.predictions.get(position - 1);
                        loadPlace(myLocation.getPlaceId());

                    } else if (adapter.savedLocations.size() != 0) {
                        SGLocation loc = adapter.savedLocations.get(position - 1);
                        showLocation(loc);

                    }
                }
            }
        });


        if (isPickUp) {
            title.setText(this.getResources().getString(R.string.pickup_location));
            // The boolean tells loadUserProfile that this is a pickup, and the "locations" entry
            // of the result replaces the adapter's saved list wholesale.
            dataManager.loadUserProfile(true, new ApiCallback<HashMap<String, Object>>() {
                @Override
                public void onSuccess(HashMap<String, Object> profile) {
                    adapter.savedLocations = (ArrayList<SGLocation>) profile.get("locations");
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onError(String message) {
                    if (isActive) {
                        AppUtils.showErrorDialog(getFragmentManager(), SGSenderLocationA.this, message);
                    }
                }
            });
        } else {
            title.setText(this.getResources().getString(R.string.dropoff_location));
            // Same as the pickup branch, but it passes false.
            dataManager.loadUserProfile(false, new ApiCallback<HashMap<String, Object>>() {
                @Override
                public void onSuccess(HashMap<String, Object> profile) {
                    adapter.savedLocations = (ArrayList<SGLocation>) profile.get("locations");
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onError(String message) {
                    if (isActive) {
                        AppUtils.showErrorDialog(getFragmentManager(), SGSenderLocationA.this, message);
                    }
                }
            });
        }

        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.search_place_mapview);
        // onMapReady is called back later, so the map may still be null when showLocation runs
        // below.
        mapFragment.getMapAsync(this);

        if (SGSenderLocationA.this.location != null) {
            // An existing location goes straight to the confirm view; otherwise focus and the
            // keyboard go to the address field to start a search.
            showLocation(location);
        } else {
            locationEditText.requestFocus();
            AppUtils.showKeyboard(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (autocompleteTimer != null) {
            // Cancelling keeps a pending query from running after the activity is gone, but a
            // request that has already been sent is not affected.
            autocompleteTimer.cancel();
        }

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        map = googleMap;

        // Turns off the map toolbar that appears when a marker is tapped.
        map.getUiSettings().setMapToolbarEnabled(false);

        // This callback redraws the marker for a location chosen before the map was ready, since
        // showLocation skips drawing while the map is null.
        map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {

                mapLoaded = true;

                if (location != null && map != null) {

                    int id = R.drawable.map_delivery_icon_dark;
                    if (isPickUp) {
                        id = R.drawable.map_pickupmark_dark;
                    }

                    // The map is cleared first so that the marker is not drawn twice if
                    // showLocation already added one after onMapReady.
                    map.clear();
                    map.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromResource(id))
                            .anchor(0.5f, 1.0f)
                            .position(location.getLatLng()));

                    if (mapLoaded) {
                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(location.getLatLng(), 17));
                    }
                }
            }
        });

        // Start the camera at the default position
        LatLng latLng = new LatLng(41.387945, 2.167881);
        // Fixed default coordinates at zoom 12 are shown until a chosen location is animated to at
        // zoom 17.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));

        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning true consumes marker taps, so the default centering and info window do
                // not happen.
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow closes this screen without passing a location back.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {

        super.onPause();
        // From here until onResume, error callbacks skip their dialogs.
        isActive = false;

        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(locationEditText.getWindowToken(), 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
    }


    private void useCurrentLocation() {

        // Uses the last known fix without requesting a new one, so a device with no fix gets a
        // toast instead.
        Location currentLocation = LocationTracker.getInstance(this).getLastLocation();
        if (currentLocation != null) {
            // The location service turns the coordinates into an SGLocation, which is then shown
            // like any other pick.
            locationService.fetchLocation((double) currentLocation.getLatitude(), (double) currentLocation.getLongitude(), new ApiCallback<SGLocation>() {
                @Override
                public void onSuccess(SGLocation location) {
                    showLocation(location);
                }

                @Override
                public void onError(String message) {
                    if (isActive) {
                        AppUtils.showErrorDialog(getFragmentManager(), SGSenderLocationA.this, message);
                    }
                }
            });

        } else {
            AppUtils.showToast(this.getResources().getString(R.string.no_location));
        }
    }

    public void loadPlace(String placeId) {

        // Specify the fields to return.
        List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS);

        // Construct a request object, passing the place ID and fields array.
        FetchPlaceRequest request = FetchPlaceRequest.builder(placeId, placeFields).build();

        Task<FetchPlaceResponse> task = placesClient.fetchPlace(request);
        task.addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
            @Override
            public void onSuccess(FetchPlaceResponse response) {
                Place place = response.getPlace();
                // The place name is passed as the fourth argument, with null for the third and
                // fifth.
                SGLocation location = new SGLocation(
                        place.getLatLng().latitude,
                        place.getLatLng().longitude,
                        null,
                        place.getName().toString(),
                        null
                );
                showLocation(location);
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                if (exception instanceof ApiException) {
                    ApiException apiException = (ApiException) exception;
                    apiException.getStatusCode();
                }
                // The exception message is shown only while the screen is active.
                if (isActive) {
                    AppUtils.showErrorDialog(getFragmentManager(), SGSenderLocationA.this, exception.getMessage());
                }
            }
        });
    }

    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        public void onFocusChange(View v, boolean hasFocus) {


            // Gaining focus darkens the field's icon and text. On losing focus, a non-blank field
            // turns orange with its icon filter removed, and a blank one goes back to grey.
            if (hasFocus) {
                if (v.equals(locationEditText)) {
                    AppUtils.tintDarkGrey(context, addressImageView);
                    locationEditText.setTextColor(ContextCompat.getColor(SGSenderLocationA.this, R.color.shargo_dark_grey_color));
                } else if (v.equals(commentsEditText)) {
                    AppUtils.tintDarkGrey(context, commentsImageView);
                    commentsEditText.setTextColor(ContextCompat.getColor(SGSenderLocationA.this, R.color.shargo_dark_grey_color));
                }
            } else {
                if (v.equals(locationEditText)) {
                    String locationText = locationEditText.getText().toString().trim();

                    if (locationText.length() > 0) {
                        addressImageView.clearColorFilter();
                        locationEditText.setTextColor(ContextCompat.getColor(SGSenderLocationA.this, R.color.shargo_orange_color));

                    } else {
                        // A blank address uses dark grey, while blank comments use warm grey.
                        AppUtils.tintDarkGrey(context, addressImageView);
                    }
                } else if (v.equals(commentsEditText)) {
                    String commentsText = commentsEditText.getText().toString().trim();
                    if (commentsText.length() > 0) {
                        commentsImageView.clearColorFilter();
                        commentsEditText.setTextColor(ContextCompat.getColor(SGSenderLocationA.this, R.color.shargo_orange_color));

                    } else {
                        AppUtils.tintWarmGrey(context, commentsImageView);

                    }
                }
            }
        }
    };

    /**
     * Records loc as the chosen location and switches the screen from search mode to confirm mode.
     */
    private void showLocation(SGLocation loc) {
        location = loc;
        // Setting the text fires the text watcher, so the clear button shows, and text that
        // qualifies schedules an autocomplete query.
        locationEditText.setText(location.getAddress());

        // Hides the keyboard from whichever view has focus, if any.
        View view = SGSenderLocationA.this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        addressImageView.clearColorFilter();
        locationEditText.setTextColor(ContextCompat.getColor(SGSenderLocationA.this, R.color.shargo_orange_color));

        listView.setVisibility(View.GONE);

        commentsView.setVisibility(View.VISIBLE);

        String comments = location.getComments();

        // Existing comments are filled in and shown in orange; otherwise the comments field keeps
        // its grey look.
        if (comments != null && !comments.equals("")) {
            commentsEditText.setText(comments);

            commentsImageView.clearColorFilter();
            commentsEditText.setTextColor(ContextCompat.getColor(SGSenderLocationA.this, R.color.shargo_orange_color));

        } else {
            AppUtils.tintWarmGrey(context, commentsImageView);
            commentsEditText.setTextColor(ContextCompat.getColor(SGSenderLocationA.this, R.color.shargo_dark_grey_color));
        }

        confirmButton.setVisibility(View.VISIBLE);
        // Hiding the cursor marks the address as chosen, and tapping the field shows it again.
        locationEditText.setCursorVisible(false);

        if (location != null && map != null) {

            int id = R.drawable.map_delivery_icon_dark;
            if (isPickUp) {
                id = R.drawable.map_pickupmark_dark;
            }

            // The anchor (0.5, 1.0) puts the bottom centre of the icon on the coordinates.
            map.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(id))
                    .anchor(0.5f, 1.0f)
                    .position(location.getLatLng()));

            // Before the map has loaded, the onMapLoaded callback draws the marker and moves the
            // camera instead.
            if (mapLoaded) {
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(location.getLatLng(), 17));
            }
        }
    }
}
