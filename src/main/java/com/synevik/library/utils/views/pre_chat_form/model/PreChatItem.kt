/*
 * Describes one row of the pre-chat form: a title, an input field or a button. Field rows are
 * built with either a literal hint or a string resource hint, plus a key, required flag, input
 * type and validation regex. The type-only constructor sets just the type, leaving the key empty
 * and inputType at its default of 1.
 */
package com.synevik.library.utils.views.pre_chat_form.model

import androidx.annotation.StringRes
import com.google.gson.annotations.SerializedName

class PreChatItem {
  enum class ItemType constructor(val value: Int) {
    @SerializedName("title") TITLE(0),
    @SerializedName("item") ITEM(1),
    @SerializedName("button") BUTTON(2);

    companion object LOOKUP {
      fun fromValue(value: Int): ItemType {
        // Unknown values fall back to ITEM, so fromValue(7) returns ITEM instead of failing.
        return values().firstOrNull { it.value == value } ?: ITEM
      }
    }
  }

  var hint: String? = null
    private set
  @StringRes
  var hintRes: Int? = null
    private set
  var key: String = ""
    private set
  var required: Boolean = false
    private set
  var type: ItemType = ItemType.ITEM
    private set
  var inputType: Int? = 1
    private set
  var validationRegex: String? = null
    private set

  constructor(hint: String, key: String, required: Boolean, inputType: Int?, validationRegex: String?) {
    this.hint = hint
    this.key = key
    this.required = required
    this.inputType = inputType
    this.validationRegex = validationRegex
  }

  constructor(@StringRes hint: Int, key: String, required: Boolean, inputType: Int?, validationRegex: String?) {
    this.key = key
    this.hintRes = hint
    this.required = required
    this.inputType = inputType
    this.validationRegex = validationRegex
  }

  constructor(type: ItemType) {
    this.type = type
  }
}
