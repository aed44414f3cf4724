/*
 * Supplies the settings SharedPreferences from SharedPrefsProvider under the store name
 * "hc.sdk.settings.a"; androidContext() throws unless Koin was started with an Android context.
 */
package com.synevik.library.di

import android.content.SharedPreferences
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SettingsPreferencesDefinition : Function2<Scope, DefinitionParameters, SharedPreferences> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters) =
    SharedPrefsProvider(scope.androidContext(), "hc.sdk.settings.a")
}
