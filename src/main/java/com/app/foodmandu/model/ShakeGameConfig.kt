/*
 * Stores one shake-game setting through ActiveAndroid: a game id, a show flag, and start and end
 * strings. The companion reads and clears it.
 */
package com.app.foodmandu.model

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.activeandroid.query.Delete
import com.activeandroid.query.Select

@Table(name = "ShakeGame")
class ShakeGameConfig() : Model() {
    @Column
    var gameId = 0
    @Column
    var show = false
    @Column
    var start = ""
    @Column
    var end = ""

    constructor(gameId: Int, show: Boolean, start: String, end: String) : this() {
        this.gameId = gameId
        this.show = show
        this.start = start
        this.end = end
    }

    companion object {

        /**
         * Fetches at most one row and returns null when nothing is stored, so a missing config
         * comes back as null rather than as default values.
         */
        fun get(): ShakeGameConfig? {
            return Select().from(ShakeGameConfig::class.java)
                    .executeSingle()
        }

        fun deleteAll() {
            Delete().from(ShakeGameConfig::class.java).execute<ShakeGameConfig>()
        }
    }
}
