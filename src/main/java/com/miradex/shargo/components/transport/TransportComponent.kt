/*
 * Custom ConstraintLayout that inflates the transport layout into itself and shows the icon and
 * label of one TransportType chosen by its integer code.
 */
package com.miradex.shargo.components.transport

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.miradex.shargo.components.transport.TransportType.BIKE
import com.miradex.shargo.components.transport.TransportType.CAR
import com.miradex.shargo.components.transport.TransportType.MOTORBIKE
import com.miradex.shargo.components.transport.TransportType.TRUCK
import com.miradex.shargo.databinding.TransportBinding

class TransportComponent @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * The layout is attached to this view at construction, so the binding's views exist before
     * setTransport is called.
     */
    val binding: TransportBinding = TransportBinding.inflate(LayoutInflater.from(context), this, true)

    fun setTransport(transport: Int) {
        // Each branch matches the code against a TransportType constant. For example, 2 selects
        // CAR's icon and label. There is no else branch, so any other code leaves the icon and
        // text as they were.
        when (transport) {
            BIKE.code -> {
                binding.transportIcon.setImageResource(BIKE.iconRes)
                binding.transportText.setText(BIKE.labelRes)
            }
            MOTORBIKE.code -> {
                binding.transportIcon.setImageResource(MOTORBIKE.iconRes)
                binding.transportText.setText(MOTORBIKE.labelRes)
            }
            CAR.code -> {
                binding.transportIcon.setImageResource(CAR.iconRes)
                binding.transportText.setText(CAR.labelRes)
            }
            TRUCK.code -> {
                binding.transportIcon.setImageResource(TRUCK.iconRes)
                binding.transportText.setText(TRUCK.labelRes)
            }
        }
    }

}
