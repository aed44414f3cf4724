/*
 * Builds a SocketRepository from a Gson instance: ConfigStoreDefinition resolves Gson from the
 * Koin scope and hands it to ConfigStoreFactory, ignoring any definition parameters.
 */
package com.synevik.library.di

import com.google.gson.Gson
import com.synevik.library.chat.socket.SocketRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ConfigModule {

    internal object ConfigStoreFactory : (Gson) -> SocketRepository {

        override fun invoke(gson: Gson): SocketRepository {
            return SocketRepository(gson)
        }
    }

    internal object ConfigStoreDefinition : (Scope, DefinitionParameters) -> SocketRepository {

        override fun invoke(scope: Scope, params: DefinitionParameters): SocketRepository {
            // Gson must already be registered in this scope, or resolution fails when this
            // definition runs.
            val gson = scope.get<Gson>()

            return ConfigStoreFactory(gson)
        }
    }
}
