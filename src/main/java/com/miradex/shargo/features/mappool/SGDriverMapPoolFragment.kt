/*
 * Runs the driver's map pool screen: a map, an ETA panel, a sliding delivery panel, a QR scanner
 * and a set of dialogs. The fragment takes its MapPoolViewModel from the host
 * SGDriverMapPoolActivity, so both share one state. It turns each MapPoolUiState the view model
 * emits into one UI action, such as showing a dialog, starting an activity or opening a navigation
 * app. Callbacks from the map, the new-delivery dialog, the activity and the signature screen all
 * go back into that view model. Polling runs from onResume until onStop.
 */
package com.miradex.shargo.features.mappool

import android.annotation.SuppressLint
import android.app.Activity
import android.app.DialogFragment
import android.app.FragmentManager
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.vision.CameraSource
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.barcode.BarcodeDetector
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.miradex.shargo.R
import com.miradex.shargo.adapters.DestinationListAdapter
import com.miradex.shargo.base.BaseFragment
import com.miradex.shargo.base.permission.PermissionType
import com.miradex.shargo.custom_classes.SGDelivery
import com.miradex.shargo.custom_classes.SGDestination
import com.miradex.shargo.custom_classes.alerts.SGDialogType1
import com.miradex.shargo.custom_classes.alerts.SGDialogType2
import com.miradex.shargo.custom_classes.alerts.SGDialogType2.OnDialogInteractionListener
import com.miradex.shargo.custom_classes.alerts.SGDialogType4
import com.miradex.shargo.databinding.DriverMapPoolBinding
import com.miradex.shargo.di.ApplicationHolder
import com.miradex.shargo.di.AppComponentImpl
import com.miradex.shargo.driver.NewDeliveryDialog
import com.miradex.shargo.driver.delivery.DeliveryInfoDialog
import com.miradex.shargo.driver.delivery.DriverSliderFragment
import com.miradex.shargo.driver.delivery.SGDriverEtaFragment
import com.miradex.shargo.driver.delivery.SGDriverSignatureA
import com.miradex.shargo.features.deliverylist.SGDeliveryListA
import com.miradex.shargo.features.mappool.MapPoolViewModel.OverviewModeLiveData
import com.miradex.shargo.features.mappool.MapPoolViewState.*
import com.miradex.shargo.features.partialpickup.SGPickupSelectorA
import com.miradex.shargo.managers.SGAppDelegate
import com.miradex.shargo.managers.DataManager
import com.miradex.shargo.network.DeliveryApi
import com.miradex.shargo.utils.AppUtils
import com.miradex.shargo.utils.NavigationUtils
import java.io.IOException
import java.io.Serializable
import java.util.ArrayList
import java.util.Date
import javax.inject.Inject

/**
 * Implements three callback interfaces. Every callback forwards to the shared viewModel, so
 * business decisions are made there and come back as view states to applyViewState.
 */
class SGDriverMapPoolFragment : BaseFragment(), NewDeliveryDialog.NewDeliveryListener,
    OnMapReadyCallback, SGDriverMapPoolActivity.FragmentListener {
    // view binding
    private lateinit var binding: DriverMapPoolBinding

    // viewmodel
    @Inject
    lateinit var viewModelFactory: MapPoolViewModelFactory
    /**
     * Not built from viewModelFactory: setupViewModel assigns the activity's instance. It must be
     * set before any observer, lifecycle callback or listener in this class touches it.
     */
    private lateinit var viewModel: MapPoolViewModel

    @Inject
    lateinit var appRepository: DeliveryApi

    // dialogs
    private val pDialog: ProgressDialog by lazy {
        // Created on first access through getPDialog, using requireContext, so that first access
        // must happen while the fragment is attached. The default message is replaced per state in
        // the IN_PROGRESS branch.
        ProgressDialog(requireContext()).apply {
            setMessage(getString(R.string.getting_location))
            setCancelable(false)
        }
    }
    /**
     * Kept across calls so showMultipleDestinationsDialog can reuse one dialog instead of creating
     * a new one each time. onPause, onResume and the signature result all dismiss it.
     */
    private var multiDestinationDialog: SGDialogType4? = null
    /**
     * The latest delivery passed to showMultipleDestinationsDialog. The adapter listener is
     * created only once, so it reads this field to act on the newest delivery rather than the one
     * it captured.
     */
    private var multiDestinationDelivery: SGDelivery? = null

    // fragment manager
    private lateinit var fm: FragmentManager

    // data
    private var isResumed = false
    // The "sound" extra the map pool was started with: false when a notification already rang.
    private val soundEnabled: Boolean get() = requireActivity().intent.getBooleanExtra("sound", true)

    // scanner
    private lateinit var cameraSource: CameraSource
    /**
     * Makes the location permission request happen only on the first onResume of this fragment
     * instance, not on every return to the screen.
     */
    private var locationPermissionRequested = false

    /**
     * Order matters here. The theme is set before inflating, and injection runs before the view
     * model is wired. setupViewModel needs binding. The activity listener is registered only after
     * viewModel exists, because its callbacks use it. The new-offer dialog is requested last, once
     * observers are attached, so the resulting state is seen.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        requireActivity().setTheme(R.style.DriverAppTheme)
        binding = DriverMapPoolBinding.inflate(inflater, container, false)
        // The activity's framework FragmentManager hosts every dialog shown here. The slider and
        // ETA fragments go through parentFragmentManager instead.
        fm = (requireActivity() as SGDriverMapPoolActivity).fragmentManager
        injectDependencies()
        setupViewModel()
        initMap()
        (requireActivity() as SGDriverMapPoolActivity).setFragmentListener(this)
        showEtaFragment()
        viewModel.showNewOfferDialog()
        return binding.root
    }

    /**
     * Closes the progress dialog if it is still showing when the fragment is destroyed, so it does
     * not outlive its window.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (getPDialog().isShowing) {
            getPDialog().dismiss()
        }
    }

    /**
     * The map arrives asynchronously after initMap. Until this runs, the view model has no map
     * controller to draw on.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        viewModel.setupMapController(googleMap, requireContext())
    }

    /**
     * Request code 4 comes from launchSignature. That branch always closes the multi-destination
     * dialog, but removes finished deliveries only on RESULT_OK. For code 2, the serializable
     * extra may be null and is passed on unchanged. Any other request code is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            2 -> if (resultCode == Activity.RESULT_OK) {
                val des: Serializable? = data?.getSerializableExtra("destinations_id_key")
                viewModel.onDeliveryEvent(des)
            }
            // signature screen
            4 -> {
                multiDestinationDialog?.dismiss()
                if (resultCode == Activity.RESULT_OK) {
                    viewModel.removeFinishedDeliveries()
                }
            }
        }
    }

    /**
     * Closes the multi-destination dialog before the fragment leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        multiDestinationDialog?.dismiss()
    }

    /**
     * isResumed is set before anything here can trigger a view state, because showDeliverySlider
     * refuses to run while it is false. checkForDeliveries runs only when the activity holds a
     * non-empty list. refreshOrShowEmpty runs in every case.
     */
    override fun onResume() {
        super.onResume()
        if (!locationPermissionRequested) {
            locationPermissionRequested = true
            requestLocationPermission()
        }
        isResumed = true
        multiDestinationDialog?.dismiss()
        // Paired with stopPolling in onStop rather than onPause, so polling continues while the
        // screen is only paused.
        viewModel.startPolling()
        FirebaseCrashlytics.getInstance().log("ShargoDriver: HasNewOffer called from onResume mapPool")
        val deliveries: ArrayList<SGDelivery>? =
            (requireActivity() as SGDriverMapPoolActivity).getDeliveries()
        if (deliveries != null && deliveries.isNotEmpty()) {
            viewModel.checkForDeliveries()
        }
        viewModel.refreshOrShowEmpty()
    }

    override fun onStop() {
        super.onStop()
        viewModel.stopPolling()
    }

    /**
     * Asks the activity to check the LOCATION permission, but only when hasNonZeroDriverId returns
     * true.
     */
    private fun requestLocationPermission() {
        if (hasNonZeroDriverId()) {
            (requireActivity() as SGDriverMapPoolActivity?)!!.checkPermission(
                PermissionType.LOCATION,
                true
            )
        }
    }

    /**
     * The isShowing guard avoids dismissing a dialog that is not on screen. The first call also
     * creates the lazy dialog.
     */
    private fun hideProgressDialog() {
        if (getPDialog().isShowing) {
            getPDialog().dismiss()
        }
    }

    /**
     * Undoes what setCameraEnabled shows: the close button and the camera preview surface are
     * always hidden together.
     */
    private fun hideQrScanner() {
        binding.closeQrButton.visibility = View.GONE
        binding.cameraViewBarcode.visibility = View.GONE
    }

    // region Slider Fragment

    /**
     * Shows the [DriverSliderFragment] for the given delivery.
     *
     * @param delivery the current [SGDelivery]
     */
    private fun showDeliverySlider(delivery: SGDelivery?) {
        // only once the fragment has been resumed
        if (delivery != null && isResumed) {
            // The arguments are passed as strings, except destinationStatus, which is an int.
            // destinationStatus is added only when a destination is selected, so the slider must
            // handle it being absent.
            val slider: Fragment = DriverSliderFragment()
            val args = Bundle()
            args.putString("numPackages", delivery.totalNumPackages.toString())
            args.putString("receptorName", delivery.receptorName)
            args.putString("receptorPhone", delivery.receptorPhone)
            args.putString("deliveryStatus", delivery.status)
            if (delivery.selectedDestination !== null) {
                args.putInt("destinationStatus", delivery.selectedDestination.status)
            }
            slider.arguments = args
            val dfm = parentFragmentManager
            val dft = dfm.beginTransaction()
            dft.setCustomAnimations(
                R.anim.slide_down,
                R.anim.slide_up,
                R.anim.slide_down,
                R.anim.slide_up
            )
            // replace with the tag SLIDERF, rather than add, means a repeated call swaps the
            // slider instead of stacking a second one.
            dft.replace(binding.sliderFragmentContainer.id, slider, "SLIDERF")
            // Commits even if the activity state was already saved, which avoids an
            // IllegalStateException at the risk of losing this transaction on restore.
            dft.commitAllowingStateLoss()
        }
    }

    /**
     * Dismisses the [DriverSliderFragment].
     */
    private fun dismissSliderFragment() {
        // Plays the slide-up animation on the slider's own view first, then removes the fragment
        // when the animation ends. Without the listener, the view would disappear before the
        // animation could run.
        val manager = this.parentFragmentManager
        val fragment = manager.findFragmentById(binding.sliderFragmentContainer.id)
        if (fragment !== null) {
            // Slide Up Animation
            val slideUp =
                AnimationUtils.loadAnimation(requireContext(), R.anim.slide_up)
            slideUp.duration =
                resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
            slideUp.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    // The commit happens after the animation and may follow a saved state. Any
                    // exception, such as IllegalStateException, is caught and logged so the screen
                    // does not crash.
                    try {
                        val manager = parentFragmentManager
                        val dft = manager.beginTransaction()
                        dft.remove(fragment)
                        dft.commit()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
            fragment.view?.startAnimation(slideUp)
        }
    }

    // endregion

    // region Eta Fragment

    /**
     * Shows the Eta fragment.
     */
    private fun showEtaFragment() {
        // Adds an SGDriverEtaFragment under the tag ETAF into eta_fragment_container through the
        // parent manager. The commit runs asynchronously.
        val manager = parentFragmentManager
        val dft = manager.beginTransaction()
        dft.add(R.id.eta_fragment_container, SGDriverEtaFragment(), "ETAF")
        dft.commit()
    }

    // endregion

    private fun injectDependencies() {
        // Builds a fresh component and injects the fields marked @Inject. It must run before
        // either injected field is read.
        AppComponentImpl.builder()
            .applicationHolder(ApplicationHolder(SGAppDelegate.getInstance())).build().inject(this)
    }

    private fun initMap() {
        // The map is a child fragment of this one. If the lookup returns anything other than a
        // SupportMapFragment, getMapAsync is never called and onMapReady never fires.
        val map = childFragmentManager.findFragmentById(R.id.map_pool_mapView)
        if (map is SupportMapFragment) {
            map.getMapAsync(this)
        }
    }

    /**
     * Setting binding.lifecycleOwner lets LiveData used in the layout's binding expressions update
     * the views. The two observers drive every other UI change in this class.
     */
    private fun setupViewModel() {
        viewModel = (requireActivity() as SGDriverMapPoolActivity).viewModel
        binding.lifecycleOwner = this
        binding.viewModel = viewModel
        viewModel.getDeliveryStateLiveData().observe(viewLifecycleOwner) { viewState: MapPoolUiState ->
            applyViewState(
                viewState
            )
        }
        viewModel.getOverviewModeLiveData().observe(viewLifecycleOwner) { overviewMode: OverviewModeLiveData ->
            updateToolbar(
                overviewMode
            )
        }
    }

    /**
     * Reads the driver's status, not an id. It returns true when the status is null or any value
     * other than 0, so only 0 blocks the location request.
     */
    private fun hasNonZeroDriverId(): Boolean {
        val driverId = DataManager.getInstance().driver.status
        return driverId == null || driverId != 0
    }

    /**
     * Overview mode shows only the list button and a fixed title. Detail mode shows the back
     * button or the list button, depending on isSingleDelivery, plus the elapsed time and the
     * delivery's status title.
     */
    private fun updateToolbar(overviewMode: OverviewModeLiveData) {
        if (overviewMode.isOverviewMode) {
            binding.driverNavbarBackButton.visibility = View.GONE
            binding.driverNavbarListButton.visibility = View.VISIBLE
            binding.deliveryInfoButton.visibility = View.GONE
            binding.timeSpentDetailVew.visibility = View.INVISIBLE
            binding.driverMapPoolTitle.text = resources.getString(R.string.active_deliveries)
        } else {
            binding.driverNavbarBackButton.visibility = if (overviewMode.isSingleDelivery) View.GONE else View.VISIBLE
            binding.driverNavbarListButton.visibility = if (overviewMode.isSingleDelivery) View.VISIBLE else View.GONE
            binding.deliveryInfoButton.visibility = View.VISIBLE
            binding.timeSpentDetailVew.visibility = View.VISIBLE
            viewModel.getDeliveries()?.selectedDelivery?.let { delivery ->
                val date = Date()
                val timeMillis = date.time
                // Milliseconds are turned into seconds, then whole minutes, truncating each time.
                // For example, 2,850,000 ms gives 2850 s, then 47 minutes. An order date in the
                // future gives a negative count.
                val minutes = ((timeMillis - delivery.orderDate.time) / 1000).toInt() / 60
                binding.spentMinutesLabel.text = String.format("%d min.", minutes)
                // Colours the minute count using the thresholds in getTimeColor, which differ
                // between picking and delivering.
                binding.spentMinutesLabel.setTextColor(getTimeColor(minutes, delivery.isPicking))
                binding.driverMapPoolTitle.text = delivery.statusFormatted()
                delivery.selectedDestination?.status?.let { status ->
                    if (status == 3) {
                        binding.driverMapPoolTitle.text = resources.getString(R.string.returning)
                    }
                }
            }
        }
    }

    /**
     * Lets the user choose Google Maps or Waze for navigation. Opens the Play Store listing
     * when the chosen app is not installed.
     **/
    private fun showNavAppChooser(coord: LatLng?) {
        // The progress dialog is hidden here because the SHOW_NAV_APP_INFO branch of
        // applyViewState does not hide it itself.
        hideProgressDialog()
        val dialog = SGDialogType2.newInstance(
            getString(R.string.choose_nav_app_title),
            getString(R.string.choose_nav_app_description)
        )
        dialog.setYesNoText(getString(R.string.waze_name), getString(R.string.gmaps_name))
        dialog.mListener =
            OnDialogInteractionListener { i ->
                if (i == 0) {
                    // The choice is tracked before the install check, so it is counted even when
                    // the user is sent to the store. Index 0 is handled as Google Maps and 1 as
                    // Waze. Any other value leaves the dialog open.
                    NavigationUtils.trackNavigation(requireContext(), "Google Maps")
                    if (!AppUtils.isPackageInstalled(requireContext(), "com.google.android.apps.maps")) {
                        // open Google play store to download gmaps
                        openPlayStoreListing("com.google.android.apps.maps")
                    } else {
                        // launch gmaps
                        launchGoogleMaps(coord)
                    }
                    //dismiss dialog
                    dialog.dismiss()
                } else if (i == 1) {
                    // launch waze
                    NavigationUtils.trackNavigation(requireContext(), "Waze")
                    if (!AppUtils.isPackageInstalled(requireContext(), "com.waze")) {
                        // open Google play store to download waze
                        openPlayStoreListing("com.waze")
                    } else {
                        launchWaze(coord)
                    }
                    //dismiss dialog
                    dialog.dismiss()
                }
            }
        dialog.show(fm, "Dialog Type 2")
    }

    /**
     * The current overview mode, or null until that LiveData holds a value.
     */
    override val state: OverviewModeLiveData?
        get() = viewModel.getOverviewMode().value

    /**
     * Resets the slider fragment, if it is shown.
     */
    override fun onDone() {
        // A null lookup makes this a no-op. A fragment of any other type in the container would
        // make the cast throw.
        val sliderFragment = parentFragmentManager.findFragmentById(R.id.slider_fragment_container)
        (sliderFragment as DriverSliderFragment?)?.resetSlider()
    }

    /**
     * Logs whether the fragment has been resumed before the slider result is handed to the view
     * model, which decides the next view state.
     */
    override fun onMapUri(uri: Uri?) {
        FirebaseCrashlytics.getInstance().log(
            "SGDriverMapPool: canCommitWithoutStateLoss: $isResumed"
        )
        viewModel.onSliderCompleted(uri)
    }

    /**
     * Index 1 opens the Waze store listing. Every other value dismisses the dialog and then starts
     * Google Maps navigation, so closing the dialog any other way also counts as Google Maps.
     */
    private fun showWazeNotInstalledDialog(coord: LatLng?) {
        val dialog = SGDialogType2.newInstance(
            getString(R.string.waze_not_installed),
            getString(R.string.waze_not_installed_description)
        )
        dialog.setYesNoText(getString(R.string.install_waze), getString(R.string.gmaps_name))
        dialog.mListener =
            OnDialogInteractionListener { i ->
                if (i == 1) {
                    // Waze
                    NavigationUtils.trackNavigation(requireContext(), "Waze")
                    openPlayStoreListing("com.waze")
                    dialog.dismiss()
                } else {
                    // Google Maps
                    NavigationUtils.trackNavigation(requireContext(), "Google Maps")
                    dialog.dismiss()
                    launchGoogleMaps(coord)
                }
            }
        dialog.show(fm, "Dialog Type 2")
    }

    // opens the Play Store listing of the given package, falling back to the web page
    private fun openPlayStoreListing(packageName: String?) {
        // Tries the market: scheme first. If no app handles it, ActivityNotFoundException falls
        // back to the same listing as an https web page.
        try {
            requireActivity().startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$packageName")
                )
            )
        } catch (e: ActivityNotFoundException) {
            requireActivity().startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                )
            )
        }
    }

    // utility

    private fun showMultipleDestinationsDialog(delivery: SGDelivery) {
        // Recomputed on every call, so the list always matches the delivery passed in, even when
        // the dialog is reused.
        val destinations = delivery.destinationsInSameLocationAsDelivery()
        multiDestinationDelivery = delivery
        // The first call builds the dialog and its adapter. Later calls dismiss it, swap in the
        // new destinations and show it again under the same tag.
        if (multiDestinationDialog == null) {
            multiDestinationDialog = SGDialogType4.newInstance(delivery.minifiedAddress)
            val adapter = DestinationListAdapter(
                destinations,
                object : DestinationListAdapter.OnDestinationClickListener {
                    override fun onDestinationClick(destination: SGDestination) {
                        // Prefers the most recently stored delivery over the one captured when the
                        // listener was created. The selected destination id is set on it before
                        // the signature screen opens.
                        val current = multiDestinationDelivery ?: delivery
                        current.selectedDestinationId = destination.destinationId
                        multiDestinationDialog?.dismiss()
                        launchSignature(current)
                    }
                })
            multiDestinationDialog?.setAdapter(adapter)
            multiDestinationDialog?.isCancelable = true
            multiDestinationDialog?.show(fm, "Dialog Type 4")
        } else {
            multiDestinationDialog?.dismiss()
            multiDestinationDialog?.updateArray(destinations)
            multiDestinationDialog?.show(fm, "Dialog Type 4")
        }
    }

    private fun launchGoogleMaps(coord: LatLng?) {
        // Kotlin string concatenation turns a null coord into the text null for both latitude and
        // longitude.
        val uri = Uri.parse("google.navigation:q=" + coord?.latitude + "," + coord?.longitude)
        val mapIntent = Intent(Intent.ACTION_VIEW, uri)
        // Pinning the package means the intent resolves only to Google Maps. The chooser path
        // checks that it is installed before calling this.
        mapIntent.setPackage("com.google.android.apps.maps")
        requireActivity().startActivity(mapIntent)
    }

    private fun launchWaze(coord: LatLng?) {
        // No package is set, so any app that handles the waze: scheme can open it. The latitude
        // and longitude are separated by a comma and a space.
        val url = "waze://?ll=" + coord?.latitude + ", " + coord?.longitude + "&navigate=yes"
        requireActivity().startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    private fun launchSignature(delivery: SGDelivery) {
        val intent = Intent(requireContext(), SGDriverSignatureA::class.java)
        intent.putExtra("delivery", delivery)
        // Request code 4 links the result to the signature branch of onActivityResult.
        startActivityForResult(intent, 4)
    }

    /**
     * Picking uses tighter limits: green under 15 minutes, orange under 30, red otherwise.
     * Delivering uses green under 30, orange under 45, red otherwise. For example, 20 minutes is
     * orange when picking and green when delivering. Negative minutes count as green.
     */
    private fun getTimeColor(minutes: Int, pickup: Boolean): Int {
        if (pickup) {
            if (minutes < 15) {
                return ContextCompat.getColor(requireContext(), R.color.shargo_green_color)
            } else if (minutes < 30) {
                return ContextCompat.getColor(requireContext(), R.color.shargo_orange_color)
            }
        } else {
            if (minutes < 30) {
                return ContextCompat.getColor(requireContext(), R.color.shargo_green_color)
            } else if (minutes < 45) {
                return ContextCompat.getColor(requireContext(), R.color.shargo_orange_color)
            }
        }
        return ContextCompat.getColor(requireContext(), R.color.shargo_hard_red_color)
    }

    /**
     * Each state maps to one UI action. Most branches hide the progress dialog first. QR_SCANNED
     * leaves it alone, and IN_PROGRESS manages it directly. States not listed are ignored.
     */
    private fun applyViewState(uiState: MapPoolUiState) {
        when (uiState.viewState) {
            SCAN_QR -> {
                hideProgressDialog()
                // In QR mode the activity is asked to check the CAMERA permission with the flag
                // false. Otherwise the scanner views are hidden.
                if (uiState.qrMode) {
                    (requireActivity() as SGDriverMapPoolActivity?)!!.checkPermission(
                        PermissionType.CAMERA,
                        false
                    )
                } else {
                    hideQrScanner()
                }
            }

            NEW_DELIVERY -> {
                hideProgressDialog()
                uiState.delivery?.let { showNewDeliveryDialog(it) }
            }

            SHOW_SLIDER -> {
                hideProgressDialog()
                if (uiState.sliderOpen) {
                    showDeliverySlider(uiState.delivery)
                } else {
                    dismissSliderFragment()
                }
            }

            LAUNCH_WAZE -> {
                hideProgressDialog();launchWaze(
                uiState.coord
            )
            }

            LAUNCH_GMAPS -> {
                hideProgressDialog();launchGoogleMaps(
                uiState.coord
            )
            }

            SHOW_WAZE_DIALOG -> {
                hideProgressDialog();showWazeNotInstalledDialog(
                uiState.coord
            )
            }

            GO_TO_STORE -> {
                hideProgressDialog();openPlayStoreListing(
                uiState.packageName
            )
            }

            LAUNCH_SIGNATURE -> {
                hideProgressDialog();uiState.delivery?.let {
                launchSignature(
                    it
                )
            }
            }

            SHOW_MULTIPLE_DEST_DIALOG -> {
                hideProgressDialog();uiState.delivery?.let {
                showMultipleDestinationsDialog(
                    it
                )
            }
            }

            LAUNCH_PICKUP_SELECTOR -> {
                hideProgressDialog();uiState.delivery?.let {
                SGPickupSelectorA.start(
                    this,
                    it
                )
            }
            }

            SHOW_NAV_APP_INFO -> showNavAppChooser(
                uiState.coord
            )

            SHOW_INFO_DELIVERY -> showDeliveryDetailDialog(
                uiState.delivery
            )

            LOCATION_ERROR -> {
                hideProgressDialog()
                val dialog = SGDialogType1.newInstance(
                    getString(R.string.attention),
                    getString(R.string.error_getting_location)
                )
                dialog.show(fm, "Loc")
            }

            QR_SCANNED -> {
                hideQrScanner()
                // qrScanned is compared with true, so both false and null lead to the error
                // message.
                if (uiState.qrScanned == true) {
                    // QR delivery confirmation successful
                    AppUtils.showInfoDialogWithAction(
                        fm,
                        requireContext(),
                        getString(R.string.qr_sent),
                        null
                    )
                } else {
                    // error
                    AppUtils.showInfoDialogWithAction(
                        fm,
                        requireContext(),
                        getString(R.string.qr_error),
                        null
                    )
                }
            }

            IN_PROGRESS -> {
                // The message is updated even when the dialog is about to be hidden. A null or
                // empty message falls back to the default location text.
                if (!uiState.message.isNullOrEmpty()) {
                    getPDialog().setMessage(uiState.message)
                } else {
                    getPDialog().setMessage(getString(R.string.getting_location))
                }
                if (uiState.inProgress) {
                    // The isShowing check keeps repeated in-progress states from calling show
                    // again.
                    if (!getPDialog().isShowing) getPDialog().show()
                } else {
                    hideProgressDialog()
                }
            }

            SHOW_DELIVERIES_LIST -> {
                // Passes the sound flag from the activity's intent on to the delivery list screen.
                hideProgressDialog(); SGDeliveryListA.start(
                requireActivity(),
                uiState.activeDeliveries,
                soundEnabled
            )
            }

            else -> {}
        }
    }

    // scanner

    /**
     * set up the camera that is used for scanning client QR code that needs to be processed for a delivery to be confirmed.
     *
     * @param enabled [Boolean] whether the camera auto focus is enabled
     */
    @SuppressLint("MissingPermission")
    override fun setCameraEnabled(enabled: Boolean) {
        // set up the barcode detector
        val barcodeDetector = BarcodeDetector.Builder(requireContext()).apply {
            // A new detector is built on every call, and the surface callback below releases it.
            setBarcodeFormats(259)
        }.build()
        if (barcodeDetector.isOperational) {
            // Both scanner views are shown only when the detector is operational. hideQrScanner
            // hides them together.
            binding.closeQrButton.visibility = View.VISIBLE
            binding.cameraViewBarcode.visibility = View.VISIBLE
            // setup barcode processor
            barcodeDetector.setProcessor(object : Detector.Processor<Barcode> {
                override fun release() {
                    requireActivity().runOnUiThread(Runnable { hideQrScanner() })
                }

                override fun receiveDetections(detections: Detector.Detections<Barcode>) {
                    val barcodes: SparseArray<Barcode> = detections.detectedItems
                    if (barcodes.size() != 0) {
                        // SparseArray keeps its keys in ascending order, so this reads the item
                        // with the lowest key when several codes are detected at once.
                        val code = barcodes.get(barcodes.keyAt(0)).rawValue
                        Log.i(javaClass.simpleName, "QR code read: $code")
                        // Detections arrive off the main thread, so the views are hidden through
                        // runOnUiThread. The view model is then called directly from that same
                        // thread.
                        requireActivity().runOnUiThread(Runnable { // hide the scanner on the main thread
                            hideQrScanner()
                        })
                        viewModel.confirmDeliveryByQr(code)
                        // Calls this processor's own release, which hides the scanner views again
                        // on the UI thread.
                        release()
                    }
                }
            })
            // enable barcode scanner
            cameraSource = CameraSource.Builder(requireContext(), barcodeDetector)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setRequestedPreviewSize(400, 400)
                .setRequestedFps(15.0f)
                .setAutoFocusEnabled(enabled)
                .build()

            // start and stop the camera together with the preview surface
            binding.cameraViewBarcode.holder.addCallback(object : SurfaceHolder.Callback {
                override fun surfaceCreated(holder: SurfaceHolder) {
                    try {
                        // The camera can start only once the preview surface exists. A start
                        // failure is logged and leaves the preview blank.
                        cameraSource.start(binding.cameraViewBarcode.holder)
                    } catch (e: IOException) {
                        Log.e("CAMERA SOURCE ERROR", e.message.toString())
                    }
                }

                override fun surfaceChanged(
                    holder: SurfaceHolder,
                    format: Int,
                    width: Int,
                    height: Int
                ) {
                }

                override fun surfaceDestroyed(holder: SurfaceHolder) {
                    // Removing the callback first keeps a later surface from restarting this
                    // camera source. The camera is stopped before its detector is released.
                    holder.removeCallback(this)
                    cameraSource.stop()
                    barcodeDetector.release()
                }
            })
        } else {
            Log.w("BARCODE", "Detector dependencies are not yet available.")

            // Check for low storage.
            val lowStorageFilter = IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW)
            // Passing a null receiver only reads the sticky broadcast. A non-null result means low
            // storage is currently reported, and the scanner is hidden. If storage is not low, the
            // views keep their current visibility.
            val hasLowStorage = requireActivity().registerReceiver(null, lowStorageFilter) != null
            if (hasLowStorage) {
                hideQrScanner()
            }
        }
    }

    /**
     * NewDeliveryDialog callback. The dismissed delivery is removed from the active set in the
     * view model.
     */
    override fun onDeliveryDismissed(delivery: SGDelivery) {
        viewModel.removeDeliveryFromActive(delivery)
    }

    override fun onDeliveriesAccepted(sgDeliveries: ArrayList<SGDelivery>) {
        val activity = requireActivity()
        // The activity is passed along with the accepted deliveries so the view model can act on
        // it.
        viewModel.onNewDeliveryAccept(activity, sgDeliveries)
    }

    /**
     * ETA footer callback. The uri is forwarded unchanged and the view model decides what to do
     * with it.
     */
    override fun onCallUri(uri: Uri?) {
        viewModel.onEtaFooterClicked(uri)
    }

    /**
     * The single accessor for the lazy progress dialog. Every show, dismiss and message change
     * goes through it.
     */
    @JvmName("progressDialog") private fun getPDialog() = pDialog

    private fun showDeliveryDetailDialog(delivery: SGDelivery?) {
        hideProgressDialog()
        val fragment: DialogFragment = DeliveryInfoDialog()
        val b = Bundle()
        b.putSerializable("delivery", delivery)
        fragment.arguments = b
        // The DIF tag keeps a second detail dialog from opening while one is already in the
        // manager.
        if (fm.findFragmentByTag("DIF") == null) fragment.show(
            fm,
            "DIF"
        )
    }

    private fun showNewDeliveryDialog(delivery: SGDelivery) {
        val newDeliveryDialog = NewDeliveryDialog()
        val bundle = Bundle()
        bundle.putSerializable("newDelivery", delivery)
        // The dialog gets the same sound flag the map pool was started with.
        bundle.putBoolean("sound", soundEnabled)
        newDeliveryDialog.arguments = bundle
        // Registers this fragment so the dialog's dismiss and accept events return through
        // onDeliveryDismissed and onDeliveriesAccepted.
        newDeliveryDialog.setListener(this@SGDriverMapPoolFragment)
        // The NDD tag stops a second new-delivery dialog from stacking on top of an existing one.
        if (fm.findFragmentByTag("NDD") == null) newDeliveryDialog.show(
            this.fm,
            "NDD"
        )
    }
}
