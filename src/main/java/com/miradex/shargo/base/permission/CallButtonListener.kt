/*
 * Callback invoked with a nullable Uri when a call button is clicked.
 */
package com.miradex.shargo.base.permission

import android.net.Uri

interface CallButtonListener{
    fun onCallButtonClicked(uri: Uri?)
}
