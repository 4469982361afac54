/*
 * Data binding adapters that fill the pickup screen's client id label and its confirm button from
 * bound values.
 */
package com.miradex.shargo.features.partialpickup

import androidx.databinding.BindingAdapter
import com.miradex.shargo.R
import com.miradex.shargo.custom_classes.SGButton
import com.miradex.shargo.custom_classes.SGTextView

object PickupViewBinder {

    /* ---- DataBinding Methods ---- */

    // region Client ID TextView
    @JvmStatic
    @BindingAdapter("clientIdText")
    fun setClientIdText(view: SGTextView, clientId: String?) {
        val initialId = view.context.getString(R.string.client_id_text) + ": "
        // A null or empty id shows the no_client_id text after the label instead.
        val displayClientId = if (clientId.isNullOrEmpty()) {
            view.context.getString(R.string.no_client_id)
        } else {
            clientId
        }
        view.text = "$initialId$displayClientId"

    }
    // endregion

    // region Confirm Pickup Button
    @JvmStatic
    @BindingAdapter("pickupButtonState")
    fun setPickupButtonState(view: SGButton, pickupButtonText: String) {
        val buttonText: String
        // Expects a count string such as "(2/5)". A "(0" prefix means nothing is selected and
        // gives the offline-style background with the can't-pickup text. Otherwise the string,
        // e.g. "(2/5)", is appended to the confirm text.
        if (pickupButtonText.startsWith("(0")) {
            view.background = view.context.resources.getDrawable(R.drawable.go_offline_button)
            buttonText = view.context.getString(R.string.can_not_pickup)
        } else {
            view.background = view.context.resources.getDrawable(R.drawable.go_online_button)
            buttonText = "${view.context.getString(R.string.confirm_pickup)} $pickupButtonText"
        }

        view.text = buttonText
    }
    // endregion

}
