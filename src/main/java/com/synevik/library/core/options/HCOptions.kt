/*
 * Bundles the file extension list, pre-chat form settings and theme into one value object.
 * Instances come from the nested Builder, either through chained setters or the companion's lambda
 * `build { }`, and the private constructor copies the builder's current fields. The builder starts
 * with the DEFAULT theme, no file extensions and a pre-chat form from a fresh
 * HCPreChatForm.Builder. equals and hashCode are overridden so that two options holding different
 * arrays with equal elements still compare equal.
 */
package com.synevik.library.core.options

import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.core.options.files.FileExtension
import com.synevik.library.utils.views.pre_chat_form.model.PreChatItem

data class HCOptions(
    val fileExtensions: Array<FileExtension>?,
    val preChatFormSettings: HCPreChatForm?,
    val theme: HCTheme
) {

    private constructor(builder: Builder) : this(
        fileExtensions = builder.fileExtensions,
        preChatFormSettings = builder.preChatFormSettings,
        theme = builder.theme
    )

    /**
     * Falls back to an empty list when preChatFormSettings is null. That can happen through the
     * public primary constructor but not through Builder, which always supplies a form.
     */
    val preChatData: List<PreChatItem>
        get() = preChatFormSettings?.data ?: emptyList()

    // Arrays are compared by content rather than by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as HCOptions

        // Two null arrays are equal, and a null array never equals a non-null one. Otherwise the
        // arrays are compared element by element.
        if (fileExtensions != null) {
            if (other.fileExtensions == null) return false
            if (!fileExtensions.contentEquals(other.fileExtensions)) return false
        } else if (other.fileExtensions != null) return false
        if (preChatFormSettings != other.preChatFormSettings) return false
        if (theme != other.theme) return false

        return true
    }

    override fun hashCode(): Int {
        // Matches equals: a null array contributes 0, and arrays with the same elements hash
        // alike.
        var result = fileExtensions?.contentHashCode() ?: 0
        result = 31 * result + (preChatFormSettings?.hashCode() ?: 0)
        result = 31 * result + theme.hashCode()
        return result
    }

    class Builder {
        var theme: HCTheme = HCTheme.Builder(HCTheme.Type.DEFAULT).build()
            private set
        /**
         * Stays null unless setFileExtensions is called, so built options may have no extensions.
         */
        var fileExtensions: Array<FileExtension>? = null
            private set
        var preChatFormSettings: HCPreChatForm = HCPreChatForm.Builder().build()
            private set

        fun build(): HCOptions {
            return HCOptions(this)
        }

        fun setTheme(theme: HCTheme): Builder {
            this.theme = theme
            return this
        }

        fun setFileExtensions(fileExtensions: Array<FileExtension>): Builder {
            this.fileExtensions = fileExtensions
            return this
        }

        fun setPreChatForm(formSettings: HCPreChatForm): Builder {
            this.preChatFormSettings = formSettings
            return this
        }
    }

    companion object {
        /**
         * Applies the lambda to a new Builder, then builds, e.g. `build { setTheme(t) }`.
         */
        fun build(block: Builder.() -> Unit): HCOptions = Builder().apply(block).build()

        @JvmStatic
        fun createDefault(): HCOptions = build {
            setTheme(HCTheme.Builder(HCTheme.Type.DEFAULT).build())
        }
    }
}
