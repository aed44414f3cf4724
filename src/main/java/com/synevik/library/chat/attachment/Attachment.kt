/*
 * Carries one chat attachment (author, time, whether to show the author, extension and URL) that
 * can be passed between Android components as a Parcelable. Instances come only from the Parcel
 * constructor, used by CREATOR, or from AttachmentBuilder.build(). The builder starts from
 * defaults and filters the URL, while writeToParcel and the Parcel constructor must handle the
 * fields in the same order.
 */
package com.synevik.library.chat.attachment

import android.os.Parcel
import android.os.Parcelable
import android.util.Log

internal class Attachment private constructor(
    val author: String?,
    val time: Long,
    val showAuthor: Boolean,
    private val extension: String?,
    val url: String?
) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing either order shifts
     * every later field. A null author written to the parcel comes back as "" because of the elvis
     * fallback.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readString()
    )

    private constructor(builder: AttachmentBuilder) : this(
        builder.getAuthor(),
        builder.getTime(),
        builder.isShowAuthor(),
        builder.getExtension(),
        builder.getUrl()
    )


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(author)
        parcel.writeLong(time)
        // Booleans travel as one byte, so any nonzero byte reads back as true.
        parcel.writeByte(if (showAuthor) 1 else 0)
        parcel.writeString(extension)
        parcel.writeString(url)
    }


    override fun describeContents(): Int {
        return 0
    }


    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Attachment> {
            override fun createFromParcel(parcel: Parcel): Attachment {
                return Attachment(parcel)
            }


            override fun newArray(size: Int): Array<Attachment?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Starts with author "", time 0, showAuthor false, and null extension and URL, so unset fields
     * keep these values after build().
     */
    class AttachmentBuilder {

        private var author: String? = ""
        private var time: Long = 0L
        private var showAuthor = false
        private var extension: String? = null
        private var url: String? = null


        fun setAuthor(author: String?): AttachmentBuilder {
            this.author = author
            return this
        }


        /**
         * @return A Nullable String.
         */
        fun getAuthor() = author


        fun setExtension(extension: String?): AttachmentBuilder {
            this.extension = extension
            return this
        }


        /**
         * @return A Nullable String.
         */
        fun getExtension() = extension


        fun setTime(time: Long): AttachmentBuilder {
            this.time = time
            return this
        }


        /**
         * @return A Long.
         */
        fun getTime() = time


        fun setUrl(url: String?): AttachmentBuilder {
            Log.d("URLURL", "Supposed url: $url")
            if (url != null && ("^\\/(\\w*\\/)*(.*)\\..*".toRegex().matches(url) || "(https?:\\/\\/(?:www\\.|(?!www))[a-zA-Z0-9][a-zA-Z0-9-]+[a-zA-Z0-9]\\.[^\\s]{2,}|www\\.[a-zA-Z0-9][a-zA-Z0-9-]+[a-zA-Z0-9]\\.[^\\s]{2,}|https?:\\/\\/(?:www\\.|(?!www))[a-zA-Z0-9]+\\.[^\\s]{2,}|www\\.[a-zA-Z0-9]+\\.[^\\s]{2,})".toRegex().matches(
                    url
                ))
            ) {
                this.url = url
            }

            return this
        }


        /**
         * @return A Nullable String.
         */
        fun getUrl() = url


        fun setShowAuthor(showAuthor: Boolean): AttachmentBuilder {
            this.showAuthor = showAuthor
            return this
        }


        /**
         * @return A Boolean.
         */
        fun isShowAuthor() = showAuthor


        /**
         * @return A Non Nullable Attachment instance, built on `this`.
         */
        fun build(): Attachment {
            return Attachment(this)
        }
    }
}
