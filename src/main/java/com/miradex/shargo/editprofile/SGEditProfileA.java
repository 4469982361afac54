/*
 * Lets a logged-in driver or sender edit their name, email, phone and profile picture, and
 * onCreate chooses by role which populate and save methods run. onCreate injects the API service
 * and view-model factory, wires the buttons and fills the fields from DataManager. A picked image
 * comes back through onActivityResult and is kept as a Base64 JPEG string, which both save paths
 * upload. Drivers also keep a transport list fed by the selector callback, and a successful driver
 * save sends a local broadcast. Payment-method visibility, the loader and Braintree Drop-in
 * launches follow state observed from SGEditProfileViewModel, and the save calls and the
 * view-model states share one progressDialog field.
 */
package com.miradex.shargo.editprofile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.toolbox.ImageLoader;
import com.braintreepayments.api.dropin.DropInRequest;
import com.miradex.shargo.Driver;
import com.miradex.shargo.R;
import com.miradex.shargo.SGSender;
import com.miradex.shargo.custom_classes.SGButton;
import com.miradex.shargo.custom_classes.SGChangeTransport;
import com.miradex.shargo.custom_classes.SGEditText;
import com.miradex.shargo.managers.DataManager;
import com.miradex.shargo.managers.SGAppDelegate;
import com.miradex.shargo.managers.VolleyManager;
import com.miradex.shargo.network.ApiCallback;
import com.miradex.shargo.network.AppApi;
import com.miradex.shargo.utils.AppUtils;
import com.miradex.shargo.utils.SGCircleNetworkImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Class coordinating the edit profile
 */
public class SGEditProfileA extends AppCompatActivity implements SGChangeTransport.OnTransportChangedListener {

    /**
     * Filled in by SGAppDelegate.getAppComponent().inject(this) in onCreate and used by both save
     * methods to send the update request.
     */
    AppApi profileService;
    /**
     * Injected along with profileService, and read when the view model is built, so injection has
     * to happen first.
     */
    EditProfileViewModelFactory viewModelFactory;

    // Activity result codes
    private static final int RESULT_LOAD_IMAGE = 2;

    /**
     * Obtained through ViewModelProvider with this activity as owner, so the same instance is kept
     * across configuration changes and its state LiveData drives observeViewModel.
     */
    SGEditProfileViewModel viewModel;

    // UI References
    private SGEditText firstNameField, emailField, phoneField;
    private SGCircleNetworkImageView profileImage;
    private SGChangeTransport transportSelector;
    private SGButton changePasswordButton, paymentMethodsButton, bankAccountButton;
    /**
     * Holds the most recently picked gallery image; it stays null until onActivityResult loads
     * one.
     */
    private Bitmap profileBitmap;
    /**
     * For drivers, populateDriverProfile seeds this with a single-element list holding the
     * driver's current transport, and the selector callback replaces it. Only element 0 is sent by
     * saveDriverProfile. For senders it is never assigned and stays null.
     */
    private ArrayList<Integer> transportIds;

    /**
     * Request code used when launching the Braintree Drop-in screen from the SHOW_BRAINTREE state.
     */
    private Integer braintreeRequestCode = 111;
    // Progress notification
    public ProgressDialog progressDialog;
    /**
     * Stays empty unless an image is picked, and is sent unchanged as the image argument of both
     * update calls.
     */
    private String profileImageBase64 = "";

    // Variable that caches a reference to ImageLoader used by NetworkImageView
    ImageLoader imageLoader = VolleyManager.getInstance().getImageLoader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is chosen before super.onCreate and setContentView so that the driver theme
        // applies to every inflated view.
        if (DataManager.getInstance().isDriverLoggedIn()) {
            this.setTheme(R.style.DriverAppTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sgedit_profile);
        // Injection must come before the ViewModelProvider call below, because that call reads the
        // injected viewModelFactory.
        SGAppDelegate.getAppComponent().inject(this);
        // use ViewModelProvider to construct a ViewModel.
        viewModel = new ViewModelProvider(this, viewModelFactory).get(SGEditProfileViewModel.class);
        // Initialize the toolbar
        final Toolbar toolbar = (Toolbar) findViewById(R.id.edit_profile_toolbar);
        setSupportActionBar(toolbar);
        // Drivers get a dark toolbar to match the dark window background set in
        // populateDriverProfile.
        if (DataManager.getInstance().isDriverLoggedIn()) {
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.shargo_dark_grey_color));
        }
        // Track the screen
        SGAppDelegate.getInstance().trackScreen("Edit profile");
        // Get a support ActionBar corresponding to this toolbar
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
        }

        // Set back arrow icon
        toolbar.setNavigationIcon(R.drawable.back_arrow_icon);

        // Save button
        SGButton saveButton = (SGButton) findViewById(R.id.edit_profile_save_button);
        // Validates the name and phone fields, then sends the update that matches the logged-in
        // role; both save paths close this screen only on success.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check if all the required fields are filled
                if (!hasRequiredFields()) {
                    AppUtils.showToast(getString(R.string.empty_fields));
                } else {
                    // Save profile data
                    if (DataManager.getInstance().isDriverLoggedIn()) {
                        saveDriverProfile();
                    } else {
                        saveSenderProfile();
                    }
                }
            }
        });

        // Initialize UI references
        firstNameField = (SGEditText) findViewById(R.id.edit_firstname);
        emailField = (SGEditText) findViewById(R.id.edit_email);
        phoneField = (SGEditText) findViewById(R.id.edit_phonenumber);
        transportSelector = (SGChangeTransport) findViewById(R.id.edit_change_transport);
        // The selector reports every change through onTransportChangedListener, which overwrites
        // transportIds.
        transportSelector.setTransportChangedListener(this);
        changePasswordButton = (SGButton) findViewById(R.id.change_password_button);
        changePasswordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        // The password screen is launched for both roles, but populateSenderProfile hides
		        // this button for senders who have a Facebook id.
		        Intent i = new Intent(SGEditProfileA.this, SGChangePasswordA.class);
		        startActivity(i);
			}
        });
        paymentMethodsButton = (SGButton) findViewById(R.id.change_payment_methods);
        paymentMethodsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view model handles the click; any loader, token or error it produces comes
                // back through the state observed in observeViewModel.
                viewModel.onPaymentMethodsClicked();
            }
        });
        // LiveData delivers values only once the activity is started, so the views assigned
        // further down are set before any state callback runs.
        observeViewModel();

        bankAccountButton = findViewById(R.id.change_bank_button);
        bankAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SGEditProfileA.this, SGEditProfilePaymentA.class);
                startActivity(i);
            }
        });
        profileImage = (SGCircleNetworkImageView) findViewById(R.id.edit_profile_image);
        // A placeholder icon that stays in place unless the populate step finds an image URL.
        profileImage.setImageResource(R.drawable.driver_profile_icon);
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Opens the gallery picker; the chosen image comes back in onActivityResult under
                // RESULT_LOAD_IMAGE.
                startActivityForResult(i, RESULT_LOAD_IMAGE);
            }
        });
        // If we have a logged in driver
        if (DataManager.getInstance().isDriverLoggedIn()) {
            populateDriverProfile();
        } else {
            populateSenderProfile();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog that is still showing from outliving the destroyed
        // activity's window.
        if (progressDialog != null) progressDialog.dismiss();
    }

    // Broadcast that transport type may have changed
    private void broadcastProfileChanged() {
        // Sent only after a successful driver save, as an in-process broadcast for any receiver
        // registered for this action.
        Intent i = new Intent("driverTransportChanged");
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }

    /**
     * Maps each EditProfileState view state to one UI action: toggle the loader, show or hide the
     * payment button, launch Drop-in, or show a network-error toast. Every handled branch calls
     * viewModel.resetState(), and view states without a case do nothing.
     */
    private void observeViewModel() {
        viewModel.getState().observe(this, new Observer<EditProfileState>() {
            @Override
            public void onChanged(EditProfileState state) {
                switch (state.getViewState()) {
                    case SHOW_LOADER:
                        setLoading(state.getLoader());
                        viewModel.resetState();
                        break;
                    case SHOW_PAYMENT_METHODS:
                        setPaymentButtonVisible(state.getPaymentMethods());
                        viewModel.resetState();
                        break;
                    case SHOW_BRAINTREE:
                        viewModel.resetState();
                        String token = state.getToken();
                        // Drop-in is launched only when the state carries a client token; with a
                        // null token the state is reset and nothing is shown.
                        if (token != null) {
                            DropInRequest dropInRequest = new DropInRequest();
                            dropInRequest.clientToken(state.getToken());
                            dropInRequest.disablePayPal();
                            // PayPal is turned off and the vault manager is turned on, so the
                            // Drop-in screen offers card entry and management of saved methods.
                            dropInRequest.vaultManager(true);
                            startActivityForResult(dropInRequest.getIntent(getBaseContext()), braintreeRequestCode);
                        }
                        break;
                    case SHOW_ERROR:
                        Toast.makeText(getBaseContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                        viewModel.resetState();
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // If we have received the intent for any of the image pickers
        if (data != null) {
            Uri selectedImage = null;
            if (requestCode == RESULT_LOAD_IMAGE) {
                selectedImage = data.getData();

                try {
                    // If loading throws IOException, the stack trace is printed and profileBitmap,
                    // the preview and profileImageBase64 keep their previous values.
                    profileBitmap = MediaStore.Images.Media
                            .getBitmap(getContentResolver(), selectedImage);
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), profileBitmap);
                    profileImage.setImageURI(selectedImage);
                    // The encoded string replaces any earlier pick, so only the last image chosen
                    // is uploaded.
                    profileImageBase64 = encodeBitmap(profileBitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // TRANSPORT CHANGED LISTENER
    @Override
    public void onTransportChangedListener(ArrayList<Integer> transportIds) {
        // The selector's list is stored as given, and saveDriverProfile reads its first element.
        this.transportIds = transportIds;
    }

    // Helper method for determining if all the required fields have been filled in
    private Boolean hasRequiredFields() {
        if (firstNameField.getText().toString().isEmpty() || phoneField
                .getText().toString().isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Fills the form from DataManager's driver, restyles it for the dark driver theme and
     * preselects the driver's transport in the selector.
     */
    private void populateDriverProfile() {
        Driver driver = DataManager.getInstance().getDriver();

        // Set names
        if (driver.getLastName() == null || driver.getLastName().equals("")) {
            firstNameField.setText(driver.getFirstName());
        } else {
            firstNameField.setText(driver.getFirstName() + " " + driver.getLastName());
        }

        // Other driver info
        emailField.setText(driver.getEmail());
        phoneField.setText(driver.getPhone());

        // Initialize profile image
        if (driver.getImageUrl() != null) {
            profileImage.setImageUrl(driver.getImageUrl(), imageLoader);
            profileImage.clearColorFilter();
        }

        firstNameField.setTextColor(ContextCompat.getColor(this, R.color.white_color));
        emailField.setTextColor(ContextCompat.getColor(this, R.color.shargo_dark_grey_color));
        phoneField.setTextColor(ContextCompat.getColor(this, R.color.white_color));
        firstNameField.setBackgroundColor(ContextCompat.getColor(this, R.color.shargo_warm_grey_color));
        emailField.setBackgroundColor(ContextCompat.getColor(this, R.color.shargo_warm_grey_color));
        phoneField.setBackgroundColor(ContextCompat.getColor(this, R.color.shargo_warm_grey_color));
        // Apply the driver's transport to the transport selector component
        ArrayList<Integer> selectedTransport = new ArrayList<Integer>();
        selectedTransport.add(DataManager.getInstance().getDriver().getTransport());
        transportIds = selectedTransport;
        transportSelector.customize(false, false, true, null, transportIds);

        bankAccountButton.setTextColor(ContextCompat.getColor(this, R.color.shargo_dark_grey_color));
        changePasswordButton.setTextColor(ContextCompat.getColor(this, R.color.shargo_dark_grey_color));
        getWindow().getDecorView()
                .setBackgroundColor(ContextCompat.getColor(this, R.color.shargo_dark_grey_color));
    }

    /**
     * Senders get no bank or transport controls, so transportIds is never set on this path.
     */
    private void populateSenderProfile() {
        bankAccountButton.setVisibility(View.GONE);
        transportSelector.setVisibility(View.GONE);
        SGSender sender = DataManager.getInstance().getSender();
        // Hide password change if user signed up through facebook
        if (sender.getFacebookId() != null) {
            changePasswordButton.setVisibility(View.GONE);
        }
        // Set names
        if (sender.getLastName() == null || sender.getLastName().equals("")) {
            firstNameField.setText(sender.getFirstName());
        } else {
            firstNameField.setText(sender.getFirstName() + " " + sender.getLastName());
        }
        // Other info
        emailField.setText(sender.getEmail());
        phoneField.setText(sender.getPhone());
        // Initialize image
        if (sender.getImageUrl() != null) {
            profileImage.setImageUrl(sender.getImageUrl(), imageLoader);
            profileImage.clearColorFilter();
        }
    }

    // Save driver profile data
    private void saveDriverProfile() {
        // Show the circle indicator
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage(getResources().getString(R.string.loading));
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();

        // The last name is sent empty because the full name sits in the first-name field. The
        // image string is empty when no new picture was picked, and only the first selected
        // transport id is sent.
        profileService.updateDriver(firstNameField.getText().toString(), "",
                emailField.getText().toString(), phoneField.getText().toString(),
                profileImageBase64, transportIds.get(0), null, null, null, new ApiCallback<Object>() {
            @Override
            public void onError(String error) {
                // On failure, the server's error text is shown and the screen stays open so the
                // user can retry.
                progressDialog.dismiss();
                AppUtils.showToast(error);
            }

            @Override
            public void onSuccess(Object result) {
                progressDialog.dismiss();
                AppUtils.showToast(getString(R.string.success_update_profile));
                // The broadcast is sent before finish so that listeners learn the transport may
                // have changed.
                broadcastProfileChanged();
                finish();
            }
        });
    }

    // Save sender profile data
    private void saveSenderProfile() {
        // Show the circle indicator
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage(getResources().getString(R.string.loading));
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
        profileService.updateSender(
                firstNameField.getText().toString(), "",
                emailField.getText().toString(),
                phoneField.getText().toString(), profileImageBase64, null, new ApiCallback<Object>() {
            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                // Unlike the driver path, a sender failure shows a fixed connection-error message
                // instead of the returned error text.
                AppUtils.showToast(getString(R.string.error_connect_server));
            }

            @Override
            public void onSuccess(Object result) {
                progressDialog.dismiss();
                AppUtils.showToast(getString(R.string.success_update_profile));
                finish();
            }
        });
    }

    /**
     * Compresses at JPEG quality 100 and encodes with Base64.DEFAULT, which wraps the output into
     * 76-character lines with newlines.
     */
    public String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        String base64 = Base64.encodeToString(b, Base64.DEFAULT);
        return base64;
    }

    // Handle back button
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Reuses the existing dialog when there is one, which may be a dialog created by a save
     * method. Hiding does nothing when no dialog exists.
     */
    private void setLoading(Boolean setLoading) {
        if (setLoading) {
            if (this.progressDialog != null) {
                this.progressDialog.show();
            } else {
                this.progressDialog = new ProgressDialog(this);
                this.progressDialog.setMessage(getString(R.string.loading));
                this.progressDialog.setCancelable(false);
                this.progressDialog.show();
            }
        } else {
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
            }
        }
    }
    /**
     * Driven by the SHOW_PAYMENT_METHODS state; GONE also removes the button's space from the
     * layout.
     */
    private void setPaymentButtonVisible(Boolean isVisible) {
        if (isVisible) {
            paymentMethodsButton.setVisibility(View.VISIBLE);
        } else {
            paymentMethodsButton.setVisibility(View.GONE);
        }
    }
}
