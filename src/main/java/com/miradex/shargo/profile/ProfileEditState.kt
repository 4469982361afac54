package com.miradex.shargo.profile

class ProfileEditState {

    companion object Factory {

        /**
         * Every call returns a new ProfileScreenState.ProfileState carrying EditMode.EDIT.
         */
        fun createEditState(): ProfileScreenState {
            return ProfileScreenState.ProfileState(EditMode.EDIT)
        }
    }
}
