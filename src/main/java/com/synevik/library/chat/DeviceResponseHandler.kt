package com.synevik.library.chat

import com.synevik.library.chat.storage.models.TokenModel
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.repository.models.remote.device.new_api.NDeviceResponse

internal class DeviceResponseHandler(
    private val repo: ChatSessionRepository
) : (NDeviceResponse) -> HCUser? {
    override fun invoke(response: NDeviceResponse): HCUser? {
        // Without a stored init model or organization, nothing is saved and null is returned.
        val initModel = repo.secureRepository.initModel ?: return null
        val org = initModel.organization ?: return null

        repo.customerRepository.setDeviceId(response.data.id)
        repo.secureRepository.saveToken(org, TokenModel(org, response.data.attributes.token))

        val customer = response.included
            .find {
                it.type == "customers"
            }

        val user = customer?.attributes
        if (customer != null && user != null) {
            user.serverId = customer.id
        }

        // Read before it is overwritten, so the check below compares against the previous customer
        // id.
        val currentUserId = repo.customerRepository.getCustomerId()

        // -1 means no customer; it is stored when the response includes none.
        repo.customerRepository.setCustomerId(customer?.id ?: -1)
        repo.customerRepository.setUser(user)

        // A different customer than the stored one: reset the local customer data
        if (currentUserId != -1 && customer?.id != currentUserId) {
            repo.customerRepository.clearCustomer()
            repo.customerRepository.clearChats()

            repo.clearCustomer()
            repo.syncUnreadStatus()
        }

        return user
    }
}
