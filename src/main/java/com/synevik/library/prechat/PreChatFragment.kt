/*
 * Shows the pre-chat form. The view model supplies the theme and the form items, and a submitted
 * user is passed up to the parent fragment if that fragment implements Listener. The listener is
 * set in onAttach and cleared in onDetach, so submissions outside that window are ignored.
 */
package com.synevik.library.prechat

import android.content.Context
import android.os.Bundle
import android.view.View
import com.synevik.library.R
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.status.BaseFragment
import com.synevik.library.utils.views.pre_chat_form.PreChatView
import org.koin.androidx.viewmodel.ext.android.getViewModel

internal class PreChatFragment : BaseFragment(R.layout.fragment_hc_pre_chat) {

    private var listener: Listener? = null
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<PreChatViewModel>()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val parentFragment = parentFragment
        // Only the parent fragment is checked, not the hosting activity. With any other parent,
        // listener stays null.
        if (parentFragment is Listener) {
            listener = parentFragment
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<PreChatView>(R.id.pre_chat_form).apply {
            setTheme(viewModel.options.theme)
            setItems(viewModel.preChatItems)
            setupListener(object : PreChatView.SubmitListener {
                // The form's type value is not passed on; only the user reaches the parent.
                override fun onFormSubmitted(type: Int, user: HCUser) {
                    listener?.onUserSubmitted(user)
                }
            })
        }
    }

    interface Listener {
        fun onUserSubmitted(user: HCUser)
    }

    companion object {

        fun newInstance() = PreChatFragment()
    }
}
