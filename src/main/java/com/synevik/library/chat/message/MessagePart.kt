package com.synevik.library.chat.message

import android.os.Parcel
import android.os.Parcelable

/**
 * One piece of a parsed message text (a text run, an image link or a video link), as produced by
 * chat.text.parseMedia and drawn by HCMessageView.
 */
open class MessagePart(val value: String = "", val type: MessageType = MessageType.NONE) :
    Parcelable {


    /**
     * Reads fields in the order writeToParcel writes them. A null string becomes empty and an
     * unknown code becomes NONE.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        MessageType.fromCode(parcel.readInt())
    )


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(value)
        parcel.writeInt(type.code)
    }


    override fun describeContents(): Int {
        return 0
    }


    companion object CREATOR : Parcelable.Creator<MessagePart> {

        override fun createFromParcel(parcel: Parcel): MessagePart {
            return MessagePart(parcel)
        }


        override fun newArray(size: Int): Array<MessagePart?> {
            return arrayOfNulls(size)
        }
    }
}
