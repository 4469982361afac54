/*
 * Hosts the partial pickup screen for a delivery passed in the launch intent. The delivery's
 * destinations are listed in a recycler, and each tap is reported to PickupSelectorViewModel. The
 * ViewModel's result LiveData drives handleState, which shows progress, a confirm dialog or an
 * error dialog, or finishes with the updated delivery. onCreate must inject before setupViewModel
 * reads vmFactory. It must also build the recycler before setupViewModel hands items to the
 * adapter.
 */
package com.miradex.shargo.features.partialpickup

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.miradex.shargo.R
import com.miradex.shargo.base.BaseActivity
import com.miradex.shargo.base.LoadState
import com.miradex.shargo.custom_classes.SGDelivery
import com.miradex.shargo.custom_classes.alerts.SGDialogType2
import com.miradex.shargo.custom_classes.custom_rvitems.DividerItemDecoration
import com.miradex.shargo.databinding.PickupSelectorBinding
import com.miradex.shargo.di.ApplicationHolder
import com.miradex.shargo.di.AppComponentImpl
import com.miradex.shargo.features.partialpickup.selector.PickupSelectorAdapter
import com.miradex.shargo.managers.SGAppDelegate

class SGPickupSelectorA : BaseActivity() {

    /* ---- Properties ---- */
    lateinit var vmFactory: PickupViewModelFactory
    private lateinit var binding: PickupSelectorBinding
    private lateinit var progressDialog: ProgressDialog
    private lateinit var viewModel: PickupSelectorViewModel
    private lateinit var adapter: PickupSelectorAdapter
    private lateinit var selectedDelivery: SGDelivery
    /**
     * True between onStart and onStop; handleState shows the progress dialog only while it is set.
     */
    private var started = false

    /* ---- Activity Override Functions ---- */
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.DriverAppTheme)
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_sgpickup_selector)

        injectDependencies()

        val extras = intent.extras
        // The launcher stores the delivery under "delivery", and the cast requires that extra to
        // be present.
        selectedDelivery = extras?.getSerializable("delivery") as SGDelivery
        setupRecycler()
        setupViewModel()

        // Built after setupViewModel but before any result reaches handleState, because LiveData
        // delivers to an observer only once its lifecycle is started.
        progressDialog = ProgressDialog(this).apply {
            setCancelable(false)
            setMessage(resources.getString(R.string.loading))
        }
    }

    override fun onPause() {
        super.onPause()
        if (progressDialog.isShowing) progressDialog.dismiss()
    }

    override fun onStart() {
        super.onStart()
        started = true
    }

    override fun onStop() {
        super.onStop()
        started = false
    }

    /* ---- Object Class ---- */
    companion object SGPickupSelectorLauncher {
        fun start(fragment: Fragment, selectedDelivery: SGDelivery) {
            val intent = Intent(fragment.requireContext(), SGPickupSelectorA::class.java)
            intent.putExtra("delivery", selectedDelivery)
            // Request code 2. The result comes back from finishWithDelivery with RESULT_OK under
            // "destinations_id_key".
            fragment.startActivityForResult(intent, 2)
        }
    }

    /* ---- Methods ---- */

    // region Activity Independent Functions
    private fun finishWithDelivery(delivery: SGDelivery?) {
        val intent = Intent()
        val key = "destinations_id_key"
        intent.putExtra(key, delivery)
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun injectDependencies() {
        AppComponentImpl.builder()
                .applicationHolder(ApplicationHolder(SGAppDelegate.getInstance()))
                .build()
                .inject(this)
    }
    // endregion

    // region View Model Handling
    private fun setupViewModel() {
        // ViewModelProvider returns the same PickupSelectorViewModel after recreation, so
        // selections survive. loadDelivery then rebuilds its items, which the adapter receives
        // next.
        viewModel = ViewModelProvider(this, vmFactory).get(PickupSelectorViewModel::class.java)
        binding.lifecycleOwner = this
        binding.partialPickup = viewModel
        viewModel.loadDelivery(selectedDelivery)
        adapter.items = viewModel.items
        // The latest result is delivered again to this new observer after recreation, so a pending
        // alert or success is acted on again.
        viewModel.result.observe(this, Observer { result ->
            handleState(result)
        })
    }

    private fun handleState(result: PickupResult) {
        when (result.viewState) {
            LoadState.IN_PROGRESS -> {
                // In the shown code, keepProgress is true only for the state posted by
                // confirmPickup. The inProgress(false) set from the dialog's return branch goes to
                // the hide branch.
                if (started && result.keepProgress == true) {
                    if (!progressDialog.isShowing) progressDialog.show()
                } else {
                    if (progressDialog.isShowing) progressDialog.hide()
                }
            }
            LoadState.ALERT -> {
                if (progressDialog.isShowing) progressDialog.hide()
                // alertCount is the total number of destinations and destinationIds holds the
                // chosen ones; for example, 2 of 5 gives showPickupConfirmDialog(2, 5). The dialog
                // appears only when both are non-null.
                result.alertCount?.let { pickupItemCount ->
                    result.destinationIds?.let { selectedItemCount ->
                        showPickupConfirmDialog(selectedItemCount.size, pickupItemCount)
                    }
                }
            }
            LoadState.SUCCESS -> {
                if (progressDialog.isShowing) progressDialog.hide()
                // Hands the delivery returned by assignDrivers, possibly null, back to the
                // launcher and closes the screen.
                finishWithDelivery(result.delivery)
            }
            LoadState.ERROR -> {
                if (progressDialog.isShowing) progressDialog.hide()
                showErrorDialog()
            }
            else -> {}
        }
    }
    // endregion

    // region Setup
    private fun setupRecycler() {
        // Starts with an empty list; setupViewModel fills adapter.items afterwards.
        adapter = PickupSelectorAdapter(ArrayList(), { adapterPosition ->
            binding.pickupSelectorRecycler.post {
                // The item is flipped first because toggleDestination adds or removes the id based
                // on the item's new isSelected value. Posting runs this after the current click
                // handling.
                adapter.items[adapterPosition].setSelected(!adapter.items[adapterPosition].isSelected)
                viewModel.toggleDestination(adapterPosition)
                adapter.notifyItemChanged(adapterPosition)
            }
        })
        binding.pickupSelectorRecycler.addItemDecoration(DividerItemDecoration(this, R.color.shargo_light_grey_color))
        binding.pickupSelectorRecycler.adapter = adapter
    }
    // endregion

    // region Dialogs
    private fun showPickupConfirmDialog(selectedCount: Int, pickupItemCount: Int) {
        // selectedCount chooses the plural form, and both counts fill the message, e.g. 2 and 5.
        val message = resources.getQuantityString(R.plurals.pickup_message, selectedCount, selectedCount,
                pickupItemCount)
        val title = resources.getString(R.string.confirm_pickup)
        val dialog = SGDialogType2.newInstance(title, message).apply {
            setYesNoText(this@SGPickupSelectorA.resources.getString(R.string.continue_title),
                    this@SGPickupSelectorA.resources.getString(R.string.return_text))
            /* Red just for 'Continue' */
            if (selectedCount == 0)
                // Only when nothing is chosen do the colours change, since continuing then
                // confirms a pickup with an empty selection.
                setYesNoColor(R.color.shargo_pastel_red_color, R.color.shargo_dark_grey_color)
            setCancelable(false)
            show(this@SGPickupSelectorA.fragmentManager, "Dialog Type 2")
            mListener = SGDialogType2.OnDialogInteractionListener { yesButton ->
                when (yesButton) {
                    // 0 means return, which closes the dialog and clears the alert, so a recreated
                    // activity does not get it again. Any other value confirms the pickup with the
                    // current selection.
                    0 -> {
                        viewModel.result.value = PickupResult.inProgress(false)
                        dismiss()
                    }
                    else -> {
                        // confirmPickup posts IN_PROGRESS with keepProgress, then SUCCESS or ERROR
                        // from the assignDrivers callbacks.
                        viewModel.confirmPickup()
                        dismiss()
                    }
                }
            }
        }
    }

    private fun showErrorDialog() {
        AlertDialog.Builder(this)
                .setTitle(R.string.error)
                .setMessage(R.string.error_connect_server)
                .setCancelable(false)
                .setPositiveButton(R.string.accept) { dialogInterface, _ ->
                    dialogInterface.dismiss()
                    // After an error the screen closes as if the user went back, without setting a
                    // result here.
                    onBackPressed()
                }
                .create()
                .show()
    }
    // endregion

}
