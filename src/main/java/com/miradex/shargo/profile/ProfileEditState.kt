package com.miradex.shargo.profile

class ProfileEditState {

    companion object Factory {

        /**
         * Every call returns a new ProfileState.Loaded carrying EditMode.EDIT.
         */
        fun createEditState(): ProfileState {
            return ProfileState.Loaded(EditMode.EDIT)
        }
    }
}
