/*
 * Turns a video link into a VideoPreviewModel. requestFor picks the API request and a JSON parser
 * based on the link's host, and loadVideoPreview sends that request on the OkHttp client. The
 * parsed model is posted to a main-thread handler, or an error model is posted instead when the
 * host is unknown, the network fails, the status is bad or the JSON cannot be read. With caching
 * on, successful previews are kept per exact URL string and reused without a new request.
 * Instances can only be made through Builder.
 */
package com.galrovan.library.api

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.galrovan.library.api.models.video.VideoPreviewModel
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

/**
 * Loads previews (title, thumbnail, play link) for YouTube, Vimeo and Rutube links through the
 * hostings' public oEmbed / video APIs. Results are delivered on the main thread; a link that
 * can't be resolved gives [VideoPreviewModel.error].
 */
class VideoService private constructor(
    private val client: OkHttpClient,
    private val cacheEnabled: Boolean
) {

    private val cache = ConcurrentHashMap<String, VideoPreviewModel>()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun loadVideoPreview(url: String, callback: (VideoPreviewModel) -> Unit) {
        // Even a cache hit is posted rather than called directly, so on every path the callback
        // runs later on the main thread.
        if (cacheEnabled) cache[url]?.let { cached ->
            mainHandler.post { callback(cached) }
            return
        }
        val request = requestFor(url)
        if (request == null) {
            mainHandler.post { callback(VideoPreviewModel.error(url)) }
            return
        }
        // enqueue runs the call on OkHttp's worker threads, and both callbacks below post their
        // result back to the main thread.
        client.newCall(request.first).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post { callback(VideoPreviewModel.error(url)) }
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response whatever happens inside the block.
                val model = response.use {
                    val body = it.body()?.string()
                    // A non-success status or a missing body gives null, which becomes an error
                    // model; parse errors and missing fields are caught, logged and end the same
                    // way.
                    if (!it.isSuccessful || body == null) null else try {
                        request.second(JsonParser.parseString(body).asJsonObject)
                    } catch (e: Exception) {
                        Log.d(TAG, "Can't read the preview of $url", e)
                        null
                    }
                }
                // Only successful previews are cached, so a link that failed once is requested
                // again on the next call.
                if (model != null && cacheEnabled) cache[url] = model
                mainHandler.post { callback(model ?: VideoPreviewModel.error(url)) }
            }
        })
    }

    private fun requestFor(url: String): Pair<Request, (JsonObject) -> VideoPreviewModel>? {
        val link = if (url.startsWith("http", ignoreCase = true)) url else "https://$url"
        // A link with no host cannot be matched to any hosting, so it goes straight to the error
        // path.
        val host = Uri.parse(link).host?.lowercase() ?: return null
        return when {
            // endsWith also accepts subdomains, such as m.youtube.com or player.vimeo.com.
            host.endsWith("youtube.com") || host.endsWith("youtu.be") -> oEmbed(
                "https://www.youtube.com/oembed?format=json&url=" + Uri.encode(link), link, "YouTube"
            )
            host.endsWith("vimeo.com") -> oEmbed(
                "https://vimeo.com/api/oembed.json?url=" + Uri.encode(link), link, "Vimeo"
            )
            host.endsWith("rutube.ru") -> {
                // The second path segment is taken as the video id, so rutube.ru/video/abc123/
                // gives abc123; a path with fewer than two segments gives null and so an error
                // model.
                val id = Uri.parse(link).pathSegments.getOrNull(1) ?: return null
                Request.Builder().url("https://rutube.ru/api/video/$id/").build() to { json: JsonObject ->
                    VideoPreviewModel(
                        url = url,
                        thumbnailUrl = json.string("thumbnail_url"),
                        videoTitle = json.string("title"),
                        videoHosting = "Rutube",
                        linkToPlay = json.string("video_url") ?: link
                    )
                }
            }
            else -> null
        }
    }

    private fun oEmbed(endpoint: String, link: String, hosting: String) =
        Request.Builder().url(endpoint).build() to { json: JsonObject ->
            VideoPreviewModel(
                url = link,
                thumbnailUrl = json.string("thumbnail_url"),
                videoTitle = json.string("title"),
                videoHosting = json.string("provider_name") ?: hosting,
                linkToPlay = link
            )
        }

    /**
     * Returns null when the key is missing or holds an object, an array or JSON null.
     */
    private fun JsonObject.string(key: String): String? =
        get(key)?.takeIf { it.isJsonPrimitive }?.asString

    class Builder {
        private var context: Context? = null
        private var client: OkHttpClient? = null
        private var cache = false
        private var log = false

        fun with(context: Context) {
            this.context = context.applicationContext
        }

        fun httpClient(client: OkHttpClient) {
            this.client = client
        }

        fun enableCache(enable: Boolean) {
            cache = enable
        }

        fun enableLog(enable: Boolean) {
            log = enable
        }

        fun build(): VideoService {
            // Without a client from httpClient, a new default OkHttpClient is made.
            val base = client ?: OkHttpClient()
            val httpClient = if (log) {
                // newBuilder makes a copy that shares the given client's pools and settings, so
                // the logging interceptor is added only to the copy; BASIC logs one line per
                // request and response.
                base.newBuilder()
                    .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
                    .build()
            } else base
            return VideoService(httpClient, cache)
        }
    }

    private companion object {
        const val TAG = "VideoService"
    }
}
