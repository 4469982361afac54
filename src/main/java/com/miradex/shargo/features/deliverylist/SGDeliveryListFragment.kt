/*
 * Shows the delivery list and follows a view model held in the hosting activity's store.
 * onCreateView inflates the binding and attaches the state and list observers. onResume then asks
 * the view model to refresh, and its state drives the progress dialog, navigation to the map, back
 * navigation or message dialogs. Closing an error or delivery dialog rebuilds the list items.
 * Dialogs go on the activity's framework fragment manager and are found by the companion tags.
 */
package com.miradex.shargo.features.deliverylist

import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.miradex.shargo.R
import com.miradex.shargo.custom_classes.alerts.SGDialogType1
import com.miradex.shargo.custom_classes.custom_rvitems.DividerItemDecoration
import com.miradex.shargo.databinding.DeliveryListBinding
import com.miradex.shargo.driver.delivery.DeliveryInfoDialog
import com.miradex.shargo.features.deliverylist.list.DeliveryListAdapter

class SGDeliveryListFragment : Fragment() {
    private lateinit var binding: DeliveryListBinding
    private val logTag = SGDeliveryListFragment::class.java.simpleName
    private lateinit var adapter: DeliveryListAdapter

    /**
     * Supplies the activity's default factory to createViewModelLazy. It runs only when the view
     * model is first used, so requireActivity must succeed at that point.
     */
    private class ActivityViewModelFactoryProvider(val fragment: Fragment) :
        () -> ViewModelProvider.Factory {
        override operator fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
    }

    /**
     * Because the store is the activity's, every fragment of that activity asking for
     * DeliveryListViewModel from this store shares one instance and its state.
     */
    private class ActivityViewModelStoreProvider(val fragment: Fragment) : () -> ViewModelStore {
        override operator fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
    }

    private val viewModel by createViewModelLazy(
        viewModelClass = DeliveryListViewModel::class,
        storeProducer = ActivityViewModelStoreProvider(this),
        factoryProducer = ActivityViewModelFactoryProvider(this)
    )

    /**
     * Built on first use, so requireContext must hold then. It is non-cancellable so the user
     * cannot close it by tapping or pressing back.
     */
    private val pDialog by lazy {
        ProgressDialog(requireContext()).apply {
            setMessage(resources.getString(R.string.loading))
            setCancelable(false)
        }
    }

    private fun dismissProgressDialog() {
        if (pDialog.isShowing) {
            pDialog.dismiss()
        }
    }

    private fun setupList() {
        // Tapping a row forwards its delivery id to selectDeliveryById.
        adapter = DeliveryListAdapter(
            onClickAction = { deliveryId ->
                viewModel.selectDeliveryById(deliveryId)
            }
        )

        binding.recycler.layoutManager = LinearLayoutManager(requireContext())
        binding.recycler.addItemDecoration(
            DividerItemDecoration(requireContext(), R.color.shargo_light_grey_color)
        )
        binding.recycler.adapter = adapter

        // Each emission replaces the whole list and redraws all rows. Observing with
        // viewLifecycleOwner drops the observer when the view is destroyed.
        viewModel.deliveryItems.observe(viewLifecycleOwner, { items ->
            adapter.items = items
            adapter.notifyDataSetChanged()
        })
    }

    private fun bindViewModel() {
        binding.viewModel = viewModel
        binding.lifecycleOwner = viewLifecycleOwner
        // States not matched below, such as CLOSE and the map and LAUNCH events, are ignored here.
        viewModel.screenState.observe(viewLifecycleOwner, { screenState ->
            when (screenState.viewState) {
                DeliveryListEvent.IN_PROGRESS -> pDialog.show()
                DeliveryListEvent.SUCCESS -> {
                    dismissProgressDialog()
                    // A failed navigation, for example when the current destination has no such
                    // action, is logged and the fragment stays on screen.
                    try {
                        findNavController().navigate(R.id.action_SGDeliveryListFragment_to_SGDeliveryListMapFragment)
                    }
                    catch (ex: Exception) {
                        Log.e(logTag, Log.getStackTraceString(ex))
                        Log.e(logTag, "*****************")
                    }
                }
                DeliveryListEvent.BACK_FROM_LIST -> { requireActivity().onBackPressed() }
                DeliveryListEvent.ERROR -> {
                    showErrorDialog(screenState.message)
                }
                DeliveryListEvent.SHOW_DELIVERY_CHANGED -> {
                    showDeliveryDialog(getString(R.string.delivery_changed), screenState.message)
                }
                DeliveryListEvent.SHOW_DELIVERY_ADDED -> {
                    showDeliveryDialog(getString(R.string.delivery_added), screenState.message)
                }
                DeliveryListEvent.SHOW_DELIVERY_REMOVED -> {
                    showDeliveryDialog(getString(R.string.delivery_removed), screenState.message)
                }
                else -> {}
            }
        })
    }

    /**
     * The binding must be assigned before bindViewModel and setupList, which both read it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate<DeliveryListBinding>(inflater, R.layout.fragment_delivery_list, container, false)
        bindViewModel()
        setupList()
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from the map screen, so the list reloads each
        // time the fragment becomes active.
        viewModel.refreshDeliveries()
    }


    private fun showErrorDialog(errorMessage: String?) {
        dismissProgressDialog()
        // dismissDialog closes what it finds under this tag only when that fragment is a
        // DeliveryInfoDialog.
        dismissDialog(DELIVERY_DIALOG_TAG)
        val alertInfo = SGDialogType1.newInstance(getString(R.string.error), errorMessage ?: "")
        alertInfo.mListener = SGDialogType1.OnDialogInteractionListener { _ ->
            alertInfo.dismiss()
            viewModel.buildDeliveryItems()
        }
        val activity = requireActivity()
        // The tag check keeps at most one error dialog, so a second error while one is open is not
        // shown.
        if (activity.fragmentManager.findFragmentByTag(ERROR_DIALOG_TAG) == null) {
            alertInfo.show(activity.fragmentManager, ERROR_DIALOG_TAG)
        }
    }

    private fun showDeliveryDialog(title: String, message: String?) {
        dismissProgressDialog()
        dismissDialog(DELIVERY_DIALOG_TAG)
        val dialog = SGDialogType1.newInstance(title, message ?: "")
        dialog.mListener = SGDialogType1.OnDialogInteractionListener { _ ->
            dialog.dismiss()
            viewModel.buildDeliveryItems()
        }
        val activity = requireActivity()
        // If a dialog is still found under this tag, the new title and message are not shown.
        if (activity.fragmentManager.findFragmentByTag(DELIVERY_DIALOG_TAG) == null) {
            dialog.show(activity.fragmentManager, DELIVERY_DIALOG_TAG)
        }
    }

    private fun dismissDialog(tag: String) {
        // dismissAllowingStateLoss lets this run even after the activity has saved its state.
        val dialog = requireActivity().fragmentManager.findFragmentByTag(tag)
        if (dialog is DeliveryInfoDialog) {
            dialog.dismissAllowingStateLoss()
        }
    }

    companion object {
        const val DELIVERY_DIALOG_TAG = "Delivery dialog"
        const val ERROR_DIALOG_TAG = "Error dialog"
    }
}
