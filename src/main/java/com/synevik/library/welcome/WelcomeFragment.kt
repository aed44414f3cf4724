/*
 * Shows the welcome form, styled with the theme taken from WelcomeViewModel's options. The view
 * model is created lazily on first use in onViewCreated. Listener declares no methods, so nothing
 * is called back to the hosting context.
 */
package com.synevik.library.welcome

import android.content.Context
import android.os.Bundle
import android.view.View
import com.synevik.library.R
import com.synevik.library.status.BaseFragment
import com.synevik.library.utils.views.waiting_view.HCWelcomeView
import org.koin.androidx.viewmodel.ext.android.getViewModel

internal class WelcomeFragment : BaseFragment(R.layout.fragment_hc_welcome_form) {

    private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<WelcomeViewModel>()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Listener) {
            val listener: Listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireView returns the same view passed in, because onViewCreated runs only after the
        // view exists.
        requireView().findViewById<HCWelcomeView>(R.id.hc_welcome_form).apply {
            theme = viewModel.options.theme
        }
    }

    interface Listener

    companion object {

        fun newInstance() = WelcomeFragment()
    }
}
