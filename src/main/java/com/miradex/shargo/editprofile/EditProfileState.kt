/*
 * Immutable screen state for the edit-profile view model: viewState says which case applies, and
 * at most one optional field carries its data (loader for SHOW_LOADER, paymentMethods for
 * SHOW_PAYMENT_METHODS, token for SHOW_BRAINTREE).
 */
package com.miradex.shargo.editprofile

class EditProfileState(
    val viewState: State,
    val loader: Boolean? = null,
    val paymentMethods: Boolean ? = null,
    val token: String? = null

) {

    enum class State {
        NONE,
        SHOW_LOADER,
        SHOW_PAYMENT_METHODS,
        SHOW_BRAINTREE,
        SHOW_ERROR
    }

    /**
     * Each factory pairs one State with the field it needs, if any, and leaves the other fields
     * null.
     */
    companion object StateFactory {
        fun idle() = EditProfileState(EditProfileState.State.NONE)

        fun showPaymentMethods(show: Boolean) = EditProfileState(EditProfileState.State.SHOW_PAYMENT_METHODS, paymentMethods = show)

        fun showLoader(loader: Boolean) = EditProfileState(EditProfileState.State.SHOW_LOADER, loader = loader)

        fun showError() = EditProfileState(EditProfileState.State.SHOW_ERROR)
        fun showBraintree(token: String) = EditProfileState(EditProfileState.State.SHOW_BRAINTREE, token = token )
    }
}
