/*
 * Acts as a function that gets a ChatViewModel from Koin for the given ViewModelStoreOwner. It
 * passes along the optional qualifier and the deferred parameter factory, and does the lookup
 * again on each invoke.
 */
package com.synevik.library.chat.fragment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

internal class ViewModelLazyInitializer(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: (() -> DefinitionParameters)?,
) : () -> ViewModel {
    override fun invoke(): ViewModel {
        return owner.getViewModel(qualifier = qualifier, clazz = ChatViewModel::class, parameters = parameters)
    }
}
