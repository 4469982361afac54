package com.miradex.shargo.profile

/**
 * Single value; ProfileEditState wraps it in ProfileState.Loaded.
 */
enum class EditMode  {
    EDIT
}
