/*
 * Keeps fused location updates running for a driver and uploads a fix to the server at most once
 * every twenty seconds. Clients bind through LocalBinder and call requestLocationUpdates or
 * stopLocationUpdates on the instance. Each fix goes from mLocationCallback to onLocationChanged
 * and then to uploadLocation. While a client is bound the service stays in the background. When
 * the last client unbinds outside a configuration change and the requesting flag kept in
 * NavigationUtils is set, the service moves to the foreground with an ongoing notification, and
 * binding again removes it.
 */
package com.miradex.shargo.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.location.Location
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.util.Log

import androidx.core.app.NotificationCompat

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.miradex.shargo.R
import com.miradex.shargo.custom_classes.SGCurrentLocation
import com.miradex.shargo.di.AppComponentImpl
import com.miradex.shargo.di.ApplicationHolder
import com.miradex.shargo.driver.SGDriverHomeA
import com.miradex.shargo.managers.DataSource
import com.miradex.shargo.managers.SGAppDelegate
import com.miradex.shargo.managers.DataManager
import com.miradex.shargo.network.ApiCallback
import com.miradex.shargo.network.LocationApi
import com.miradex.shargo.utils.NavigationUtils

import javax.inject.Inject

class SGLocationUpdatesService : Service() {

    /**
     * Returned from onBind so bound clients get this instance directly and can call its public
     * methods.
     */
    private val binder = LocalBinder()
    private lateinit var mFusedLocationClient: FusedLocationProviderClient
    private lateinit var mLocationCallback: LocationCallback
    private lateinit var mLocationRequest: LocationRequest
    /**
     * Holds the newest fix, whether it came from requestLastLocation or from a location callback.
     */
    private var currentLocation: Location? = null
    private lateinit var mNotificationManager: NotificationManager
    /**
     * Set by onConfigurationChanged and cleared on bind and rebind, so an unbind caused only by an
     * activity being recreated does not push the service into the foreground.
     */
    private var isChangingConfiguration: Boolean = false
    /**
     * Runs on its own HandlerThread created in onCreate; location callbacks do not use it, and
     * onDestroy clears its queue and quits its looper.
     */
    private lateinit var mServiceHandler: Handler

    @Inject
    lateinit var repository: LocationApi 
    inner class LocalBinder : Binder() {
        val service: SGLocationUpdatesService
            get() = this@SGLocationUpdatesService
    }

    /**
     * A client is in the foreground again, so the foreground state and its notification are
     * dropped.
     */
    override fun onBind(intent: Intent?): IBinder? {
        stopForeground(true)
        isChangingConfiguration = false
        return binder
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        isChangingConfiguration = true
    }

    override fun onCreate() {
        // Injection must run first, because uploadLocation uses repository on the first fix.
        AppComponentImpl.builder().applicationHolder(ApplicationHolder(SGAppDelegate.getInstance())).build().inject(this)


        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        mLocationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                super.onLocationResult(locationResult)
                // Only the newest fix of each delivered batch is handled.
                onLocationChanged(locationResult.lastLocation)
            }
        }

        // The request must exist before requestLocationUpdates passes it to the fused client; the
        // last known fix only seeds currentLocation and is not uploaded.
        createLocationRequest()
        requestLastLocation()

        val handlerThread = HandlerThread(TAG)
        handlerThread.start()

        mServiceHandler = Handler(handlerThread.looper)
        mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // On API 26 and later the notification built with CHANNEL_ID can only be shown if this
        // channel exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = getString(R.string.app_name)

            val mChannel = NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT)
            mNotificationManager.createNotificationChannel(mChannel)
        }
    }

    override fun onDestroy() {
        mServiceHandler.removeCallbacksAndMessages(null)
        mServiceHandler.looper.quit()
    }

    override fun onRebind(intent: Intent) {
        stopForeground(true)
        isChangingConfiguration = false
        super.onRebind(intent)
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        Log.i(TAG, "Service started")
        // The system will not recreate the service after killing it; starting it only lets it
        // outlive unbinding.
        return Service.START_NOT_STICKY
    }

    override fun onUnbind(intent: Intent?): Boolean {
        // Returning true makes the system call onRebind, not onBind, when a client binds again.
        if (!isChangingConfiguration && NavigationUtils.requestingLocationUpdates(this)) {
            startForeground(NOTIFICATION_ID, buildNotification())
        }
        return true
    }

    private fun createLocationRequest() {
        mLocationRequest = LocationRequest()
        // Same 20 s period as the upload throttle in uploadLocation.
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS)
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
    }

    @Suppress("DEPRECATION")
    private fun buildNotification(): Notification {
        // Tapping the action opens SGDriverHomeA.
        val activityPendingIntent = PendingIntent.getActivity(this, 12345, Intent(this, SGDriverHomeA::class.java), 0)

        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
            .addAction(R.drawable.shargo_app_icon, getString(R.string.launch_app), activityPendingIntent)
            .setContentText(getString(R.string.updating_location_notif_message))
            .setContentTitle(getString(R.string.updating_location_notif_title))
            .setOngoing(true)
            .setPriority(4)
            .setSmallIcon(R.drawable.shargo_app_icon)
            .setTicker(getString(R.string.updating_location_notif_message))
            .setWhen(System.currentTimeMillis())

        return builder.build()
    }

    /**
     * The flag is cleared only after the updates are removed; if removal throws SecurityException
     * the flag stays true, because the updates may still be registered.
     */
    fun stopLocationUpdates() {
        try {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback)
            NavigationUtils.setRequestingLocationUpdates(this, false)
            stopSelf()
        } catch (unlikely: SecurityException) {
            NavigationUtils.setRequestingLocationUpdates(this, true)
            Log.e(TAG, "Lost location permission. Could not remove updates. $unlikely")
        }
    }

    /**
     * The flag is set before the calls so onUnbind sees it. startService keeps the service alive
     * after clients unbind. Callbacks arrive on the looper of the calling thread. A
     * SecurityException resets the flag, but an IllegalStateException is only logged and leaves
     * the flag set.
     */
    fun requestLocationUpdates() {
        NavigationUtils.setRequestingLocationUpdates(this, true)
        try {
            startService(Intent(applicationContext, SGLocationUpdatesService::class.java))
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper())
        } catch (unlikely: SecurityException) {
            NavigationUtils.setRequestingLocationUpdates(this, false)
            Log.e(TAG, "Lost location permission. Could not request updates. $unlikely")
        } catch (illegalState: IllegalStateException) {
            Log.e(TAG, illegalState.message ?: "Not allowed to start service Intent")
        }
    }

    private fun requestLastLocation() {
        try {
            val locationTask = mFusedLocationClient.lastLocation

            locationTask?.addOnCompleteListener(object : OnCompleteListener<Location> {
                override fun onComplete(task: Task<Location>) {
                    // A successful task can still hold a null location, for example when no fix is
                    // known yet; this case is logged the same way as a failure.
                    if (task.isSuccessful && task.result != null) {
                        currentLocation = task.result
                    }
                    else {
                        Log.w(TAG, "Failed to get location.")
                    }
                }
            })
        } catch (unlikely: SecurityException) {
            Log.e(TAG, "Lost location permission.$unlikely")
        }
    }

    /**
     * Uploads when no time is stored (0) or more than 20 000 ms have passed. With a stored time of
     * 100 000, a fix at 115 000 is skipped (15 000 ms) and a fix at 125 000 is sent (25 000 ms).
     * The time is stored only in onSuccess, so after a failed upload the next fix tries again.
     */
    private fun uploadLocation(location: Location?) {
        if (location != null) {
            val lastUpdate = NavigationUtils.getLastLocationUpdateTime(applicationContext)
            val now = System.currentTimeMillis()

            Log.i(TAG, "LastUpdate: $lastUpdate, CurrentTime: $now")

            if (lastUpdate == 0L || (now - lastUpdate) > 1000 * 20) {
                val sgLocation = SGCurrentLocation(location.latitude, location.longitude)
                val user = DataManager.getInstance().driver
                if (user != null) {
                    // The in-memory driver is updated before the request and keeps the new
                    // position even if the upload fails.
                    user.updateLocation(sgLocation)

                    // Headers are set once from the driver's token and id, so a later change of
                    // driver does not replace them here.
                    if (!DataSource.getInstance().hasHeaders()) {
                        Log.i(TAG,"Setting headers for location upload")
                        DataSource.getInstance().setHeaders(user.authToken, user.objectId)
                    }
                    repository.updateLocation(sgLocation, object : ApiCallback<Any> {
                        override fun onSuccess(result: Any?) {
                            NavigationUtils.setLastLocationUpdateTime(applicationContext, now)
                            Log.v(TAG, "Location uploaded to server")
                        }

                        override fun onError(error: String?) {
                            Log.v(TAG, "Error uploading location to server: $error")
                        }
                    })
                }
                else {
                    Log.i(TAG,"Current driver in background location receiver is null")
                }
            }
        }
    }

    private fun onLocationChanged(location: Location?) {
        Log.i(TAG, "New location: $location")

        currentLocation = location

        // Call server and send location
        uploadLocation(location)
    }


    companion object {
        private val TAG = SGLocationUpdatesService::class.java.simpleName
        private val CHANNEL_ID = "channel_01"

        private val NOTIFICATION_ID = 12345678
        private val UPDATE_INTERVAL_IN_MILLISECONDS: Long = 1000 * 20
    }
}
