/*
 * Shows a delivery's destinations as Google Map markers, with a tappable bottom list and a driver
 * slider panel, all driven by an activity-scoped view model. The view model emits screen states
 * through screenState, and the observer in setupObservers turns each state into UI work: progress
 * and info dialogs, swapping or sliding out the slider, redrawing list and markers, moving the
 * camera, or launching the pickup selector, multi-destination dialog or signature screen. Results
 * from launched activities come back through onActivityResult and go to the view model. The
 * MapView gets lifecycle calls forwarded by hand, and the map is null until its async callback, so
 * earlier map calls do nothing.
 */
package com.miradex.shargo.features.deliverylist

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.miradex.shargo.R
import com.miradex.shargo.adapters.DestinationListAdapter
import com.miradex.shargo.custom_classes.SGDelivery
import com.miradex.shargo.custom_classes.SGDestination
import com.miradex.shargo.custom_classes.alerts.SGDialogType1
import com.miradex.shargo.custom_classes.alerts.SGDialogType4
import com.miradex.shargo.custom_classes.custom_rvitems.DividerItemDecoration
import com.miradex.shargo.databinding.DeliveryDetailBinding
import com.miradex.shargo.driver.delivery.DeliveryInfoDialog
import com.miradex.shargo.driver.delivery.DriverSliderFragment
import com.miradex.shargo.driver.delivery.SGDriverSignatureA
import com.miradex.shargo.features.deliverylist.map.MapBottomSheetAdapter
import com.miradex.shargo.features.deliverylist.map.MapDeliveryItem
import com.miradex.shargo.features.partialpickup.SGPickupSelectorA

/**
 * Map-loaded and slider callbacks are both passed straight on to the view model.
 */
class SGDeliveryListMapFragment : Fragment(), GoogleMap.OnMapLoadedCallback, DriverSliderFragment.SliderInteractionListener {
  private lateinit var binding : DeliveryDetailBinding
  private lateinit var adapter : MapBottomSheetAdapter
  /**
   * Set only inside the getMapAsync callback, so every map call uses ?. and does nothing until the
   * map is ready.
   */
  private var map : GoogleMap? = null

  /**
   * Scoped to the activity, so the same instance and its polling state are shared with other
   * fragments of that activity.
   */
  private val viewModel : DeliveryListViewModel by activityViewModels()
  private var multipleDestinationDialog : SGDialogType4? = null
  /**
   * Updated on every showMultipleDestinationDialog call, because the click lambda built with the
   * first dialog reads this field to reach the latest delivery.
   */
  private var multipleDestinationDelivery : SGDelivery? = null
  /**
   * Lazy so requireContext runs on first use, after attach; not cancelable, so the user cannot
   * dismiss it while loading.
   */
  private val pDialog : ProgressDialog by lazy {
    ProgressDialog(requireContext()).apply {
      setMessage(resources.getString(R.string.loading))
      setCancelable(false)
    }
  }

  override fun onActivityResult(requestCode : Int, resultCode : Int, data : Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Cancelled or failed results are dropped before any request code is checked.
    if (resultCode != Activity.RESULT_OK) return

    when (requestCode) {
      2 -> {
        // Passed on even when the extra is missing or not an SGDelivery, in which case the view
        // model gets null.
        val delivery : SGDelivery? = data?.getSerializableExtra("destinations_id_key") as? SGDelivery
        viewModel.onDeliveryUpdated(delivery)
      }
      // Code 4 is the signature screen started in startSignatureActivity; the delivery is reloaded
      // by id rather than trusting the returned copy.
      4 -> {
        val finishedDelivery : SGDelivery? = data?.getSerializableExtra("finishedDelivery") as? SGDelivery
        finishedDelivery?.run {
          viewModel.loadDeliveryById(finishedDelivery.deliverId)
        }
      }
    }
  }

  override fun onCreateView(inflater : LayoutInflater, container : ViewGroup?, savedInstanceState : Bundle?) : View {
    binding = DataBindingUtil.inflate(inflater, R.layout.fragment_delivery_list_map, container, false)
    binding.icon.setColorFilter(ContextCompat.getColor(requireContext(), R.color.white_color))
    setupObservers()
    // MapView.onCreate needs the saved state, so it is handed over here.
    initMap(savedInstanceState)
    return binding.root
  }

  override fun onDestroy() {
    super.onDestroy()
  }

  override fun onLowMemory() {
    super.onLowMemory()
    binding.mapView.onLowMemory()
  }

  override fun onMapLoaded() {
    viewModel.onMapLoaded()
  }

  /**
   * MapView is paused before the fragment's own onPause, and resumed after super.onResume below.
   */
  override fun onPause() {
    binding.mapView.onPause()
    super.onPause()
  }

  override fun onResume() {
    super.onResume()
    binding.mapView.onResume()
    // Polling starts on resume but stops only in onStop, so it keeps running while the fragment is
    // paused but still started.
    viewModel.startPolling()
  }

  override fun onStop() {
    super.onStop()
    viewModel.stopPolling()
  }

  override fun onSliderEvent(uri : Uri) {
    viewModel.onSliderInteraction(uri)
  }

  override fun onDestroyView() {
    // The MapView belongs to the view binding, so it is destroyed with the view rather than in
    // onDestroy.
    binding.mapView.onDestroy()
    super.onDestroyView()
  }

  private fun setupObservers() {
    binding.setViewModel(viewModel)
    binding.lifecycleOwner = viewLifecycleOwner
    // Each state carries viewState plus optional delivery, list items, markers, message and
    // globalView flag, read per branch below.
    viewModel.screenState.observe(viewLifecycleOwner, Observer {
      when (it.viewState) {
        // Most other branches hide this dialog again, so a state that never leaves IN_PROGRESS
        // keeps it showing.
        DeliveryListEvent.IN_PROGRESS -> pDialog.show()
        DeliveryListEvent.BACK_FROM_MAP -> {
          findNavController().popBackStack()
          hideProgressDialog()
        }
        DeliveryListEvent.CLOSE -> finishWithResult()
        DeliveryListEvent.ERROR -> showErrorDialog(it.message)
        DeliveryListEvent.SHOW_DELIVERY_ADDED -> {
          showInfoDialog(getString(R.string.delivery_added), it.message)
        }
        DeliveryListEvent.SHOW_DELIVERY_REMOVED -> {
          showInfoDialog(getString(R.string.delivery_removed), it.message)
        }
        DeliveryListEvent.SHOW_DELIVERY_CHANGED -> {
          showInfoDialog(getString(R.string.delivery_changed), it.message)
        }
        DeliveryListEvent.SHOW_MAP_PICKUP -> {
          hideProgressDialog()
          showSliderFragment(it.delivery)
          updateList(it.viewModels, it.markers)
        }
        // With a null delivery nothing happens, and a progress dialog shown earlier stays up.
        DeliveryListEvent.SHOW_SINGLE_DESTINATION -> {
          if (it.delivery != null) {
            hideProgressDialog()
            showSliderFragment(it.delivery)
            updateList(it.viewModels, it.markers)
          }
        }
        DeliveryListEvent.SHOW_MULTIPLE_DESTINATION -> {
          hideProgressDialog()
          animateSliderOut()
          updateList(it.viewModels, it.markers)
        }
        DeliveryListEvent.SHOW_DESTINATION_DETAIL -> {
          hideProgressDialog()
          showSliderFragment(it.delivery)
          moveCameraTo(it.delivery?.selectedDestination)
          // Uses the adapter built by an earlier list update, so a list state must have arrived
          // before this one.
          adapter.selectDelivery(it.delivery?.selectedDestinationId)
        }
        DeliveryListEvent.SHOW_GLOBAL_VIEW_MAP -> {
          hideProgressDialog()
          // Runs only with markers; inside run, this is the marker list while it is still the
          // screen state.
          it.markers?.run {
            if (it.globalView == true) {
              showSliderFragment(it.delivery)
            } else {
              animateSliderOut()
            }
            showMapMarkers(this)
            adapter.clearSelection()
          }
        }
        DeliveryListEvent.LAUNCH_PICKUP_SELECTOR -> {
          hideProgressDialog()
          it.delivery?.run {
            // Started from this fragment, so its result returns to onActivityResult.
            SGPickupSelectorA.start(this@SGDeliveryListMapFragment, this)
          }
        }
        DeliveryListEvent.LAUNCH_MULTIPLE_DEST_SELECTOR -> {
          hideProgressDialog()
          it.delivery?.run { showMultipleDestinationDialog(this) }
        }
        DeliveryListEvent.LAUNCH_SIGNATURE_SELECTOR -> {
          hideProgressDialog()
          it.delivery?.let { startSignatureActivity(it) }
        }
        else -> {
        }
      }
    })
  }

  /**
   * Each call builds a new slider and replaces whatever is in the container; destinationStatus is
   * added only when a destination is selected. commitAllowingStateLoss lets the swap happen even
   * after state was saved.
   */
  private fun showSliderFragment(delivery : SGDelivery?) {
    delivery?.let {
      val driverSliderF = DriverSliderFragment(this)
      driverSliderF.arguments = Bundle().apply {
        putString("numPackages", it.totalNumPackages.toString())
        putString("receptorName", it.receptorName)
        putString("receptorPhone", it.receptorPhone)
        putString("deliveryStatus", it.status)
        if (it.selectedDestination != null) {
          putInt("destinationStatus", it.selectedDestination.status)
        }
      }

      childFragmentManager.beginTransaction().run {
        setCustomAnimations(R.anim.slide_down, R.anim.slide_up, R.anim.slide_down, R.anim.slide_up)
        replace(binding.sliderFragmentContainer.id, driverSliderF, "SLIDERF")
        commitAllowingStateLoss()
      }
    }
  }

  /**
   * Slides the current slider's view out and removes the fragment only when the animation ends;
   * with no fragment in the container nothing happens.
   */
  private fun animateSliderOut() {
    childFragmentManager.findFragmentById(binding.sliderFragmentContainer.id)?.let {
      val animation = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_up)
      animation.duration = resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
      animation.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationEnd(animation : Animation) {
          try {
            // A commit here can throw if state was saved during the animation, so errors are
            // caught and only printed.
            childFragmentManager.beginTransaction().run {
              remove(it)
              commit()
            }
          } catch (e : Exception) {
            e.printStackTrace()
          }
        }

        override fun onAnimationRepeat(animation : Animation) {
        }

        override fun onAnimationStart(animation : Animation) {
        }
      })
      it.view?.startAnimation(animation)
    }

  }

  private fun finishWithResult() {
    hideProgressDialog()
    // Ends the whole host activity with RESULT_OK, not just this fragment.
    requireActivity().run {
      setResult(Activity.RESULT_OK)
      finish()
    }
  }

  private fun hideProgressDialog() {
    if (pDialog.isShowing) {
      pDialog.dismiss()
    }
  }

  /**
   * Closes progress and any info dialog first; its button dismisses it and asks the view model to
   * refresh. Shown only if no dialog tagged "Error dialog" exists, so repeated errors do not
   * stack.
   */
  private fun showErrorDialog(message : String?) {
    hideProgressDialog()
    dismissDialogByTag("Delivery dialog")
    val dialog = SGDialogType1.newInstance(getString(R.string.error), message ?: "")
    dialog.mListener = object: SGDialogType1.OnDialogInteractionListener {
      override fun onDialogInteractionListener(tag: Int) {
        dialog.dismiss()
        viewModel.refreshUI()
      }
    }

    // Uses the activity's framework fragment manager, not childFragmentManager, matching the
    // dialog's type.
    if (requireActivity().fragmentManager.findFragmentByTag("Error dialog") == null) {
      dialog.show(requireActivity().fragmentManager, "Error dialog")
    }
  }

  /**
   * Layout manager and adapter are rebuilt each call, but the divider is added once, since
   * decorations would pile up on each refresh.
   */
  private fun setupDestinationList(destinationList : ArrayList<MapDeliveryItem>) {
    binding.listMapRecycler.layoutManager = LinearLayoutManager(requireContext())
    if (binding.listMapRecycler.itemDecorationCount == 0) {
      binding.listMapRecycler.addItemDecoration(
        DividerItemDecoration(requireContext(),
          R.color.shargo_light_grey_color
        )
      )
    }
    adapter = MapBottomSheetAdapter(destinationList) {
      // Tapping a list row asks the view model to select that destination.
      viewModel.selectDestination(it)
    }
    binding.listMapRecycler.adapter = adapter

  }

  private fun showInfoDialog(title : String, message : String?) {
    hideProgressDialog()
    // Only a DeliveryInfoDialog is dismissed here; if another dialog still holds the "Delivery
    // dialog" tag, the new one below is not shown.
    dismissDialogByTag("Delivery dialog")
    val dialog = SGDialogType1.newInstance(title, message ?: "")
    dialog.mListener = object: SGDialogType1.OnDialogInteractionListener {
      override fun onDialogInteractionListener(tag: Int) {
        dialog.dismiss()
        viewModel.refreshUI()
      }
    }

    if (requireActivity().fragmentManager.findFragmentByTag("Delivery dialog") == null) {
      dialog.show(requireActivity().fragmentManager, "Delivery dialog")
    }
  }

  private fun showMapMarkers(markers : ArrayList<MarkerOptions>?) {
    // No markers means nothing to show, so the activity is closed with RESULT_OK; this also keeps
    // LatLngBounds.build from getting zero points.
    if (markers.isNullOrEmpty()) {
      finishWithResult()
      return
    }
    map?.clear()
    val builder = LatLngBounds.Builder()
    // Bounds grow to enclose every marker; with two markers the camera fits both, with 100 px
    // padding at the edges.
    for (i in markers) {
      builder.include(i.position)
      map?.addMarker(i)
    }

    val bounds = builder.build()
    map?.setOnMarkerClickListener(GoogleMap.OnMarkerClickListener { marker ->
      viewModel.onMarkerClick(marker)
      // Returning true consumes the tap, so the map does not open its default info window or
      // recenter.
      true
    })

    map?.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100))
  }

  private fun startSignatureActivity(delivery: SGDelivery?) {
    val intent = Intent(requireContext(), SGDriverSignatureA::class.java)
    intent.putExtra("delivery", delivery)
    // Request code 4 matches the signature branch in onActivityResult.
    startActivityForResult(intent, 4)
  }

  private fun dismissDialogByTag(tag : String) {
    val prev = requireActivity().fragmentManager.findFragmentByTag(tag)
    // Dismissal happens only when the tagged fragment is a DeliveryInfoDialog; other types are
    // left alone.
    if (prev is DeliveryInfoDialog) {
      prev.dismissAllowingStateLoss()
    }
  }

  private fun initMap(savedInstanceState : Bundle?) {
    binding.mapView.onCreate(savedInstanceState)
    binding.mapView.getMapAsync(OnMapReadyCallback { googleMap ->
      map = googleMap
      map?.uiSettings?.setMapToolbarEnabled(false)
      // Map-loaded events go to onMapLoaded above and from there to the view model.
      map?.setOnMapLoadedCallback(this@SGDeliveryListMapFragment)
    })

    try {
      // A missing Play Services error is only printed, and the map is left uninitialized.
      MapsInitializer.initialize(activity)
    } catch (e : GooglePlayServicesNotAvailableException) {
      e.printStackTrace()
    }
  }

  private fun showMultipleDestinationDialog(delivery : SGDelivery) {
    // The first call builds the dialog and an adapter whose click sets the chosen destination id
    // and opens the signature screen. Later calls dismiss it, swap in the new list and show it
    // again under the same tag.
    val list = delivery.destinationsInSameLocationAsDelivery()
    multipleDestinationDelivery = delivery
    if (multipleDestinationDialog == null) {
      multipleDestinationDialog = SGDialogType4.newInstance(delivery.minifiedAddress)
      val adapter = DestinationListAdapter(list) { destination ->
        val current = multipleDestinationDelivery ?: delivery
        current.selectedDestinationId = destination.destinationId
        multipleDestinationDialog?.dismiss()
        startSignatureActivity(current)
      }
      multipleDestinationDialog?.setAdapter(adapter)
      multipleDestinationDialog?.setCancelable(true)
      multipleDestinationDialog?.show(requireActivity().fragmentManager, "Dialog Type 4")
    } else {
      multipleDestinationDialog?.dismiss()
      multipleDestinationDialog?.updateArray(list)
      multipleDestinationDialog?.show(requireActivity().fragmentManager, "Dialog Type 4")
    }
  }

  private fun updateList(deliveries : ArrayList<MapDeliveryItem>?, markers : ArrayList<MarkerOptions>?) {
    // Both the list items and the markers must be present; if either is null, neither list nor map
    // changes.
    deliveries?.let { list ->
      markers?.let { mapMarkers ->
        setupDestinationList(list)
        showMapMarkers(mapMarkers)
      }
    }
  }

  private fun moveCameraTo(destination : SGDestination?) {
    // Zooms to a fixed 17.3 level; it does nothing if there is no destination or position, or if
    // the map is not ready.
    destination?.mapPosition?.let {
      map?.animateCamera(CameraUpdateFactory.newLatLngZoom(it, 17.3f))
    }
  }
}
