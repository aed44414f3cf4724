/*
 * Sends device data through the repository's APIs, wrapped in retry, and passes the response to
 * DeviceResponseHandler built around the same repository.
 */
package com.synevik.library.chat

import com.synevik.library.core.models.user.HCUser
import com.synevik.library.extensions.retry

internal suspend inline fun ChatSessionRepository.fetchDevice(isProduct: Boolean, isBot: Boolean, body: HashMap<String, Any?>) : HCUser? {
    // Only a product, non-bot session updates the known device id; every other combination
    // registers a new device.
    val resp = retry { if (isProduct && !isBot) apiDevice.updateDevice(customerRepository.deviceId, body).await() else apiProduct.registerDevice(body).await() }
    return DeviceResponseHandler(this).invoke(resp)
}
