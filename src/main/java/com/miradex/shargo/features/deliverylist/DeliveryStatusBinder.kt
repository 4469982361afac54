/*
 * Styles the delivery status and ETA labels. Both functions check the status against the localized
 * "coming" string, so they split deliveries into the same two groups. A null status or eta leaves
 * the view untouched.
 */
package com.miradex.shargo.features.deliverylist

import android.content.res.ColorStateList
import com.miradex.shargo.R
import com.miradex.shargo.custom_classes.SGTextView

/**
 * A status equal to the "coming" resource shows the to-pick-up label in black on orange. Any other
 * non-null value shows to-deliver in orange on black.
 */
fun bindStatus(view: SGTextView, status: String?) {
    if (status != null) {
        val context = view.context
        view.text = status
        if (status == context.resources.getString(R.string.delivery_status_coming)) {
            view.text = context.resources.getString(R.string.delivery_status_to_pick_up)
            view.setTextColor(context.resources.getColor(R.color.shargo_black_color))
            // Background tint lists exist from API 21, so older devices get a flat background
            // colour instead.
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                view.backgroundTintList = ColorStateList.valueOf(context.resources.getColor(R.color.shargo_orange_color))
            }
            else {
                view.setBackgroundColor(context.resources.getColor(R.color.shargo_orange_color))
            }
        }
        else {
            view.text = context.resources.getString(R.string.delivery_status_to_deliver)
            view.setTextColor(context.resources.getColor(R.color.shargo_orange_color))
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                view.backgroundTintList = ColorStateList.valueOf(context.resources.getColor(R.color.shargo_black_color))
            }
            else {
                view.setBackgroundColor(context.resources.getColor(R.color.shargo_black_color))
            }
        }
    }
}

fun bindEta(view: SGTextView, eta: Int?, status: String?) {
    if (eta != null) {
        val context = view.context
        val isComingStatus = (status == context.resources.getString(R.string.delivery_status_coming))
        val etaStr = "$eta min."
        view.text = String.format(etaStr)
        // Example: eta 20 with the coming status gives limits 15 and 30, so the text is orange.
        // With any other status the limits are 30 and 45, so it is green. An eta of 50 is pastel
        // red either way.
        val underLimit = if (isComingStatus) { 15 } else { 30 }
        val midLimit = if (isComingStatus) { 30 } else { 45 }
        if (eta < underLimit) {
            view.setTextColor(context.resources.getColor(R.color.shargo_green_color))
        }
        else if (eta < midLimit) {
            view.setTextColor(context.resources.getColor(R.color.shargo_orange_color))
        }
        else {
            view.setTextColor(context.resources.getColor(R.color.shargo_pastel_red_color))
        }
    }
}
