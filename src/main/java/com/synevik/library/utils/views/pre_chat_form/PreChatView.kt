/*
 * Hosts the form by building a RecyclerView with PreChatAdapter. The view registers itself as the
 * adapter's listener, so onFieldChanged fills fieldValues by item key. onSubmit then validates
 * every item against those values before handing an HCUser to the SubmitListener. setTheme must
 * run before setItems, because setItems passes the lateinit theme to the adapter, and reading it
 * unset throws UninitializedPropertyAccessException. Validation toasts read the theme as well.
 */
package com.synevik.library.utils.views.pre_chat_form

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.extensions.convertDpToPixel
import com.synevik.library.extensions.convertDpToPx
import com.synevik.library.extensions.hideKeyboard
import com.synevik.library.extensions.color
import com.synevik.library.extensions.toast
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.utils.views.pre_chat_form.model.PreChatItem

class PreChatView : LinearLayout, PreChatAdapter.AdapterListener {

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    private lateinit var theme: HCTheme
    /**
     * Holds whatever the adapter reports, including null. A key never edited is absent, so lookups
     * in onSubmit return null for it.
     */
    private val fieldValues: MutableMap<String, String?> = hashMapOf()
    private var listener: SubmitListener? = null
    /**
     * Unlike the adapter's list, this one is not deduplicated, so a repeated key is validated more
     * than once against the same value.
     */
    private val items = mutableListOf<PreChatItem>()

    /**
     * Each call adds another RecyclerView through addView, and views added by earlier calls stay
     * in the layout.
     */
    fun setItems(list: List<PreChatItem>?) {
        items.clear()
        list?.let { items.addAll(it) }

        val recyclerView = RecyclerView(context)
        recyclerView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        recyclerView.setHasFixedSize(true)

        val adapter = PreChatAdapter(this, theme)
        // When the list is null, updateItems is skipped, so the adapter shows no rows at all, not
        // even the title or the button.
        list?.let { adapter.updateItems(it) }
        recyclerView.adapter = adapter

        val layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.layoutManager = layoutManager

        // Gives every row, including the title and button, a 10dp top offset. Bottom spacing is
        // not applied because applyBottom defaults to false.
        val provider = DefaultSpacingProvider(recyclerView)
        recyclerView.addItemDecoration(ItemSpacingDecoration(provider))

        addView(recyclerView)
    }

    fun setTheme(theme: HCTheme) {
        this.theme = theme

        // When the theme has no background colour, the view keeps its current background.
        theme.preChatTheme.backgroundColor?.let {
            setBackgroundColor(context.color(it))
        }
    }

    fun setupListener(listener: SubmitListener) {
        this.listener = listener
    }

    override fun onSubmit() {
        // Validation stops at the first failing item, so at most one error toast appears per
        // submit, and the listener is then not called.
        context.hideKeyboard()
        items.forEach {
            if (!validateField(it, fieldValues[it.key])) return
        }

        // The whole fieldValues map is handed over, including keys reported by the adapter for
        // every edited field.
        listener?.let { it.onFormSubmitted(formType, HCUser.from(fieldValues)) }
    }

    fun interface SubmitListener {
        fun onFormSubmitted(version: Int, data: HCUser)
    }

    /**
     * Starts at -1 and is not reassigned anywhere in this class, so onFormSubmitted receives -1.
     */
    private var formType = -1

    override fun onFieldChanged(key: String, value: String?) {
        fieldValues[key] = value
    }

    private fun validateField(item: PreChatItem?, value: String?) : Boolean {
        // A null item counts as invalid.
        item ?: return false

        val isRequired = item.required
        // isNullOrBlank treats whitespace-only text as absent. Such a value skips the pattern
        // check and fails only if the item is required.
        val isValuePresent = !value.isNullOrBlank()
        val regex = item.validationRegex
        val hintRes = item.hintRes
        // The pattern is checked before `required`, only when a value is present, and `matches`
        // needs the whole string to match.
        if (regex != null && isValuePresent) {
            // The pattern is compiled on every call, and an invalid pattern throws
            // PatternSyntaxException. Example: with pattern [0-9]+, the value 12a fails, while 12
            // passes.
            val isValid = value?.matches(Regex(regex)) ?: false
            if (!isValid) {
                // The hint resource takes precedence over the plain hint text when both are set.
                val valueName = if (hintRes != null) {
                    context.getString(hintRes)
                } else {
                    item.hint
                }
                val message = context.getString(R.string.hc_pre_chat_error_pattern, valueName)
                // Null when the theme has no background colour, and it is passed to toast as null.
                val backgroundColor: Int? = theme.preChatTheme
                    .backgroundColor?.let {
                        context.color(it)
                    }
                context.toast(
                    text = message,

                    backgroundColor = backgroundColor
                )
                return false
            }
        }

        // Example: a required item with value null or "  " shows the required-field toast and
        // returns false, while a non-required item with the same value returns true.
        if (isRequired) {
            if (isValuePresent) {
                return true
            }
            val valueName = if (hintRes != null) {
                context.getString(hintRes)
            } else {
                item.hint
            }
            val message = context.getString(R.string.hc_pre_chat_error_required, valueName)
            val backgroundColor: Int? = theme.preChatTheme
                .backgroundColor?.let {
                    context.color(it)
                }
            context.toast(
                text = message,

                backgroundColor = backgroundColor
            )
            return false
        }
        return true
    }

    /**
     * Returns a fixed 10dp top offset converted through the context on every call, whatever the
     * position, and no bottom offset.
     */
    class DefaultSpacingProvider(
        private val recyclerView: RecyclerView
    ) : ItemSpacingDecoration.SpacingProvider {

        override fun getTopSpacing(position: Int): Int {
            return recyclerView.context.convertDpToPixel(10)
        }

        override fun getBottomSpacing(position: Int): Int {
            return 0
        }
    }
}
