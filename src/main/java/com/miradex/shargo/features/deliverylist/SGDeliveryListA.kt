/*
 * Shows the driver's delivery list and routes outside input into a DeliveryListViewModel: intent
 * extras at start, EventBus add/modify/remove/new-delivery events, callbacks from the
 * accept-or-reject dialog, and "accept_package" local broadcasts. The view model's screenState is
 * observed to open that dialog. The receiver stays registered from onCreate to onDestroy, but
 * EventBus only between onResume and onPause. On finish the caller gets RESULT_OK when the view
 * model reports isDirty.
 */
package com.miradex.shargo.features.deliverylist

import android.app.Activity
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.miradex.shargo.R
import com.miradex.shargo.base.BaseActivity
import com.miradex.shargo.custom_classes.SGDelivery
import com.miradex.shargo.databinding.BaseDataBinding
import com.miradex.shargo.driver.NewDeliveryDialog
import com.miradex.shargo.driver.delivery.SGDriverActiveDeliveries
import com.miradex.shargo.events.AddDeliveryEvent
import com.miradex.shargo.events.ModifyDeliveryEvent
import com.miradex.shargo.events.RemoveDeliveryEvent
import com.miradex.shargo.events.NewDeliveryEvent
import com.miradex.shargo.managers.NotificationHelper
import com.miradex.shargo.managers.SGAppDelegate
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SGDeliveryListA : BaseActivity(), NewDeliveryDialog.NewDeliveryListener {

    //region Delivery list view

    private val tag = SGDeliveryListA::class.java.simpleName

    /**
     * Set by the inject call in onCreate and read by setupViewModel.
     */
    lateinit var vmFactory: DeliveryListViewModelFactory
    private lateinit var viewModel: DeliveryListViewModel

    /**
     * Created on first use and not cancelable, so the user cannot dismiss it while an accept is
     * running.
     */
    private val pDialog: ProgressDialog by lazy {
        return@lazy ProgressDialog(this).apply {
            setMessage(getString(R.string.getting_location))
            setCancelable(false)
        }
    }

    /**
     * Shows the progress dialog, then accepts the delivery whose trimmed id the "accept_package"
     * broadcast carries. The dialog closes when the accept ends, either way.
     */
    private val acceptReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.e(tag, "Notification")
            pDialog.show()
            val deliverId = intent.getStringExtra(NotificationHelper.NotificationExtras.deliveryIdKey)
            // The id extra must be present or the !! throws; surrounding whitespace is trimmed
            // before the id reaches the view model.
            viewModel.acceptDelivery(deliverId!!.trim()) { pDialog.dismiss() }
        }
    }

    //endregion

    companion object {
        var deliveryExtraKey = "deliveries"

        /**
         * Opens the list for result with request code 3; deliveries may be null, and the
         * notification flag is stored under "sound".
         */
        fun start(activity: Activity, deliveries: SGDriverActiveDeliveries?, notification: Boolean) {
            val intent = Intent(activity, SGDeliveryListA::class.java).apply {
                putExtra(deliveryExtraKey, deliveries)
                putExtra("sound", notification)
            }

            activity.startActivityForResult(intent, 3)
            activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
        }
    }

    override fun finish() {
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right)
        // Only a list the view model marked dirty reports RESULT_OK; otherwise no result is set
        // here.
        if (viewModel.isDirty) {
            setResult(Activity.RESULT_OK)
        }
        super.finish()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.DriverAppTheme)
        super.onCreate(savedInstanceState)

        // Registered until onDestroy, so accept broadcasts are still handled while the activity is
        // paused.
        LocalBroadcastManager.getInstance(this).registerReceiver(acceptReceiver, IntentFilter("accept_package"))

        // Must come before setupViewModel, or reading the lateinit vmFactory throws.
        SGAppDelegate.createAppComponent().inject(this)

        setupViewModel()
        // The list fragment is created with the layout and shares the view model made above.
        val binding: BaseDataBinding = DataBindingUtil.setContentView(this, R.layout.activity_delivery_list)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (pDialog.isShowing) {
            pDialog.dismiss()
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(acceptReceiver)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The visible screen is taken to be the last child of the primary navigation fragment;
            // a null at any step skips finish, and super.onKeyDown runs in every case.
            val fragment = supportFragmentManager.primaryNavigationFragment

            val childFragment = fragment?.childFragmentManager?.fragments?.lastOrNull()

            // Back on the list screen itself closes the activity
            if (childFragment is SGDeliveryListFragment) {
                finish()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun setupViewModel() {
        viewModel = ViewModelProvider(this, vmFactory).get(DeliveryListViewModel::class.java)

        // Missing extras or values of another type become null through ?. and as?, and the view
        // model receives those nulls.
        val deliveries = intent.extras?.get(deliveryExtraKey) as? SGDriverActiveDeliveries

        val notification = intent.extras?.get("sound") as? Boolean

        viewModel.updateFromDriverDeliveries(deliveries, notification)


        // setup up livedata observer
        viewModel.screenState.observe(this, Observer { event ->
            when (event.viewState) {
                DeliveryListEvent.SHOW_DELIVERY_ACCEPT_OR_REJECT -> {
                    event.delivery?.let {
                        showNewDeliveryDialog(it)
                    }
                }

                else -> {}

            }
        })
    }

    //region New Delivery Dialog

    private fun showNewDeliveryDialog (delivery: SGDelivery) {
        val newDeliveryFragment = NewDeliveryDialog()
        val bundle = Bundle()
        bundle.putSerializable("newDelivery", delivery)
        // The dialog's "sound" flag comes from whether the view model reports the list as visible,
        // not from the intent's "sound" extra.
        bundle.putBoolean("sound", viewModel.isListVisible)
        newDeliveryFragment.arguments = bundle
        newDeliveryFragment.setListener(this)

        val fragmentManager = fragmentManager

        // The "NDD" tag check keeps a second dialog from opening while one is shown; the new
        // fragment is then dropped.
        if (fragmentManager.findFragmentByTag("NDD") == null) {
            newDeliveryFragment.show(fragmentManager, "NDD")
        }
    }

    /**
     * Dialog callbacks go straight to the view model; a dismissed delivery is passed to
     * onDeliveriesEmpty.
     */
    override fun onDeliveryDismissed(delivery: SGDelivery) {
        viewModel.onDeliveriesEmpty(delivery)
    }

    override fun onDeliveriesAccepted(deliveries: ArrayList<SGDelivery>) {
        viewModel.onNewDeliveryAccepted(deliveries)
    }

    //endregion

    @Subscribe
    fun onEvent(event: AddDeliveryEvent) {
        Log.e(tag, "Delivery added")
        // The payload must be a String or the cast throws; the same holds for the modify and
        // remove handlers below.
        viewModel.onDeliveryAdded(event.payload as String, event.name)
    }
    @Subscribe
    fun onEvent(event: ModifyDeliveryEvent) {
        Log.e(tag, "Delivery changed")
        viewModel.onDeliveryChanged(event.payload as String, event.name)
    }
    @Subscribe
    fun onEvent(event: RemoveDeliveryEvent) {
        Log.e(tag, "Delivery removed")
        viewModel.onDeliveryDeleted(event.payload as String, event.name)
    }
    @Subscribe
    fun onEvent(event: NewDeliveryEvent?) {
        Log.e(tag, "On new delivery")
        // A new-delivery event reloads all active deliveries rather than applying one change.
        viewModel.loadActiveDeliveries()
    }

    override fun onPause() {
        super.onPause()
        // Bus events reach this activity only while it is resumed; events posted while it is
        // paused are not delivered here.
        EventBus.getDefault().unregister(this)
    }
    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
    }
}
