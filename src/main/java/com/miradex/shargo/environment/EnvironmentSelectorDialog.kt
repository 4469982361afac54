/*
 * A bottom sheet that offers two choices, sandbox or production, and passes the choice to a
 * callback given through getInstance. The view is inflated in onCreateView, and the click handlers
 * are attached right after, since they read the binding. Each click calls the callback and then
 * closes the sheet. The sheet can't be cancelled, so it closes only through one of the two
 * choices.
 */
package com.miradex.shargo.environment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.miradex.shargo.databinding.EnvironmentSelectorBinding
import com.miradex.shargo.network.ApiEnvironment

class EnvironmentSelectorDialog : BottomSheetDialogFragment() {

    companion object {
        @JvmStatic
        fun getInstance(listener: (ApiEnvironment) -> Unit): EnvironmentSelectorDialog = EnvironmentSelectorDialog().apply {
            this.listener = listener
        }
    }

    private lateinit var binding: EnvironmentSelectorBinding
    /**
     * Null until getInstance sets it. Clicks then report no environment but still call dismiss().
     */
    private var listener: ((ApiEnvironment) -> Unit)? = null

    private fun setupClickListeners() {
        // With cancel turned off, back presses and outside taps do not close the sheet.
        setCancelable(false)
        // The secondary text reports SANDBOX and the primary reports PRODUCTION. The listener
        // always runs before dismiss().
        binding.secondaryText.setOnClickListener {
            listener?.invoke(ApiEnvironment.SANDBOX)
            dismiss()
        }

        binding.primaryText.setOnClickListener {
            listener?.invoke(ApiEnvironment.PRODUCTION)
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // setupClickListeners must run after this assignment; reading the lateinit binding before
        // it would throw.
        binding = EnvironmentSelectorBinding.inflate(LayoutInflater.from(requireContext()), container, false)
        setupClickListeners()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
