package com.galrovan.library.api.models.video

/**
 * What is known about a video link: its thumbnail, title, hosting name and the link that plays
 * it. A model made by [error] carries only the url.
 */
data class VideoPreviewModel(
    val url: String?,
    val thumbnailUrl: String? = null,
    val videoTitle: String? = null,
    val videoHosting: String? = null,
    val linkToPlay: String? = null
) {
    val isError: Boolean get() = thumbnailUrl == null && videoTitle == null

    companion object {
        fun error(url: String?): VideoPreviewModel = VideoPreviewModel(url)
    }
}
