/*
 * Five states a load operation can report, including alert and back.
 */
package com.miradex.shargo.base

enum class LoadState {
    IN_PROGRESS, SUCCESS, ERROR, ALERT, BACK
}
