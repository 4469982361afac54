/*
 * Shows the order summary held by the parent SGNewPackageA and runs its payment step. Tapping the
 * CTA asks NewPackagePaymentViewModel for a payment decision. The fragment observes the resulting
 * PaymentViewState and, depending on the state, launches the Braintree drop-in, submits the
 * delivery directly, toggles the loader, or shows an error dialog or a success dialog that leads
 * back to SGSenderHomeA. The drop-in's answer returns through onActivityResult, which passes it to
 * the view model together with the order data read from the activity. Every handled state is
 * followed by emitReady, so the view model's state returns to NONE.
 */
package com.miradex.shargo.checkout.flow

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.braintreepayments.api.dropin.DropInRequest
import com.braintreepayments.api.dropin.DropInResult
import com.braintreepayments.api.models.ThreeDSecureRequest
import com.miradex.shargo.R
import com.miradex.shargo.checkout.flow.PaymentViewState.ViewStatus
import com.miradex.shargo.custom_classes.alerts.SGDialogType1
import com.miradex.shargo.databinding.PackagePaymentBindingBase
import com.miradex.shargo.managers.SGAppDelegate
import com.miradex.shargo.managers.DataManager
import com.miradex.shargo.model.IconTitleModel
import com.miradex.shargo.newpackage.dropoff.DropoffAdapter
import com.miradex.shargo.sender.SGSenderHomeA
import com.miradex.shargo.sender.newpackage.SGNewPackageA
import java.text.SimpleDateFormat
import javax.inject.Inject

class NewPackagePaymentFragment : Fragment() {

    /**
     * Supplied by the app component in onCreateView; it must be injected before observeViewModel
     * builds the view model from it.
     */
    @Inject
    lateinit var vmFactory: PaymentViewModelFactory

    private lateinit var binding: PackagePaymentBindingBase
    private lateinit var viewModel: NewPackagePaymentViewModel
    private lateinit var adapter: DropoffAdapter
    /**
     * Request code that ties the launch in launchDropIn to the branch in onActivityResult.
     */
    private val dropInRequestCode = 111
    /**
     * Parent activity, cast in onCreateView; it supplies the pickup, destinations, transport type,
     * promotion, order date and fare for the whole screen.
     */
    private lateinit var activity: SGNewPackageA

    private fun navigateToSenderHome() {
        val intent = Intent(activity, SGSenderHomeA::class.java)
        // CLEAR_TOP reuses an existing SGSenderHomeA in the task and removes the activities above
        // it, and finishing the current activity closes the new package flow.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra("newPackageAlert", true)
        startActivity(intent)
        activity.finish()
    }

    private fun observeViewModel() {
        // Scoped to this fragment, so the state outlives a recreated view as long as the fragment
        // instance stays.
        viewModel = ViewModelProvider(this, vmFactory).get(NewPackagePaymentViewModel::class.java)

        // LiveData redelivers its latest value to a new observer, so each one-shot state is reset
        // with emitReady. Without that reset, a recreated view would launch the drop-in again or
        // show a dialog again.
        viewModel.stateLiveData.observe(viewLifecycleOwner, { viewState ->
            when (viewState.state) {
                ViewStatus.SHOW_BRAINTREE -> {
                    launchDropIn(viewState.message)
                    viewModel.emitReady()
                }
                ViewStatus.IN_PROGRESS -> {
                    showLoading(viewState.loading)
                    viewModel.emitReady()
                }
                ViewStatus.SHOW_ERROR -> {
                    showPaymentErrorDialog()
                    viewModel.emitReady()
                }
                ViewStatus.FINISH -> {
                    showOrderSuccessDialog()
                    viewModel.emitReady()
                }
                ViewStatus.WHITELIST -> {
                    // Here the reset comes first. The delivery is then sent with no nonce or
                    // device data, and its outcome arrives later as FINISH or SHOW_ERROR.
                    viewModel.emitReady()
                    viewModel.submitDeliveryWithoutPayment(
                            activity.getPickupLocation(),
                            activity.getDestinations(),
                            activity.transportType,
                            activity.promotion,
                            activity.getOrderDate()
                    )
                }
                ViewStatus.NONE -> {}
            }
        })
    }

    private fun populateViews() {
        binding.priceComponent.setPrice(activity.fareTotal)
        binding.transportComponent.setTransport(activity.transportType)
        activity.getPickupLocation()?.let {
            binding.pickupAdressContent.text = it.addressCompleted()
        }
        binding.pickupAdressContent.isSelected = true

        // A null order date is shown with the asap text. Otherwise the date is shown as
        // day/month/year on one line and hour:minute on the next.
        val date = activity.getOrderDate()
        if (date != null) {
            val dateFormat = SimpleDateFormat("dd/MM/yyyy")
            val timeFormat = SimpleDateFormat("HH:mm")
            val dateString = dateFormat.format(date)
            val timeString = timeFormat.format(date)
            binding.pickupDateContent.text = "$dateString\n$timeString"
        } else binding.pickupDateContent.text = getString(R.string.asap)

        setupDestinationList()
        binding.ctaButton.setOnClickListener { viewModel.onCtaClicked() }
        // The add card button is looked up from the root view and forwarded to the activity as an
        // action URI; the not-null assertion throws if the layout has no view with that id.
        binding.root.findViewById<View>(R.id.add_card_button)!!.setOnClickListener { activity.onActionRequested(Uri.parse("add_card_clicked")) }
    }

    private fun setupDestinationList() {
        // Each destination becomes one row with the same orange destination icon and its full
        // address, in the order the activity returns them.
        val addressData = activity.getDestinations().map { destination ->
            IconTitleModel(R.drawable.row_address_destination_orange, destination.dropoffLocation.addressCompleted())
        }.toMutableList()
        adapter = DropoffAdapter(addressData)
        binding.dropoffAddressRecycler.layoutManager = LinearLayoutManager(requireContext())
        binding.dropoffAddressRecycler.adapter = adapter
        binding.dropoffAddressRecycler.addItemDecoration(DividerItemDecoration(requireContext(), RecyclerView.VERTICAL))

    }

    private fun showOrderSuccessDialog() {
        val dialogFragment = SGDialogType1.newInstance(getString(R.string.success), getString(R.string.order_successful))

        // The button callback is the only route from this dialog to the sender home screen.
        dialogFragment.setOnButtonClickListener {
            navigateToSenderHome()
        }
        dialogFragment.show(requireActivity().fragmentManager, "Confirmation dialog")
    }

    private fun showPaymentErrorDialog() {
        val dialogFragment = SGDialogType1.newInstance(getString(R.string.error_processing_payment_title), getString(R.string.error_processing_payment))

        // No button listener is set, so closing this dialog leaves the user on the payment screen.
        dialogFragment.show(requireActivity().fragmentManager, "Confirmation dialog")
    }

    /**
     * Only the drop-in request code is handled. On RESULT_OK, the extracted DropInResult, which
     * may be null, goes to the view model with the current order data. A cancelled drop-in does
     * nothing. Any other result code, or an exception while reading or handling the result,
     * becomes SHOW_ERROR.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == dropInRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    val result = data?.getParcelableExtra<DropInResult>(
                            DropInResult.EXTRA_DROP_IN_RESULT
                    )

                    viewModel.handleDropInResult(
                            activity.getPickupLocation(),
                            activity.getDestinations(),
                            activity.transportType,
                            activity.promotion,
                            activity.getOrderDate(),
                            result
                    )
                } catch (e: Exception) {
                    viewModel.emitError()
                }
            } else if (resultCode != Activity.RESULT_CANCELED) {
                viewModel.emitError()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PackagePaymentBindingBase.inflate(inflater, container, false)
        // Injection must precede observeViewModel, which reads vmFactory. The activity cast must
        // precede both calls below, since they read order data from it.
        SGAppDelegate.createAppComponent().inject(this)
        activity = requireActivity() as SGNewPackageA // the parent activity holds the order data
        observeViewModel()
        populateViews()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun showLoading(isLoading: Boolean?) {
        // Only an explicit true shows the loader; false or null hide it. The CTA stays disabled
        // while loading, so a second token request cannot start.
        if (isLoading == true) {
            binding.loader.visibility = View.VISIBLE
            binding.ctaButton.isEnabled = false
        } else {
            binding.loader.visibility = View.GONE
            binding.ctaButton.isEnabled = true
        }
    }

    private fun launchDropIn(clientToken: String?) {

        // The fare is formatted to two decimals in the default locale, then any comma becomes a
        // dot. For example, 12.5 gives 12.50 whether the locale would write 12,50 or 12.50.
        val amount = "%.2f".format(activity.fareTotal).replace(",", ".")

        val payPalRequest = ThreeDSecureRequest()
        payPalRequest.amount(amount)

        // The cardholder email for the 3D Secure check comes from the sender held by DataManager,
        // and 3D Secure version 2 is requested.
        val sender = DataManager.getInstance().sender

        payPalRequest.email(sender.email)
        payPalRequest.versionRequested("2")

        val request = DropInRequest()
        request.clientToken(clientToken)
        // Device data must be collected, because the view model rejects a drop-in result whose
        // deviceData is null or empty.
        request.collectDeviceData(true)
        request.requestThreeDSecureVerification(true)
        request.disablePayPal()
        request.threeDSecureRequest(payPalRequest)

        // The drop-in's answer comes back through onActivityResult under dropInRequestCode.
        startActivityForResult(request.getIntent(requireContext()), dropInRequestCode)

    }
}
