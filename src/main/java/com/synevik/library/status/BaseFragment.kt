/*
 * Base fragment that ties a view model's loading state to whether chosen views are enabled. Once
 * the view exists, onViewCreated subscribes to loadingState, and each update passes through
 * handleLoadingState into setViewsEnabled for the views from getTargetViews. If a subclass
 * overrides neither getViewModel nor getTargetViews, nothing is observed or changed. onDestroyView
 * ends by calling clearViews.
 */
package com.synevik.library.status

import android.os.Bundle
import android.view.View

import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.synevik.library.core.SyneVik
import com.synevik.library.repository.models.LoadingState

import org.koin.core.Koin
import org.koin.core.component.KoinComponent

internal abstract class BaseFragment(
    @LayoutRes contentLayoutId: Int
) : Fragment(contentLayoutId), KoinComponent {

    protected open fun getViewModel(): BaseViewModel? = null

    protected open fun getTargetViews(): List<@JvmSuppressWildcards View?> {
        return emptyList()
    }

    /**
     * The flag is inverted: passing true disables each non-null target view, and false enables it.
     */
    protected open fun setViewsEnabled(isEnabled: Boolean) {
        getTargetViews().forEach {
            it?.isEnabled = !isEnabled
        }
    }

    @CallSuper
    protected open fun observeLoadingState() {
        // Bound to viewLifecycleOwner, so it must run only after the view exists, and the observer
        // stops when the view is destroyed.
        getViewModel()?.loadingState?.observe(
            viewLifecycleOwner, Observer { handleLoadingState(it) }
        )
    }

    @CallSuper
    protected open fun handleLoadingState(loadingState: LoadingState) {
        // RUNNING disables the target views, while SUCCESS and FAILED both enable them again.
        when (loadingState.status) {
            LoadingState.Status.SUCCESS -> setViewsEnabled(false)
            LoadingState.Status.FAILED -> setViewsEnabled(false)
            LoadingState.Status.RUNNING -> setViewsEnabled(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeLoadingState()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    /**
     * Dependencies resolve from SyneVik.koinApp.
     */
    override fun getKoin(): Koin {
        return SyneVik.koinApp.koin
    }

    open fun clearViews() {}
}
