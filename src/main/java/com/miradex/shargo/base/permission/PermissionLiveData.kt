/*
 * LiveData holding whether one PermissionType is granted in the given Context. The constructor
 * checks once. Callers call refreshState again after a change, and postValue delivers the new
 * state on the main thread.
 */
package com.miradex.shargo.base.permission

import android.content.Context
import android.content.pm.PackageManager

import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData

class PermissionLiveData(
        private val context: Context,
        private val permission : PermissionType
        ) : LiveData<PermissionState>(){

    init {
        refreshState()
    }

    fun refreshState() {
        /**
        * Get state when change occurs.
        */
        if (ContextCompat.checkSelfPermission(context, permission.permissionName) == PackageManager.PERMISSION_GRANTED) {
            postValue(PermissionState.GRANTED)
        } else {
            postValue(PermissionState.DENIED)
        }
    }
}
