/*
 * Stores an app id, an organisation and a secret as columns of an ActiveAndroid model.
 */
package com.app.foodmandu.model

import com.activeandroid.Model
import com.activeandroid.annotation.Column

open class SyneVikCredentials() : Model() {
    @Column
    var appId: Int = 0
    @Column
    var organisation: String = ""
    @Column
    var secret: String = ""
}
