/*
 * The two outcomes PermissionLiveData reports for a permission check.
 */
package com.miradex.shargo.base.permission

enum class PermissionState {
    GRANTED,
    DENIED
}
