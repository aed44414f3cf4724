/*
 * Provides AuthStorage by passing the SharedPreferences qualified "secure" and the Gson singleton
 * to SessionStoreFactory; DomainStore reads the same qualified preferences.
 */
package com.synevik.library.di

import android.content.SharedPreferences
import com.google.gson.Gson
import com.synevik.library.storage.auth.AuthStorage
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object SecureRepositoryDefinition : Function2<Scope, DefinitionParameters, AuthStorage> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters) = SessionStoreFactory(
    scope.get<SharedPreferences>(named("secure")),
    scope.get<Gson>()
  )
}
