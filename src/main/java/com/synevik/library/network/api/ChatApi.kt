/*
 * Declares the Retrofit endpoints the library calls on its chat backend. Each returns a coroutine
 * Deferred that completes with the parsed body or, for the Response<Unit> methods, only the HTTP
 * outcome. The paths fall into api/v2 device registration, updates, logout and events; api/v2 and
 * api/v3 click and open tracking for auto and manual messages; new-api/customer chat and
 * broadcast-chat operations; and an uploadcare multipart upload. Every path is relative to the
 * base URL of the Retrofit instance built from this interface.
 */
package com.synevik.library.network.api

import com.synevik.library.messages.sender.ChatSession
import com.synevik.library.messages.sender.MessageDto
import com.synevik.library.repository.models.chat_list_item.NChatResponse
import com.synevik.library.repository.models.chat_list_item.NChatsResponse
import com.synevik.library.repository.models.remote.application.GetApplicationResponse
import com.synevik.library.repository.models.remote.chats.unread.HUnreadChatsCount
import com.synevik.library.repository.models.remote.device.new_api.NDeviceResponse
import com.synevik.library.repository.models.remote.messages.NMessagesResponse
import com.synevik.library.repository.models.remote.messages.NSentResponse
import com.synevik.library.repository.models.upload.NResponseUpload
import kotlinx.coroutines.Deferred
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.QueryMap

internal interface ChatApi {

    @POST("api/v2/devices")
    fun registerDevice(@Body body: @JvmSuppressWildcards Map<String, Any?>): Deferred<NDeviceResponse>

    /**
     * The body is read as a plain String by whichever converter is registered.
     */
    @GET("api/v2/ping")
    fun ping(): Deferred<String>

    @GET("api/v2/applications/{appId}")
    fun getApplication(@Path("appId") appId: Int): Deferred<GetApplicationResponse>

    /**
     * Same wildcard-free map body as registration, sent as a partial update for the device in the
     * path.
     */
    @PATCH("api/v2/devices/{deviceId}")
    fun updateDevice(
        @Path("deviceId") deviceId: Int,
        @Body body: @JvmSuppressWildcards Map<String, Any?>
    ): Deferred<NDeviceResponse>

    /**
     * Wrapping in Response gives the caller the status code; the empty body is discarded as Unit.
     */
    @PATCH("api/v2/devices/{deviceId}/logout")
    fun logoutDevice(@Path("deviceId") deviceId: Int): Deferred<Response<Unit>>

    /**
     * Click tracking for auto messages uses the v2 path, unlike the v3 manual-message calls below.
     */
    @POST("api/v2/auto-messages/clicked/{broadcastId}")
    fun markAutoMessageClicked(@Path("broadcastId") broadcastId: Int): Deferred<Response<Unit>>

    /**
     * Free-form event payload for one device, with no parsed reply.
     */
    @POST("api/v2/devices/{deviceId}/events")
    fun sendDeviceEvent(
        @Path("deviceId") deviceId: Int,
        @Body body: @JvmSuppressWildcards Map<String, Any?>
    ): Deferred<Response<Unit>>

    /**
     * Manual messages have both click and open tracking, keyed by broadcast id.
     */
    @POST("api/v3/manual-messages/clicked/{broadcastId}")
    fun markBroadcastClicked(@Path("broadcastId") broadcastId: Int): Deferred<Response<Unit>>

    @POST("api/v3/manual-messages/opened/{broadcastId}")
    fun markBroadcastOpened(@Path("broadcastId") broadcastId: Int): Deferred<Response<Unit>>

    /**
     * Each map entry becomes a query parameter, for example page=2 gives ?page=2.
     */
    @GET("new-api/customer/chat")
    fun getChats(@QueryMap params: @JvmSuppressWildcards Map<String, Any>): Deferred<NChatsResponse>

    @GET("new-api/customer/chat/{id}")
    fun getChat(@Path("id") id: Int): Deferred<NChatResponse>

    /**
     * The MessageDto is serialized as the JSON body.
     */
    @POST("new-api/customer/chat/{chatId}/messages")
    fun sendMessage(
        @Path("chatId") chatId: Int,
        @Body message: MessageDto
    ): Deferred<NSentResponse>

    @POST("new-api/customer/chat")
    fun createChat(@Body chatSession: ChatSession): Deferred<NChatResponse>

    /**
     * The map's key names the field that wraps the MessageDto in the JSON body.
     */
    @POST("new-api/customer/broadcast-chat/{chatId}/reply")
    fun replyToBroadcast(
        @Path("chatId") chatId: Int,
        @Body body: HashMap<String, MessageDto>
    ): Deferred<NChatResponse>

    /**
     * One page of the customer's chats, as a raw response.
     */
    @GET("new-api/customer/chat")
    fun getChatMessages(@QueryMap params: @JvmSuppressWildcards Map<String, Any>): Deferred<Response<Unit>>

    /**
     * This overload takes a chat id and parses the reply. The one above shares its name but not
     * its parameter list, so Kotlin tells them apart.
     */
    @GET("new-api/customer/chat/{id}/messages")
    fun getChatMessages(
        @Path("id") id: Int,
        @QueryMap params: @JvmSuppressWildcards Map<String, Any>
    ): Deferred<NMessagesResponse>

    @PUT("new-api/customer/chat/{chatId}")
    fun updateChat(
        @Path("chatId") chatId: Int,
        @Body body: @JvmSuppressWildcards Map<String, Any>
    ): Deferred<Response<Unit>>

    @Multipart
    @POST("uploadcare")
    fun uploadFile(@Part part: MultipartBody.Part): Deferred<NResponseUpload>

    @GET("new-api/customer/broadcast-chat/{id}")
    fun getBroadcastChat(@Path("id") id: Int): Deferred<NChatResponse>

    @GET("new-api/customer/broadcast-chat/{id}/messages")
    fun getBroadcastMessages(
        @Path("id") id: Int,
        @QueryMap params: @JvmSuppressWildcards Map<String, Any>
    ): Deferred<NMessagesResponse>

    @GET("new-api/customer/unread-chats")
    fun getUnreadChatsCount(): Deferred<HUnreadChatsCount>

    /**
     * Regular chats and broadcast chats have separate read endpoints.
     */
    @PUT("new-api/customer/chat/{chatId}/read")
    fun markChatRead(@Path("chatId") chatId: Int): Deferred<Response<Unit>>

    @PUT("new-api/customer/broadcast-chat/{chatId}/read")
    fun markBroadcastChatRead(@Path("chatId") chatId: Int): Deferred<Response<Unit>>

}
