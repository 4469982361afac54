/*
 * Runs a runtime-permission flow for one permission at a time and shows a network error dialog.
 * checkPermission stores the permission and the mandatory flag, then observes a
 * PermissionLiveData. A granted state calls onPermissionGranted, and a denied state asks the
 * system. A refusal of a mandatory permission loops through an explanation dialog or the app
 * settings screen. The settings screen's return is checked in onActivityResult. Subclasses react
 * through the onPermissionGranted and onPermissionDenied hooks. Only one permission is tracked, so
 * a second checkPermission call replaces the stored permission and flag.
 */
package com.miradex.shargo.base

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.miradex.shargo.R
import com.miradex.shargo.custom_classes.alerts.SGDialogType1
import com.miradex.shargo.base.permission.PermissionLiveData
import com.miradex.shargo.base.permission.PermissionState
import com.miradex.shargo.base.permission.PermissionType

open class BaseActivity : AppCompatActivity() {
    private val TAG = javaClass.simpleName
    /**
     * Request code that marks the return from the settings screen, so onActivityResult can tell it
     * apart from other results.
     */
    private val SETTINGS_CODE = 99

    private lateinit var permissionStatusListener: PermissionLiveData
    /**
     * Set only by checkPermission; onRequestPermissionsResult checks isInitialized before reading
     * it.
     */
    private lateinit var permissionToCheck: PermissionType

    /**
     * When true, a refusal leads back to requestPermissionWhenDenied instead of
     * onPermissionDenied.
     */
    private var isMandatory: Boolean = false

    private fun goToSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName"))
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        // The user's return from settings arrives in onActivityResult with SETTINGS_CODE.
        startActivityForResult(intent, SETTINGS_CODE)
    }

    private fun requestPermission() {
        // Asks for just the stored permission under its own request code, which
        // onRequestPermissionsResult matches against.
        ActivityCompat.requestPermissions(this, arrayOf(permissionToCheck.permissionName), permissionToCheck.requestCode)
    }

    // Explains the permission again when the system allows it, otherwise sends the user to the app settings
    private fun requestPermissionWhenDenied() {
        // shouldShowRequestPermissionRationale exists on Activity only from API 23; older devices
        // go straight to the settings dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (shouldShowRequestPermissionRationale(permissionToCheck.permissionName)) {
                val builder = AlertDialog.Builder(this)
                builder.setTitle(permissionToCheck.titleResId)
                builder.setMessage(permissionToCheck.descriptionResId)
                // Accepting is the only choice, and the dialog can't be cancelled, so the user is
                // always asked again.
                builder.setPositiveButton(R.string.accept) { _, _ -> requestPermission() }
                builder.setCancelable(false)
                builder.create().show()
                return
            }
        }
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.need_permission_settings_title)
        builder.setMessage(R.string.need_permission_settings_description)
        builder.setPositiveButton(R.string.go_to_settings) { _, _ ->
            goToSettings()
        }
        // The close button finishes the activity, and the dialog cannot be cancelled, so the user
        // must pick one.
        builder.setNeutralButton(R.string.close) { _, _ -> finish() }
        builder.setCancelable(false)
        builder.create().show()
    }

    fun checkPermission(permissionToCheck: PermissionType, isMandatory: Boolean = false) {
        this.permissionToCheck = permissionToCheck
        this.isMandatory = isMandatory
        // A new PermissionLiveData is made on each call and observed with this activity as owner,
        // so updates stop when the activity is destroyed.
        permissionStatusListener = PermissionLiveData(this, this.permissionToCheck)

        permissionStatusListener.observe(this, Observer { permissionStatus ->
            permissionStatus?.let {
                // Only GRANTED and DENIED are acted on; any other state is ignored.
                when (permissionStatus) {
                    PermissionState.GRANTED -> onPermissionGranted(this.permissionToCheck)
                    // A denied state doesn't call onPermissionDenied here; it asks the system, and
                    // the answer arrives in onRequestPermissionsResult.
                    PermissionState.DENIED -> requestPermission()
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SETTINGS_CODE) {
            // Returning from settings carries no permission result, so the current grant state is
            // read directly.
            if (ContextCompat.checkSelfPermission(this, permissionToCheck.permissionName) == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted(permissionToCheck)
            } else requestPermissionWhenDenied()
        }
    }

    protected open fun onPermissionGranted(permissionToCheck: PermissionType) {
        Log.d(TAG, "Permission granted")
    }

    protected open fun onPermissionDenied(permissionToCheck: PermissionType) {
        Log.d(TAG, "Permission denied")
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results for other request codes, or results that arrive before any checkPermission call,
        // are ignored.
        if (::permissionToCheck.isInitialized && requestCode == permissionToCheck.requestCode) {
            // Only the first result is read because one permission is requested; an empty result
            // array counts as a refusal.
            if (grantResults?.isNotEmpty() as Boolean && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted(permissionToCheck)
            } else {
                if (isMandatory) requestPermissionWhenDenied()
                else onPermissionDenied(permissionToCheck)
            }
        }
    }

    /**
     * Dismisses the dialog before passing the click on, so the optional retry listener runs with
     * the dialog already closed.
     */
    class NetworkErrorClickListener(private val type: SGDialogType1,
                                    private val listener: View.OnClickListener?) : View.OnClickListener {
        override fun onClick(view: View) {
            type.dismiss()
            listener?.onClick(view)
        }
    }

    open fun showNetworkErrorDialog(listener: View.OnClickListener? = null) {
        // Skips the dialog while the activity is finishing.
        if (!isFinishing) {
            val type = SGDialogType1.newInstance(resources.getString(R.string.error), resources.getString(R.string.network_error))
            type.setTitleColor(R.color.shargo_pastel_red_color)
            // Not cancellable, so the try-again button is the only way to close it.
            type.setCancelable(false)
            type.setButtonText(R.string.try_again)
            type.setButtonTextColor(R.color.shargo_black_color)
            type.setOnButtonClickListener(NetworkErrorClickListener(type, listener))
            type.show(fragmentManager, "Dialog Type 1")
        }
    }
}
