/*
 * Reads SyneVikCredentials rows through ActiveAndroid; each property read runs a fresh query for
 * either the first row or all rows.
 */
package com.app.foodmandu.database.databaseManager

import com.activeandroid.query.Select
import com.app.foodmandu.model.SyneVikCredentials

class SyneVikDbManager {
    val credentials: SyneVikCredentials?
        get() = Select().from(SyneVikCredentials::class.java)
                .executeSingle<SyneVikCredentials>()

    val allCredentials: List<SyneVikCredentials>?
        get() = Select().from(SyneVikCredentials::class.java).execute()
}
