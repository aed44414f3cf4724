/*
 * Applies a device response to local state. It saves the device id, and saves the token under the
 * stored organization. It then takes the first included item of type customers as the current user
 * and returns that item's attributes. If the new user differs from the stored one, local customer
 * data is cleared.
 */
package com.synevik.library.chat

import com.synevik.library.storage.auth.Token
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.repository.models.remote.device.new_api.NDeviceResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class DeviceResponseHandler(
    private val repo: ChatSessionRepository
) : (NDeviceResponse) -> HCUser? {
    override fun invoke(response: NDeviceResponse): HCUser? {
        // If either value is missing, this returns null before anything is stored.
        val initModel = repo.secureRepository.getRegistrationData() ?: return null
        val org = initModel.organization ?: return null

        repo.customerRepository.deviceId = response.data.id
        repo.secureRepository.saveToken(org, Token(org, response.data.attributes.token))

        val customer = response.included
            .find {
                it.type == "customers"
            }

        val user = customer?.attributes
        if (customer != null && user != null) {
            user.serverId = customer.id
        }

        val currentUserId = repo.customerRepository.userId

        // -1 means no user. A stored -1 skips the reset below, so a first registration clears
        // nothing.
        repo.customerRepository.userId = customer?.id ?: -1
        repo.customerRepository.user = user

        // A different customer than the stored one: reset the local customer data
        if (currentUserId != -1 && customer?.id != currentUserId) {
            repo.customerRepository.clear()
            repo.customerRepository.clearLastChatId()

            repo.clearCustomer()
            // The unread state is synced in the background; the new user is returned at once.
            CoroutineScope(Dispatchers.IO).launch { runCatching { repo.syncUnreadStatus() } }
        }

        return user
    }
}
