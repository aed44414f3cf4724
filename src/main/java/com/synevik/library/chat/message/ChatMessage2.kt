package com.synevik.library.chat.message

import android.os.Parcel
import android.os.Parcelable

open class ChatMessage2(val value: String = "", val type: MessageType = MessageType.NONE) :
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


    companion object CREATOR : Parcelable.Creator<ChatMessage2> {

        override fun createFromParcel(parcel: Parcel): ChatMessage2 {
            return ChatMessage2(parcel)
        }


        override fun newArray(size: Int): Array<ChatMessage2?> {
            return arrayOfNulls(size)
        }
    }
}
