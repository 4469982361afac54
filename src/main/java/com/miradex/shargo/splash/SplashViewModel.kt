package com.miradex.shargo.splash

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.t

import com.miradex.shargo.Driver
import com.miradex.shargo.data.SGLatestVersion
import com.miradex.shargo.managers.SGAppDelegate
import com.miradex.shargo.network.ApiCallback
import com.miradex.shargo.network.ApiEnvironment
import com.miradex.shargo.network.AppApi
import com.miradex.shargo.utils.NavigationUtils

class SplashViewModel(private val appDelegate: SGAppDelegate, private val repository: AppApi) : ViewModel() {

    val stateLiveData = t<SplashViewState>()

    /**
     * Emits IN_PROGRESS, then exactly one of success, rootedDevice or networkError. A missing
     * detection flag counts as disabled and is not stored, so any earlier stored value is kept.
     */
    fun loadLatestVersion() {
        stateLiveData.b(SplashViewState.Factory.inProgress())
        repository.getLatestVersion(object: ApiCallback<SGLatestVersion> {
            override fun onSuccess(latestVersion: SGLatestVersion?) {
                var superuserDetectionEnabled = false
                val enabled = latestVersion?.superuserDetectionEnabled
                if (enabled != null) {
                    superuserDetectionEnabled = enabled
                    storeSuperuser(superuserDetectionEnabled)
                }
                updateSuperuserState(superuserDetectionEnabled)
            }

            override fun onError(error: String?) {
                // stateSource is the same object as stateLiveData.
                this@SplashViewModel.stateSource.a(SplashViewState.Factory.networkError())
            }
        })
    }

    val stateSource: t<SplashViewState>
        get() = stateLiveData

    val isRootedDevice: Boolean
        get() = com.google.firebase.crashlytics.d.h.h_2.j(appDelegate)

    fun retry() {
        loadLatestVersion()
    }

    /**
     * A rooted device blocks startup only when the server enables detection.
     */
    private fun updateSuperuserState(superuserDetectionEnabled: Boolean) {
        if (superuserDetectionEnabled && isRootedDevice) {
            stateLiveData.a(SplashViewState.Factory.rootedDevice())
        }
        else {
            stateLiveData.a(SplashViewState.Factory.success())
        }
    }

    private fun storeSuperuser(superuserDetectionEnabled: Boolean) {
        val preference = appDelegate.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE)
        preference.edit().putBoolean("superUserDetectionEnabled", superuserDetectionEnabled).apply()
    }

    fun fetchCurrentDriver(callback: ApiCallback<Driver>) {
        repository.getSenders(callback)
    }

    fun loadConfig(context: Context, callback: ApiCallback<String>) {
        repository.getAppVersion(context, callback)
    }

    fun verifyDeviceIntegrity(callback: ApiCallback<Boolean>) {
        repository.verifyAccount(callback = callback)
    }

    // Stores the selected environment and reloads the latest version
    fun selectEnvironment(environment: ApiEnvironment) {
        // The host is saved under "environment" before the version check runs again.
        NavigationUtils.savePreference(appDelegate, "environment", environment.getHost())
        loadLatestVersion()
    }

}
