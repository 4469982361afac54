package com.miradex.shargo.profile

/**
 * Single value; ProfileEditState wraps it in ProfileScreenState.ProfileState.
 */
enum class EditMode  {
    EDIT
}
