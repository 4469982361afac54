/*
 * Hosts the driver's map pool screen: it loads deliveries from the launch intent or saved state
 * into MapPoolViewModel and renders the view model's UI states as dialogs, errors or a return to
 * the home screen. SGLocationUpdatesService is bound in onStart and unbound in onStop. Once it
 * connects, the driver status decides whether location updates start. While resumed, EventBus
 * delivery events are passed to the view model and location broadcasts move the map's current
 * position. A fragment attaches through setFragmentListener to receive call and map URIs, camera
 * enabling and the overview state.
 */
package com.miradex.shargo.features.mappool

import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.Navigation
import androidx.navigation.ui.NavigationUI
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.miradex.shargo.R
import com.miradex.shargo.custom_classes.SGDelivery
import com.miradex.shargo.custom_classes.alerts.SGDialogType1
import com.miradex.shargo.custom_classes.alerts.SGDialogType4
import com.miradex.shargo.databinding.MainNavigationBinding
import com.miradex.shargo.driver.NewDeliveryDialog
import com.miradex.shargo.driver.SGDriverHomeA
import com.miradex.shargo.driver.delivery.SGDriverEtaFragment
import com.miradex.shargo.driver.delivery.DeliveryInfoDialog
import com.miradex.shargo.driver.delivery.DriverSliderFragment
import com.miradex.shargo.events.AddDeliveryEvent
import com.miradex.shargo.events.ModifyDeliveryEvent
import com.miradex.shargo.events.RemoveDeliveryEvent
import com.miradex.shargo.events.NewDeliveryEvent
import com.miradex.shargo.di.AppComponentImpl
import com.miradex.shargo.di.ApplicationHolder
import com.miradex.shargo.managers.DeliveryMapManager
import com.miradex.shargo.managers.NotificationHelper
import com.miradex.shargo.managers.SGAppDelegate
import com.miradex.shargo.managers.DataManager
import com.miradex.shargo.network.ApiCallback
import com.miradex.shargo.network.DeliveryApi
import com.miradex.shargo.services.SGLocationUpdatesService
import com.miradex.shargo.utils.AppUtils
import com.miradex.shargo.base.BaseActivity
import com.miradex.shargo.base.permission.CallButtonListener
import com.miradex.shargo.base.permission.PermissionType
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.ArrayList

/**
 * Acts as the listener for the new-delivery dialog, the ETA footer, call buttons and the driver
 * slider, and forwards most of these to the view model or to fragmentListener.
 */
class SGDriverMapPoolActivity :
    BaseActivity(),
    NewDeliveryDialog.NewDeliveryListener,
    SGDriverEtaFragment.OnFooterClickListener,
    CallButtonListener,
    DriverSliderFragment.SliderInteractionListener {

    private val tag: String = this::class.java.simpleName

    /**
     * repository and vmFactory are set by inject in setupDependencies, which must run before
     * setupViewModel reads vmFactory.
     */
    lateinit var repository: DeliveryApi
    lateinit var vmFactory: MapPoolViewModelFactory
    /**
     * Any access before setupViewModel, including through the mapManager getter, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: MapPoolViewModel
    private lateinit var binding: MainNavigationBinding

    /**
     * Activity lifecycle
     */
    private var isResumed = false

    /**
     * Stays null until a fragment calls setFragmentListener, so every forwarding call before then
     * does nothing.
     */
    private var fragmentListener: FragmentListener? = null
    private var alertDialog: SGDialogType4? = null

    /**
     * Deliveries
     */
    fun getDeliveries(): ArrayList<SGDelivery>? {
        // Returns the list captured in onCreate; updateDeliveries changes the view model but not
        // this field.
        return deliveries}
    /**
     * Null when neither the intent nor saved state held deliveries; onResume reads it to decide
     * whether to call checkForDeliveries.
     */
    private var deliveries: ArrayList<SGDelivery>? = null

    /**
     * Permission / dialogs
     */
    private val mapManager: DeliveryMapManager? get() = viewModel.mapController
    private var callUri: Uri? = null
    /**
     * Set before each request in onResume and cleared in onPermissionGranted, so the location
     * request is made again on a later resume only after some permission was granted.
     */
    private var locationPermissionRequested = false
    private var gpsDialog: SGDialogType1? = null
    /**
     * Lazy, so the dialog is only built on first use; onDestroy's isShowing check builds it if
     * nothing touched it earlier.
     */
    private val progressDialog by lazy {
        ProgressDialog(baseContext).apply {
            setMessage(getString(R.string.getting_location))
            setCancelable(false)
        }
    }


    /**
     * Location services
     */
    private var locationService: SGLocationUpdatesService? = null

    /**
     * Keeps the bound location service and checks the driver status once connected
     */
    private val serviceConnection = object : ServiceConnection {
        // locationService is assigned before checkDriverStatus so that startLocationUpdates can
        // call requestLocationUpdates on the bound service.
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // Take the service instance from its binder
            val binder = service as SGLocationUpdatesService.LocalBinder
            locationService = binder.service
            checkDriverStatus()
            serviceBound = true
        }

        // Only called when the service connection is lost, not after unbindService.
        override fun onServiceDisconnected(arg0: ComponentName) {
            locationService = null
            serviceBound = false
        }
    }
    private var serviceBound = false

    /**
     * Reloads the deliveries after a package was accepted (via local broadcast)
     */
    private val acceptReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The extra's id is trimmed and passed to getDeliveries. On success the list reaches
            // the view model through onDeliveriesAccepted. On error the message, if any, is shown
            // on the UI thread.
            val id = intent.getStringExtra(NotificationHelper.NotificationExtras.deliveryIdKey)
            repository.getDeliveries(id!!.trim(), object : ApiCallback<ArrayList<SGDelivery>> {
                override fun onSuccess(deliveries: ArrayList<SGDelivery>?) {
                    progressDialog.dismiss()
                    onDeliveriesAccepted(deliveries)
                }

                override fun onError(message: String?) {
                    hideProgressDialog()
                    runOnUiThread {
                        message?.let {
                            AppUtils.showErrorDialog(fragmentManager, this@SGDriverMapPoolActivity, it)
                        }
                    }
                }
            })
        }
    }

    /**
     * Shows a dialog asking to open the location settings when neither GPS nor network
     * location is enabled, otherwise closes that dialog if it is still showing
     */
    private fun checkLocationSettings() {
        // Exceptions from isProviderEnabled leave that provider counted as disabled. For example,
        // GPS off and network throwing gives false and false, so the dialog is shown.
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        var gpsEnabled = false
        try {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (e: Exception) {
        }
        var networkEnabled = false
        try {
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (e: Exception) {
        }
        if (!gpsEnabled && !networkEnabled) {
            // The "Dialog Type 2" tag check keeps a second settings dialog from being created
            // while one is already attached.
            if (fragmentManager?.findFragmentByTag("Dialog Type 2") != null) return
            gpsDialog = SGDialogType1.newInstance(
                resources.getString(R.string.gps_network_not_enabled),
                resources.getString(R.string.open_location_settings)
            )
            gpsDialog?.isCancelable = false
            gpsDialog?.mListener = object : SGDialogType1.OnDialogInteractionListener {
                override fun onDialogInteractionListener(btnCode: Int) {
                    // Only button code 0 opens the system location settings; other codes leave the
                    // dialog open.
                    if (btnCode == 0) {
                        startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                        gpsDialog?.dismiss()
                    }
                }
            }
            if (fragmentManager?.findFragmentByTag("Dialog Type 2") == null) {
                gpsDialog?.show(fragmentManager, "Dialog Type 2")
            }
        } else {
            // Once a provider is enabled again, a settings dialog that is still visible is closed
            // and dropped.
            if (gpsDialog?.dialog?.isShowing == true) {
                gpsDialog?.dismiss()
                gpsDialog = null
            }
        }
    }

    /**
     * Location permission is asked only when hasActiveStatus is true.
     */
    private fun requestLocationPermission() {
        if (hasActiveStatus()) {
            checkPermission(PermissionType.LOCATION, true)
        }
    }

    private fun hideProgressDialog() {
        // Posted to the UI thread so network callbacks and event handlers can call it.
        runOnUiThread {
            if (progressDialog.isShowing) {
                progressDialog.dismiss()
            }
        }
    }

    private fun goHome() {
        hideProgressDialog()
        startActivity(Intent(this, SGDriverHomeA::class.java))
        // finish removes this screen, so back from the home screen does not return here.
        finish()
    }

    private fun setupDependencies() {
        AppComponentImpl.builder()
            .applicationHolder(ApplicationHolder(SGAppDelegate.getInstance()))
            .build()
            .inject(this)
    }

    private fun setupViewModel() {
        // ViewModelProvider keeps the same view model across configuration changes.
        // checkDriverStatus runs here before the service binds, so at this point only startService
        // can take effect.
        viewModel = ViewModelProvider(this, vmFactory).get(MapPoolViewModel::class.java)
        checkDriverStatus()
        viewModel.getDeliveryStateLiveData().observe(this, Observer { viewState ->
            renderViewState(viewState)
        })
    }

    private fun hasActiveStatus(): Boolean {
        // Null or any nonzero status counts as active. For example, status -1 passes here,
        // although checkDriverStatus's "> 0" test rejects it.
        val status = DataManager.getInstance().driver.status
        return status == null || status != 0
    }

    /**
     * Starts the location updates for an active driver, otherwise waits for the
     * driver status and goes home if the driver is not active
     */
    private fun checkDriverStatus() {
        // For a status not above 0, a new observer is added on each call. A loaded score above 0
        // starts updates, and a null or nonpositive score goes home.
        if (DataManager.getInstance().driver.status > 0) {
            startLocationUpdates()
        } else {
            viewModel.loadDriverScore().observe(this, Observer { status ->
                if ((status ?: 0) > 0) {
                    startLocationUpdates()
                } else {
                    goHome()
                }
            })
        }
    }

    private fun startLocationUpdates() {
        // requestLocationUpdates needs the bound instance, but startService is tried either way so
        // the service is started even before binding completes.
        if (locationService != null) {
            locationService!!.requestLocationUpdates()
        }
        try {
            startService(Intent(this, SGLocationUpdatesService::class.java))
        } catch (e: IllegalStateException) {
            // An IllegalStateException from startService is logged and not rethrown.
            Log.e(tag, e.message ?: "Not allowed to start service Intent")
        }
    }

    fun getOverviewModeState(): MapPoolViewModel.OverviewModeLiveData? {
        // Null when no fragment listener is attached.
        return fragmentListener?.state
    }

    fun notifyFragmentDone() {
        fragmentListener?.onDone()
    }

    /**
     * Lifecycle / navigation
     */
    override fun onActivityResult(
        requestCode: Int, resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Request code 3 refetches the deliveries whatever the result code; other codes are
            // ignored.
            3 -> {
                viewModel.fetchDeliveries()
            }
        }
    }

    override fun onCallButtonClicked(callUri: Uri?) {
        // The uri is kept for onPermissionGranted, which places the call once CALL_PHONE is
        // granted.
        this.callUri = callUri
        checkPermission(PermissionType.CALL_PHONE, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so it applies when the window is created.
        setTheme(R.style.DriverAppTheme)
        super.onCreate(savedInstanceState)
        // Registered for the activity's whole lifetime and unregistered in onDestroy.
        // locationReceiver, by contrast, is paired with onResume/onPause.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(acceptReceiver, IntentFilter("accept_package"))

        setupDependencies()
        setupViewModel()
        isResumed = true
        intent.getBooleanExtra("sound", true)

        var loadedDeliveries =
            intent.getSerializableExtra("deliveries") as? ArrayList<SGDelivery>

        // Deliveries in the intent take precedence over saved ones. When neither is present the
        // session is reset and deliveries stays null.
        if (loadedDeliveries != null) {
            viewModel.initDeliveries(loadedDeliveries)

        } else {
            loadedDeliveries = savedInstanceState?.getSerializable("activeDeliveries") as? ArrayList<SGDelivery>
            if (loadedDeliveries != null) {
                viewModel.initDeliveries(loadedDeliveries)
            } else {
                SGAppDelegate.getInstance().resetSession()
            }
        }
        deliveries = loadedDeliveries
        val selectedDelivery = intent.getSerializableExtra("selectedDelivery") as? SGDelivery
        // A selected delivery in the intent likewise takes precedence over the one saved in
        // onSaveInstanceState.
        if (selectedDelivery != null) {
            viewModel.updateSelectedDelivery(selectedDelivery)
        } else {
            (savedInstanceState?.getSerializable("selectedDelivery") as? SGDelivery)?.let {
                viewModel.updateSelectedDelivery(it)
            }
        }
        // The map pool fragment is created with the layout and reads the view model and its
        // deliveries, so the layout is set once both are there.
        binding =
            DataBindingUtil.setContentView(this, R.layout.activity_sgdriver_map_pool)
        val navView: BottomNavigationView = binding.navView
        NavigationUI.setupWithNavController(
            navView, Navigation.findNavController(
                this,
                R.id.nav_host_fragment
            )
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        isResumed = false
        if (progressDialog.isShowing)
            progressDialog.dismiss()
        // Pairs with the acceptReceiver registration in onCreate.
        LocalBroadcastManager.getInstance(baseContext).unregisterReceiver(this.acceptReceiver)
    }

    @Subscribe
    fun onEvent(event: ModifyDeliveryEvent) {
        // The "DIF" info dialog is closed before the view model applies the change. The payload
        // must be a String, otherwise the cast throws ClassCastException.
        dismissFragment("DIF")
        hideProgressDialog()
        viewModel.onDeliveryChanged(event.payload as String, event.name)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only the first back press (repeatCount 0) goes to tryShowNextDestination; when it
        // returns true the press is consumed and the activity stays.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            if (viewModel.tryShowNextDestination()) {
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        // Pairs with register in onResume; EventBus rejects a second registration of the same
        // subscriber.
        EventBus.getDefault().unregister(this)
        isResumed = false
        alertDialog?.dismiss()
        LocalBroadcastManager.getInstance(baseContext).unregisterReceiver(this.locationReceiver)
    }

    override fun onPermissionGranted(permissionToCheck: PermissionType) {
        super.onPermissionGranted(permissionToCheck)
        // Cleared for any granted permission type, not only LOCATION.
        locationPermissionRequested = false
        if (permissionToCheck == PermissionType.LOCATION) {
            checkLocationSettings()
        } else if (permissionToCheck == PermissionType.CAMERA) {
            fragmentListener?.setCameraEnabled(true)
        } else if (permissionToCheck == PermissionType.CALL_PHONE) {
            if (callUri != null) {
                // The call is placed with ACTION_CALL only when a uri was stored and, on API 23 or
                // later, CALL_PHONE is confirmed as granted.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (checkSelfPermission(android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        val intent = Intent(Intent.ACTION_CALL)
                        intent.data = callUri
                        startActivity(intent)
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The permission request runs first so that the settings check in onPermissionGranted can
        // follow it.
        if (!locationPermissionRequested) {
            locationPermissionRequested = true
            requestLocationPermission()
        }
        EventBus.getDefault().register(this)
        isResumed = true
        alertDialog?.dismiss()
        LocalBroadcastManager.getInstance(this).registerReceiver(
            locationReceiver,
            IntentFilter("com.example.backgroundloc.broadcast")
        )
        FirebaseCrashlytics.getInstance()
            .log("RouteApp: HasNewOffer called from onResume mapPool")
        // checkForDeliveries runs only when onCreate found a non-empty list. refreshOrShowEmpty
        // runs on every resume.
        if (deliveries?.isNotEmpty() == true) {
            viewModel.checkForDeliveries()
        }
        viewModel.refreshOrShowEmpty()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written under the keys onCreate reads back, so a recreated activity restores the active
        // list and selection.
        viewModel.getDeliveries()?.let {
            outState.putSerializable("activeDeliveries", it.getActiveDeliveries())
            outState.putSerializable("selectedDelivery", it.getSelectedDelivery())
        }
    }

    override fun onStart() {
        super.onStart()
        val intent = Intent(baseContext, SGLocationUpdatesService::class.java)
        // BIND_AUTO_CREATE creates the service if needed. A false result leaves serviceBound false
        // so onStop skips unbindService.
        serviceBound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(baseContext).unregisterReceiver(this.locationReceiver)
        // serviceBound is set from the result of bindService in onStart. It guards unbindService, which
        // throws for a connection that is not registered.
        if (serviceBound) {
            unbindService(serviceConnection)
            serviceBound = false
        }
    }

    fun updateDeliveries(newDeliveries: ArrayList<SGDelivery>) {
        // Replaces the list held by the view model and closes any open delivery info dialog.
        viewModel.replaceDeliveries(newDeliveries)
        dismissFragment("DIF")
    }

    /**
     * Location receiver
     */
    private val locationReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Missing extras leave both values at 0.0.
            var lat = 0.0
            var lon = 0.0
            if (intent.hasExtra("latitude") && intent.hasExtra("longitude")) {
                lat = intent.getDoubleExtra("latitude", 0.0)
                lon = intent.getDoubleExtra("longitude", 0.0)
            }
            // A fix with either coordinate exactly 0.0 is dropped. For example, lat 0.0 with lon
            // 12.5 produces no update.
            if (lat != 0.0 && lon != 0.0) {
                val pos = LatLng(lat, lon)
                if (mapManager != null) {
                    // Updates are applied only while resumed and once the map manager exists;
                    // scheduleCameraResume follows each position update.
                    if (isResumed) {
                        mapManager?.updateCurrentLocation(pos)
                        viewModel.scheduleCameraResume()
                        viewModel.getDeliveries()?.let {
                            if (it.getSelectedDelivery() == null) {
                                mapManager?.updateCurrentLocation(pos)
                            }
                        } ?: mapManager?.updateCurrentLocation(pos)
                    }
                }
            }
        }
    }

    /**
     * View state
     */
    private fun renderViewState(state: MapPoolUiState) {
        // The three SHOW_ states open an information dialog titled by state and carrying
        // state.message. GO_HOME and ERROR act directly, and every other state is ignored.
        when (state.viewState) {

            MapPoolViewState.SHOW_DELIVERY_CHANGED ->
                showDialog(
                    getString(R.string.delivery_changed),
                    state.message
                )

            MapPoolViewState.SHOW_DELIVERY_ADDED ->
                showDialog(
                    getString(R.string.delivery_added),
                    state.message
                )

            MapPoolViewState.SHOW_DELIVERY_REMOVED ->
                showDialog(
                    getString(R.string.delivery_removed),
                    state.message
                )

            MapPoolViewState.GO_HOME -> goHome()

            MapPoolViewState.ERROR -> {
                hideProgressDialog()
                state.message?.let {
                    AppUtils.showErrorDialog(fragmentManager, this, it)
                }
            }

            else -> { /* no-op */
            }
        }
    }

    /**
     * Child fragment callbacks
     */
    override fun onFooterClicked(uri: Uri?) {
        // Both slider and footer URIs go to the attached fragment; nothing happens without a
        // listener.
        fragmentListener?.onCallUri(uri)
    }

    override fun onSliderEvent(uri: Uri?) {
        fragmentListener?.onMapUri(uri)
    }

    @Subscribe
    fun onEvent(event: AddDeliveryEvent) {
        // Follows the same order as the modify handler: close the info dialog, hide progress, then
        // pass the String payload and name to the view model.
        dismissFragment("DIF")
        hideProgressDialog()
        viewModel.onDeliveryAdded(event.payload as String, event.name)
    }

    @Subscribe
    fun onEvent(event: RemoveDeliveryEvent) {
        dismissFragment("DIF")
        hideProgressDialog()
        // A payload that is not a String throws ClassCastException here as well.
        viewModel.removeDeliveryById(event.payload as String, event.name)
    }

    /**
     * Shows an information dialog while the activity is in front; goes home once
     * no active delivery is left
     */
    private fun showDialog(
        title: String,
        message: String?,
    ) {
        hideProgressDialog()
        // The progress dialog is hidden even when paused, but a dialog is only shown while
        // resumed, so changes that arrive while paused produce none.
        if (!isResumed) return
        val fragment = SGDialogType1.newInstance(title, (message ?: ""))
        fragment.mListener = object : SGDialogType1.OnDialogInteractionListener {
            // Any button dismisses the dialog. When the view model has deliveries and none is
            // active, the driver is sent home; a null delivery holder keeps the screen.
            override fun onDialogInteractionListener(btnCode: Int) {
                fragment.dismiss()
                viewModel.getDeliveries()?.let {
                    if (it.getActiveDeliveries().size == 0) {
                        goHome()
                    }
                }
            }
        }
        // While a "Dialog Type 1" dialog is attached, the new one is not shown.
        if (fragmentManager.findFragmentByTag("Dialog Type 1") == null)
            fragment.show(fragmentManager, "Dialog Type 1")
    }

    @Subscribe
    fun onEvent(event: NewDeliveryEvent?) {
        Log.e(tag, "On new delivery")
        // The event's contents are not read; it only triggers checkForDeliveries.
        viewModel.checkForDeliveries()
    }

    fun setFragmentListener(fragmentListener: FragmentListener) {
        // Holds a single listener; a later call replaces the earlier one.
        this.fragmentListener = fragmentListener
    }

    override fun onDeliveryDismissed(delivery: SGDelivery?) {
        // Removes the dismissed delivery from the view model's active list.
        viewModel.removeDeliveryFromActive(delivery)
    }

    override fun onDeliveriesAccepted(deliveries: ArrayList<SGDelivery>?) {
        // Also called by acceptReceiver after a successful fetch, so both paths end in
        // onNewDeliveryAccept.
        viewModel.onNewDeliveryAccept(this, deliveries)
    }

    /**
     * Implemented by the fragment that registers through setFragmentListener. It exposes the
     * overview state for getOverviewModeState and receives done, URI and camera-enable callbacks.
     */
    interface FragmentListener {
        val state: MapPoolViewModel.OverviewModeLiveData?

        fun onDone()

        fun onCallUri(uri: Uri?)

        fun onMapUri(uri: Uri?)

        fun setCameraEnabled(enabled: Boolean)
    }

    private fun dismissFragment(fragmentTag: String) {
        val dialogFragment = fragmentManager.findFragmentByTag(fragmentTag)

        // Only a DeliveryInfoDialog under the tag is closed. dismissAllowingStateLoss avoids an
        // exception when this runs after state was saved.
        if (dialogFragment is DeliveryInfoDialog) {
            // Dismiss the dialog
            dialogFragment.dismissAllowingStateLoss()
        }
    }
}
