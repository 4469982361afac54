/*
 * Describes one payment-screen state as a status plus an optional message and loading flag, each
 * built through the companion factory methods.
 */
package com.miradex.shargo.checkout.flow

class PaymentViewState(
    val state: ViewStatus,
    val message: String? = null,
    val loading: Boolean? = false
) {

    enum class ViewStatus {
        NONE, IN_PROGRESS, SHOW_BRAINTREE, SHOW_ERROR, WHITELIST, FINISH
    }

    companion object Factory {
        fun none(): PaymentViewState = PaymentViewState(state = ViewStatus.NONE)
        fun whitelist(): PaymentViewState = PaymentViewState(state = ViewStatus.WHITELIST)
        fun showError(): PaymentViewState = PaymentViewState(state = ViewStatus.SHOW_ERROR)
        /**
         * The Braintree token travels in the message field; the other factories leave message
         * null.
         */
        fun showBraintree(token: String?): PaymentViewState =
            PaymentViewState(state = ViewStatus.SHOW_BRAINTREE, message = token)

        fun finish(): PaymentViewState = PaymentViewState(state = ViewStatus.FINISH)
        /**
         * Only inProgress sets loading from its argument; every other factory keeps the default of
         * false.
         */
        fun inProgress(loading: Boolean): PaymentViewState =
            PaymentViewState(state = ViewStatus.IN_PROGRESS, loading = loading)
    }
}
