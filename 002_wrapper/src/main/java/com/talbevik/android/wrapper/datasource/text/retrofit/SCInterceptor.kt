/*
 * Rewrites each outgoing request to carry a JSON content type, the API key in a "key" header and
 * an X-SC-Wrapper identification header, then adds the caller's extra headers before passing it
 * on. Because header() replaces any value with the same name, an extra header named like a core
 * one overrides it.
 */
package com.talbevik.android.wrapper.datasource.text.retrofit

import com.talbevik.android.wrapper.BuildConfig
import okhttp3.Interceptor
import okhttp3.Response

/**
 * OkHttp interceptor for Talbevik API
 */
internal class SCInterceptor(
    private val apiKey: String,
    private val headers: Map<String, String> = emptyMap(),
) : Interceptor {
    /**
     * Built once per interceptor instance, so every request through it sends the same string.
     */
    private val userAgent: String = buildXWrapperHeader()

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val requestBuilder = originalRequest.newBuilder()

        // Add core headers
        requestBuilder.apply {
            header(HEADER_CONTENT_TYPE, CONTENT_TYPE_JSON)
            header(HEADER_API_KEY, apiKey)
            header(HEADER_X_WRAPPER, userAgent)
        }

        // Add any additional headers
        headers.forEach { (name, value) ->
            requestBuilder.header(name, value)
        }
        return chain.proceed(requestBuilder.build())
    }

    companion object {
        // Header names
        const val HEADER_CONTENT_TYPE = "Content-Type"
        const val HEADER_API_KEY = "key"
        const val HEADER_X_WRAPPER = "X-SC-Wrapper"

        // Header values
        const val CONTENT_TYPE_JSON = "application/json"
    }

    /**
     * The string has the form "talbevik-Android/<version> (Java <java.version>; <os.name>
     * <os.version>)", and a missing system property is concatenated as the text "null".
     */
    private fun buildXWrapperHeader(): String {
        return "talbevik-Android/" + BuildConfig.LIBRARY_VERSION +
            " (Java " + System.getProperty("java.version") +
            "; " + System.getProperty("os.name") +
            " " + System.getProperty("os.version") + ")"
    }
}
