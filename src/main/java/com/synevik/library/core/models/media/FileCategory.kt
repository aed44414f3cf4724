package com.synevik.library.core.models.media

/**
 * Groups of files the picker shows, matched by file extension.
 */
enum class FileCategory(val extensions: Array<String>) {
    DOCUMENT(arrayOf("pdf", "doc", "docx", "txt", "rtf", "odt")),
    SPREADSHEET(arrayOf("xls", "xlsx", "csv", "ods")),
    PRESENTATION(arrayOf("ppt", "pptx", "odp")),
    ARCHIVE(arrayOf("zip", "rar", "7z")),
    OTHER(arrayOf())
}
