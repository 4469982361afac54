/*
 * Shows an ETA in minutes on a bold label and tints it green, orange or red. Priority deliveries
 * use tighter limits.
 */
package com.miradex.shargo.features.mappool

import android.content.Context
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

import com.miradex.shargo.R
import com.miradex.shargo.custom_classes.SGTextViewBold

object EtaTextFormatter {

    @JvmStatic
    fun bindTimeLabel(textView:SGTextViewBold, minutes:Int?, isPriority:Boolean?) {
        // If either value is null, the method returns before touching the view, so the label keeps
        // its previous text and color.
        if (minutes == null || isPriority == null) {
            return
        }

        textView.text = String.format("%d min.", minutes)

        val color = colorForMinutes(textView.context, minutes, isPriority)
        textView.setTextColor(color)
    }

    @ColorInt
    private fun colorForMinutes(context: Context, minutes: Int, isPriority:Boolean): Int {
        // Priority: under 15 is green, 15 to 29 orange, 30 or more red. Otherwise: under 30 green,
        // 30 to 44 orange, 45 or more red. For example, 20 minutes is orange for priority and
        // green otherwise. Negative values fall in green.
        val color = if (isPriority){
             when {
                minutes < 15 -> ContextCompat.getColor(context, R.color.shargo_green_color)
                minutes < 30 -> ContextCompat.getColor(context, R.color.shargo_orange_color)
                else -> ContextCompat.getColor(context, R.color.shargo_hard_red_color)
            }
        } else {
            when {
                minutes < 30 -> ContextCompat.getColor(context, R.color.shargo_green_color)
                minutes < 45 -> ContextCompat.getColor(context, R.color.shargo_orange_color)
                else -> ContextCompat.getColor(context, R.color.shargo_hard_red_color)
            }
        }
        return color
    }
}
