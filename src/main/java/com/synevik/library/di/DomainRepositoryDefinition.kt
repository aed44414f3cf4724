/*
 * Provides the DomainStore by handing the SharedPreferences qualified "secure" to
 * PrefsStoreFactory; the same qualified preferences also back AuthStorage in
 * SecureRepositoryDefinition.
 */
package com.synevik.library.di

import android.content.SharedPreferences
import com.synevik.library.storage.domain.DomainStore
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object DomainRepositoryDefinition : Function2<Scope, DefinitionParameters, DomainStore> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters) = PrefsStoreFactory(
    scope.get<SharedPreferences>(named("secure"))
  )
}
