/*
 * Holds a customer's profile for the chat backend, with Gson field names for serialization and an
 * outbound map form. Users are made through Builder, the build DSL or a flat string map, and all
 * three end in the private all-fields constructor with the server-only fields null and blocked
 * false. merge folds the non-null fields of a newer instance into this one. toHashMap nests the
 * attributes as data.attributes beside type customer and, once known, the server id, and
 * attributesMap reads that inner layer back.
 */
package com.synevik.library.core.models.user

import com.google.gson.annotations.SerializedName

class HCUser private constructor(
    company: String?,
    customData: Map<String, Any?>?,
    email: String?,
    firedTriggers: List<String>?,
    firstSeen: String?,
    name: String?,
    phone: String?,
    referrer: String?,
    source: String?,
    userId: String?,
    blocked: Boolean?
) {

    @SerializedName("company")
    var company: String? = company

    @SerializedName("custom_data")
    var customData: Map<String, Any?>? = customData

    @SerializedName("email")
    var email: String? = email

    @SerializedName("firedTriggers")
    var firedTriggers: List<String>? = firedTriggers

    @SerializedName("first_seen")
    var firstSeen: String? = firstSeen

    @SerializedName("name")
    var name: String? = name

    @SerializedName("phone")
    var phone: String? = phone

    @SerializedName("referrer")
    var referrer: String? = referrer

    @SerializedName("source")
    var source: String? = source

    @SerializedName("user_id")
    var userId: String? = userId

    @SerializedName("blocked")
    var blocked: Boolean? = blocked

    /**
     * -1 means no server id yet; toHashMap writes id only when the value is above 0.
     */
    @SerializedName("id")
    var serverId: Int = -1

    /**
     * Builder-made users never carry firedTriggers, firstSeen, referrer or source, and start with
     * blocked false rather than null.
     */
    private constructor(builder: Builder) : this(
        builder.company,
        builder.customData,
        builder.email,
        null,
        null,
        builder.name,
        builder.phone,
        null,
        null,
        builder.userId,
        false
    )

    class Builder {
        // The properties are public so the build DSL can assign them directly, while the with
        // methods accept only non-null values.
        var userId: String? = null
        var name: String? = null
        var email: String? = null
        var phone: String? = null
        var company: String? = null
        var customData: Map<String, Any?>? = null

        fun withUserId(value: String): Builder {
            this.userId = value
            return this
        }

        fun withName(value: String): Builder {
            this.name = value
            return this
        }

        fun withEmail(value: String): Builder {
            this.email = value
            return this
        }

        fun withPhone(value: String): Builder {
            this.phone = value
            return this
        }

        fun withCompany(value: String): Builder {
            this.company = value
            return this
        }

        fun withCustomData(value: Map<String, Any?>?): Builder {
            this.customData = value
            return this
        }

        fun build(): HCUser {
            return HCUser(this)
        }
    }

    /**
     * Rebuilds the whole map through toHashMap on each access and returns its data.attributes
     * layer, or null if a cast fails; writes to the result do not reach the user.
     */
    val attributesMap: Map<String, Any>?
        get() {
            return (
                (
                    (
                        toHashMap()["data"]
                        ) as? Map<*, *>
                    )?.get("attributes") as? Map<String, Any>)
        }

    /**
     * Only non-null fields of the incoming user overwrite this one; userId, blocked, serverId and
     * the server-only fields are never touched, and this is mutated and returned.
     */
    fun merge(user: HCUser): HCUser {
        user.name?.let {
            this.name = it
        }

        user.email?.let {
            this.email = it
        }

        user.phone?.let {
            this.phone = it
        }

        user.company?.let {
            this.company = it
        }

        user.customData?.let {
            if (this.customData == null) {
                this.customData = it
            } else {
                // plus builds a new map in which incoming keys win, so {a=1, b=2} merged with
                // {b=3} gives {a=1, b=3}.
                this.customData = this.customData?.plus(it)
            }
        }

        return this
    }

    /**
     * Prepare a HashMap with the user's attributes nested under "data"
     */
    fun toHashMap(): HashMap<String, Any?> {
        // user_id, name, email and company are always present, null when unset, while phone and
        // custom_data appear only when set; blocked and the server-only fields are never included.
        val attributes: HashMap<String, Any?> = hashMapOf<String, Any?>(
            "user_id" to userId,
            "name" to name,
            "email" to email,
            "company" to company
        ).apply {
            phone?.let {
                this["phone"] = it
            }
            customData?.let {
                this["custom_data"] = it
            }
        }

        val data: HashMap<String, Any?> = hashMapOf<String, Any?>(
            "attributes" to attributes,
            "type" to "customer"
        ).apply {
            // A user with serverId -1 yields {data={type=customer, attributes={...}}}; once
            // serverId is 42, data also carries id=42.
            if (serverId > 0) {
                this["id"] = serverId
            }
        }

        return hashMapOf("data" to data)
    }

    /**
     * Lists every constructor field except blocked, and leaves out serverId.
     */
    override fun toString(): String {
        return StringBuilder("HCUser(").run {
            append("company=${this@HCUser.company}")
            append(", customData=${this@HCUser.customData}")
            append(", email=${this@HCUser.email}")
            append(", firedTriggers=${this@HCUser.firedTriggers}")
            append(", firstSeen=${this@HCUser.firstSeen}")
            append(", name=${this@HCUser.name}")
            append(", phone=${this@HCUser.phone}")
            append(", referrer=${this@HCUser.referrer}")
            append(", source=${this@HCUser.source}")
            append(", userId=${this@HCUser.userId}")
            append(")")
        }.toString()
    }

    companion object {
        /**
         * Create HCUser from a map of params; the known keys are removed
         * from the map and all remaining entries become custom data
         */
        fun from(data: MutableMap<String, String?>): HCUser {
            // The caller's map is modified: known keys are removed even when their value is null,
            // and every other key, including user_id, lands in custom data.
            val name = data["name"]
            data.remove("name")

            val email = data["email"]
            data.remove("email")

            val phone = data["phone"]
            data.remove("phone")

            val company = data["company"]
            data.remove("company")

            // With {name=Ann, plan=pro} the result has name Ann and customData {plan=pro}, and
            // only plan is left in the caller's map; custom data is always set, empty when no keys
            // remain.
            val customData = HashMap<String, Any?>()
            for (key in data.keys) {
                customData[key] = data[key]
            }

            val builder = Builder()
            name?.let { builder.withName(it) }
            email?.let { builder.withEmail(it) }
            phone?.let { builder.withPhone(it) }
            company?.let { builder.withCompany(it) }
            builder.withCustomData(customData)
            return builder.build()
        }

        /**
         * Runs the block against a fresh Builder, so callers assign its properties directly, as in
         * build { name = "Ann" }.
         */
        inline fun build(block: HCUser.Builder.() -> Unit): HCUser {
            return HCUser.Builder().apply(block).build()
        }

        /**
         * JvmStatic exposes this to Java as a static method; the result has every profile field
         * null, blocked false and serverId -1.
         */
        @JvmStatic
        fun createEmpty(): HCUser {
            return Builder().build()
        }
    }
}
