/*
 * Holds one emoji entry, whose JSON fields are named through @SerializedName for Gson, and carries
 * it between Android components as a Parcelable. Assigning emoji through its setter also stores an
 * HTML-escaped form from the inherited escapeHtml. The parcel constructor and writeToParcel must
 * keep the same field order, because a Parcel is read back position by position.
 */
package com.synevik.library.emoji

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Emoji : EmojiTextEncoder, Parcelable {

    @SerializedName("emoji")
    var emoji: String = ""
        set(value) {
            field = value
            setEscapedEmoji(value)
        }

    @SerializedName("description")
    private var description: String = ""
    @SerializedName("category")
    private var category: String = ""
    @SerializedName("aliases")
    var aliases: List<String> = emptyList()
        private set
    @SerializedName("tags")
    private var tags: List<Any?> = emptyList()
    @SerializedName("ios_version")
    private var iosVersion: String = ""
    @SerializedName("unicode_version")
    private var unicodeVersion: String = ""

    private var escapedEmoji: String? = null
    private var name: String? = null
    private var group: String? = null
    private var subgroup: String? = null
    private var order: String? = null

    fun setEscapedEmoji(emoji: String) {
        // The flags select decimal references, and code points of 65536 and above become two
        // references, one for each UTF-16 unit.
        escapedEmoji = escapeHtml(emoji, false, true)
    }

    constructor()

    /**
     * Reads fields in the order writeToParcel writes them. A null string falls back to the empty
     * default for the non-null fields, while the nullable ones keep null.
     */
    constructor(parcel: Parcel) : this() {
        aliases = (parcel.createStringArrayList() ?: emptyList())
        category = parcel.readString() ?: ""
        description = parcel.readString() ?: ""
        iosVersion = parcel.readString() ?: ""
        unicodeVersion = parcel.readString() ?: ""
        escapedEmoji = parcel.readString()
        name = parcel.readString()
        group = parcel.readString()
        subgroup = parcel.readString()
        order = parcel.readString()
    }

    /**
     * Adding or reordering a field here needs the same change in the parcel constructor, or every
     * later field is read into the wrong property.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(aliases)
        parcel.writeString(category)
        parcel.writeString(description)
        parcel.writeString(iosVersion)
        parcel.writeString(unicodeVersion)
        parcel.writeString(escapedEmoji)
        parcel.writeString(name)
        parcel.writeString(group)
        parcel.writeString(subgroup)
        parcel.writeString(order)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Emoji> {
        override fun createFromParcel(parcel: Parcel): Emoji {
            return Emoji(parcel)
        }

        override fun newArray(size: Int): Array<Emoji?> {
            return arrayOfNulls(size)
        }
    }
}
