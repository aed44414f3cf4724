package com.synevik.library.chat

import com.synevik.library.utils.extensions.retry

internal suspend inline fun ChatSessionRepository.fetchDevice(isProduct: Boolean, isBot: Boolean, body: HashMap<String, Any>) : CoreDevice? {
    // Only a non-bot product session updates the existing device; otherwise one is created.
    val resp = retry { if (isProduct && !isBot) apiDevice.updateDevice(customerRepository.customerId, body).await() else apiProduct.createDevice(body).await() }
    return DeviceResponseHandler(this).invoke(resp)
}
