/*
 * Custom ConstraintLayout that inflates its price layout into itself and shows an amount split
 * into two formatted parts.
 */
package com.miradex.shargo.components.price

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.miradex.shargo.R
import com.miradex.shargo.databinding.PriceBinding

class PriceComponent @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    val binding: PriceBinding = PriceBinding.inflate(LayoutInflater.from(context), this, true)

    fun setPrice(price: Double) {
        // The net part is price/1.21 and the other is the remainder. For 12.10 the two are "10.00"
        // and "2.10". Each is rounded on its own and formatted in the default locale, so the
        // separator may be a comma.
        val priceNet = String.format("%.2f", price/1.21)
        val priceVat = String.format("%.2f", price - (price/1.21))
        binding.priceText.text = priceNet
        binding.vatPriceText.text = context.getString(R.string.price_with_vat_text, priceVat)
    }

}
