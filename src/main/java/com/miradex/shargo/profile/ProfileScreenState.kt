/*
 * Profile screen states; ProfileState carries the EditMode the view shows.
 */
package com.miradex.shargo.profile

sealed class ProfileScreenState {
    data class ProfileState(val viewState:EditMode): ProfileScreenState()
}
