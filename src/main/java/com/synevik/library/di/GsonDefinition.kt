/*
 * Creates Gson through GsonFactory; AppModule registers it as the single shared Gson instance.
 */
package com.synevik.library.di

import com.google.gson.Gson
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GsonDefinition : Function2<Scope, DefinitionParameters, Gson> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters) = GsonFactory()
}
