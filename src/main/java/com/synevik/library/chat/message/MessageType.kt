/*
 * Lists the chat message view types, each with a numeric code and a Gson serialized name.
 * Companion helpers turn a code or an author role into a type, and the properties group types by
 * author side and content kind. NONE, SYSTEM and LOADING count as neither customer nor agent.
 */
package com.synevik.library.chat.message

import com.google.gson.annotations.SerializedName

/**
 * Content codes pair up by tens, ending in 0 for the customer and 1 for the agent: 10/11 text,
 * 20/21 file, 40/41 image, 50/51 video, 60/61 knowledge base.
 */
enum class MessageType(val code: Int) {

    /**
     * Gson reads and writes the SerializedName string in place of the constant name; for example,
     * the VIDEO entries use the url message names.
     */
    @SerializedName("none")
    NONE(-1),

    @SerializedName("view_type_system_message")
    SYSTEM(0),

    @SerializedName("loading")
    LOADING(1),

    @SerializedName("view_type_text_message_me")
    TEXT_CUSTOMER(10),

    @SerializedName("view_type_text_message_other")
    TEXT_AGENT(11),

    @SerializedName("view_type_file_message_me")
    FILE_CUSTOMER(20),

    @SerializedName("view_type_file_message_other")
    FILE_AGENT(21),

    @SerializedName("view_type_image_message_me")
    IMAGE_CUSTOMER(40),

    @SerializedName("view_type_image_message_other")
    IMAGE_AGENT(41),

    @SerializedName("view_type_url_message_me")
    VIDEO_CUSTOMER(50),

    @SerializedName("view_type_url_message_other")
    VIDEO_AGENT(51),

    @SerializedName("view_type_kb_message_me")
    KB_CUSTOMER(60),

    @SerializedName("view_type_kb_message_other")
    KB_AGENT(61);

    companion object {

        /**
         * @return The type with the given `code`, or [NONE] if there is none.
         */
        fun fromCode(code: Int): MessageType =
            values().find { it.code == code } ?: NONE

        /**
         * Only the exact, case-sensitive role "customer" picks the customer variant; any other
         * string, including "Customer" or "", gives the agent variant. The same rule holds for all
         * five role helpers.
         */
        fun fileTypeForRole(role: String) =
            if (role == "customer") FILE_CUSTOMER else FILE_AGENT

        fun imageTypeForRole(role: String) =
            if (role == "customer") IMAGE_CUSTOMER else IMAGE_AGENT

        fun knowledgeBaseTypeForRole(role: String) =
            if (role == "customer") KB_CUSTOMER else KB_AGENT

        fun textTypeForRole(role: String) =
            if (role == "customer") TEXT_CUSTOMER else TEXT_AGENT

        fun videoTypeForRole(role: String) =
            if (role == "customer") VIDEO_CUSTOMER else VIDEO_AGENT
    }


    /**
     * Both checks are false for NONE, SYSTEM and LOADING, so !isAgent does not imply isCustomer.
     */
    val isAgent get() = this == TEXT_AGENT || this == FILE_AGENT || this == IMAGE_AGENT || this == VIDEO_AGENT || this == KB_AGENT
    val isCustomer get() = this == TEXT_CUSTOMER || this == FILE_CUSTOMER || this == IMAGE_CUSTOMER || this == VIDEO_CUSTOMER || this == KB_CUSTOMER

    /**
     * Each content check covers both sides, so a type's author side must be checked separately
     * with isAgent or isCustomer.
     */
    val isFile get() = this == FILE_CUSTOMER || this == FILE_AGENT
    val isImage get() = this == IMAGE_CUSTOMER || this == IMAGE_AGENT
    val isKnowledgeBase get() = this == KB_CUSTOMER || this == KB_AGENT

    val isLoading get() = this == LOADING
    val isSystem get() = this == SYSTEM
    val isText get() = this == TEXT_CUSTOMER || this == TEXT_AGENT

    val isVideo get() = this == VIDEO_CUSTOMER || this == VIDEO_AGENT

    /**
     * Sent by the customer straight into the conversation (not by an agent, the system or a
     * loading placeholder); the author's name space is laid out differently for these.
     */
    val isDirect get() = isCustomer

}
