/*
 * Wires the SDK's local persistence into a Koin module. StorageModule delegates to defineStorage,
 * which registers named SharedPreferences singletons and then store singletons. Each store
 * definition looks up its preferences by qualifier and Gson from the scope, then passes them to a
 * stateless factory object that only calls the SharedPreferences-backed constructor. Because
 * definitions resolve on demand, a store is built only when first requested, and the named
 * preferences and Gson it needs must be registered by then.
 */
package com.synevik.library.di

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.synevik.library.agents.AgentStore
import com.synevik.library.agents.AgentStoreImpl
import com.synevik.library.storage.auth.AuthStorage
import com.synevik.library.storage.auth.SharedPrefsAuthStorage
import com.synevik.library.storage.domain.DomainStore
import com.synevik.library.storage.domain.SharedPrefsDomainStore
import com.synevik.library.storage.session.SessionStore
import com.synevik.library.storage.session.SharedPrefsSessionStore
import com.synevik.library.storage.settings.ReadChatOnOpenStore
import com.synevik.library.storage.settings.SettingsStore
import com.synevik.library.storage.settings.SharedPrefsReadChatOnOpenStore
import com.synevik.library.storage.settings.SharedPrefsSettingsStore
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object StorageModule : (Module) -> Unit {

    /**
     * Lets a caller apply all storage definitions by invoking the object as a function, for
     * example StorageModule(module).
     */
    override fun invoke(module: Module) = module.defineStorage()
}

internal object SharedPrefsProvider : (Context, String) -> SharedPreferences {

    override fun invoke(context: Context, name: String): SharedPreferences {
        // MODE_PRIVATE keeps the file readable only by this app, and repeated calls with the same
        // name return the same preferences instance.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE)
    }
}

internal object SessionStoreFactory : (SharedPreferences, Gson) -> AuthStorage {

    override fun invoke(sp: SharedPreferences, gson: Gson): AuthStorage {
        return SharedPrefsAuthStorage(sp, gson)
    }
}

internal object PrefsStoreFactory : (SharedPreferences) -> DomainStore {

    override fun invoke(sp: SharedPreferences): DomainStore {
        return SharedPrefsDomainStore(sp)
    }
}

internal object SettingsStoreFactory : (SharedPreferences, Gson) -> SettingsStore {

    override fun invoke(sp: SharedPreferences, gson: Gson): SettingsStore {
        return SharedPrefsSettingsStore(sp, gson)
    }
}

internal object ClientStoreFactory : (SharedPreferences, Gson) -> SessionStore {

    override fun invoke(sp: SharedPreferences, gson: Gson): SessionStore {
        return SharedPrefsSessionStore(sp, gson)
    }
}

internal object AdvancedStoreFactory : (SharedPreferences, Gson) -> ReadChatOnOpenStore {

    override fun invoke(sp: SharedPreferences, gson: Gson): ReadChatOnOpenStore {
        return SharedPrefsReadChatOnOpenStore(sp, gson)
    }
}

internal object TaskRunnerFactory : () -> AgentStore {

    override fun invoke(): AgentStore {
        return AgentStoreImpl()
    }
}

internal object SdkPrefsDefinition : (Scope, DefinitionParameters) -> SharedPreferences {

    override fun invoke(scope: Scope, params: DefinitionParameters): SharedPreferences {
        val context = scope.androidContext()

        // Uses the file name hc.sdk.sp; defineStorage registers this definition under the
        // qualifier secure.
        return SharedPrefsProvider(context, "hc.sdk.sp")
    }
}

internal object SettingsPrefsDefinition : (Scope, DefinitionParameters) -> SharedPreferences {

    override fun invoke(scope: Scope, params: DefinitionParameters): SharedPreferences {
        val context = scope.androidContext()

        // A different file name from the SDK definition, so settings keys are kept in their own
        // preferences file.
        return SharedPrefsProvider(context, "hc.sdk.settings")
    }
}

internal object SettingsStoreDefinition : (Scope, DefinitionParameters) -> SettingsStore {

    override fun invoke(scope: Scope, params: DefinitionParameters): SettingsStore {
        // The settings qualifier picks which registered preferences singleton backs this store, so
        // it must match a name used in defineStorage.
        val sp = scope.get<SharedPreferences>(named("settings"))
        val gson = scope.get<Gson>()

        return SettingsStoreFactory(sp, gson)
    }
}

internal object ClientStoreDefinition : (Scope, DefinitionParameters) -> SessionStore {

    override fun invoke(scope: Scope, params: DefinitionParameters): SessionStore {
        // Resolves the preferences registered as client; a qualifier with no matching registration
        // makes this lookup fail at first use.
        val sp = scope.get<SharedPreferences>(named("client"))
        val gson = scope.get<Gson>()

        return ClientStoreFactory(sp, gson)
    }
}

internal object AdvancedStoreDefinition : (Scope, DefinitionParameters) -> ReadChatOnOpenStore {

    override fun invoke(scope: Scope, params: DefinitionParameters): ReadChatOnOpenStore {
        // Resolves the preferences registered as advanced, keeping this store's data apart from
        // the settings and client files.
        val sp = scope.get<SharedPreferences>(named("advanced"))
        val gson = scope.get<Gson>()

        return AdvancedStoreFactory(sp, gson)
    }
}

internal object TaskRunnerDefinition : (Scope, DefinitionParameters) -> AgentStore {

    override fun invoke(scope: Scope, params: DefinitionParameters): AgentStore {
        // Ignores the scope and parameters, since AgentStoreImpl is built without dependencies.
        return TaskRunnerFactory()
    }
}

// Registers the qualified SharedPreferences files first, then the stores built on top of them.
internal fun Module.defineStorage() {
    // Each single is created once on first request and then shared; inside the lambda this is the
    // Scope and it is the DefinitionParameters, both forwarded to the definition object.
    single<SharedPreferences>(named("secure")) { SdkPrefsDefinition(this, it) }
    single<SharedPreferences>(named("settings")) { SettingsPrefsDefinition(this, it) }
    single<SharedPreferences>(named("advanced")) { SettingsPreferencesDefinition(this, it) }
    single<SharedPreferences>(named("client")) { ClientPreferencesDefinition(this, it) }

    // Koin singles are created lazily, so these stores find their qualified preferences at first
    // use whatever the declaration order.
    single<AuthStorage> { SecureRepositoryDefinition(this, it) }
    single<DomainStore> { DomainRepositoryDefinition(this, it) }
    single<SettingsStore>  { SettingsStoreDefinition(this, it) }
    single<SessionStore>  { ClientStoreDefinition(this, it) }
    single<ReadChatOnOpenStore>  { AdvancedStoreDefinition(this, it) }
    // AgentStore does not depend on any SharedPreferences qualifier or on Gson.
    single<AgentStore>  { TaskRunnerDefinition(this, it) }
}
