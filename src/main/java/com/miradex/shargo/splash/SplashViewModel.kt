/*
 * Drives the splash screen by publishing SplashViewState values through stateLiveData, which is
 * also exposed as stateSource. loadLatestVersion first shows IN_PROGRESS, and its callback then
 * posts NETWORK_ERROR, ROOTED_DEVICE or SUCCESS. On debuggable builds retry shows the environment
 * selector first, and selectEnvironment saves the choice before loading again. The other public
 * methods pass their callbacks straight to AppApi.
 */
package com.miradex.shargo.splash

import android.content.Context
import android.content.pm.ApplicationInfo

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData

import com.miradex.shargo.Driver
import com.miradex.shargo.data.SGLatestVersion
import com.miradex.shargo.managers.SGAppDelegate
import com.miradex.shargo.network.ApiCallback
import com.miradex.shargo.network.ApiEnvironment
import com.miradex.shargo.network.AppApi
import com.miradex.shargo.utils.NavigationUtils

class SplashViewModel(private val appDelegate: SGAppDelegate, private val repository: AppApi) : ViewModel() {

    val stateLiveData = MutableLiveData<SplashViewState>()

    fun loadLatestVersion() {
        // Set synchronously, so this must run on the main thread; the callbacks use postValue,
        // which LiveData accepts from any thread.
        stateLiveData.value = SplashViewState.Factory.inProgress()
        repository.getLatestVersion(object: ApiCallback<SGLatestVersion> {
            override fun onSuccess(latestVersion: SGLatestVersion?) {
                // A null response or a missing flag counts as disabled and is not stored, so a
                // value saved earlier stays in preferences.
                var superuserDetectionEnabled = false
                val enabled = latestVersion?.superuserDetectionEnabled
                if (enabled != null) {
                    superuserDetectionEnabled = enabled
                    storeSuperuser(superuserDetectionEnabled)
                }
                updateSuperuserState(superuserDetectionEnabled)
            }

            override fun onError(error: String?) {
                this@SplashViewModel.stateSource.postValue(SplashViewState.Factory.networkError())
            }
        })
    }

    val stateSource: MutableLiveData<SplashViewState>
        get() = stateLiveData

    val isRootedDevice: Boolean
        get() = com.google.firebase.crashlytics.internal.common.CommonUtils.isRooted()

    /**
     * A debuggable build first asks for the environment; selectEnvironment then loads the version.
     */
    fun retry() {
        // The debug flag is read from the application's own ApplicationInfo.
        if (appDelegate.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
            stateLiveData.value = SplashViewState.Factory.showEnvironmentSelector()
        } else {
            loadLatestVersion()
        }
    }

    private fun updateSuperuserState(superuserDetectionEnabled: Boolean) {
        // The root check runs only when the server turned detection on; otherwise a rooted device
        // still gets SUCCESS.
        if (superuserDetectionEnabled && isRootedDevice) {
            stateLiveData.postValue(SplashViewState.Factory.rootedDevice())
        }
        else {
            stateLiveData.postValue(SplashViewState.Factory.success())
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
        repository.updateInstallation(callback = callback)
    }

    // Stores the selected environment and reloads the latest version
    fun selectEnvironment(environment: ApiEnvironment) {
        NavigationUtils.savePreference(appDelegate, "environment", environment.value)
        loadLatestVersion()
    }

}
