/*
 * Declares persisted settings: options, application attributes and three boolean feature flags,
 * plus a full reset.
 */
package com.synevik.library.storage.settings

import com.synevik.library.core.options.HCOptions
import com.synevik.library.repository.models.remote.application.AppAttributes

internal interface SettingsStore {

    var options: HCOptions?
    var appAttributes: AppAttributes?

    var attachments: Boolean
    var chatRating: Boolean
    var branding: Boolean

    fun clear()

}
