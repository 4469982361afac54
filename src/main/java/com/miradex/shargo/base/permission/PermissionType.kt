/*
 * Each runtime permission the app checks, paired with a distinct request code and string resources
 * for a title and an explanation. All three share one title and differ only in the description
 * text.
 */
package com.miradex.shargo.base.permission

import android.Manifest

import com.miradex.shargo.R

enum class PermissionType(val permissionName: String, val requestCode: Int, val titleResId: Int, val descriptionResId: Int) {
    LOCATION(
            Manifest.permission.ACCESS_FINE_LOCATION,
            1001,
            R.string.need_permission_title,
            R.string.need_permission_location_description),

    CAMERA(
            Manifest.permission.CAMERA,
            1002,
            R.string.need_permission_title,
            R.string.need_permission_camera_description),

    CALL_PHONE(
            Manifest.permission.CALL_PHONE,
            1003,
            R.string.need_permission_title,
            R.string.need_permission_call_description);
}
