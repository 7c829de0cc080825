/*
 * Builds Retrofit SCApi clients and turns their suspend calls into blocking SCResult values. Every
 * client shares one lazily built Moshi instance but gets its own OkHttpClient carrying
 * SCInterceptor and a logging interceptor. execute blocks the calling thread until the request
 * finishes. It maps a 2xx body to Success and a non-blank error body to ApiError. Every other
 * outcome becomes ConnectionError or UnknownError, so execute never throws.
 */
package com.talbevik.android.wrapper.datasource.text.retrofit

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.talbevik.android.wrapper.BuildConfig
import com.talbevik.android.wrapper.datasource.text.result.SCResult
import com.talbevik.android.wrapper.datasource.text.result.error.SCError
import com.talbevik.android.wrapper.datasource.text.result.error.SCParameterErrorResponse
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.io.IOException

internal object SCService {

    // Initialize moshi once
    private val moshi: Moshi by lazy {
        Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build()
    }

    /**
     * SCInterceptor is a network interceptor while the logger is an application interceptor, so
     * the logger runs first and its output shows the request without the key and wrapper headers
     * that SCInterceptor adds later.
     */
    private fun setUpOkHttpClient(apiKey: String, loggingEnabled: Boolean, headers: Map<String, String> = emptyMap()): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .addNetworkInterceptor(SCInterceptor(apiKey, headers))

        val loggingInterceptor = HttpLoggingInterceptor()
        // With Level.NONE the logging interceptor stays in the chain but writes nothing.
        loggingInterceptor.level = if (loggingEnabled) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE

        return builder
            .addInterceptor(loggingInterceptor)
            .build()
    }

    // create the service using an API key
    fun create(apiKey: String, headers: Map<String, String>, loggingEnabled: Boolean): SCApi {
        return Retrofit.Builder()
            .baseUrl(BuildConfig.BASE_TEXT_API_ENDPOINT)
            .client(
                setUpOkHttpClient(apiKey, loggingEnabled, headers),
            )
            .addConverterFactory(
                MoshiConverterFactory.create(moshi),
            )
            .build()
            .create(SCApi::class.java)
    }

    // create the service using a custom endpoint and an API key
    fun create(endpoint: String, apiKey: String, headers: Map<String, String>, loggingEnabled: Boolean): SCApi {
        // Retrofit rejects a base URL whose path does not end in "/", so the custom endpoint must
        // end with a slash.
        return Retrofit.Builder()
            .baseUrl(endpoint)
            .client(
                setUpOkHttpClient(apiKey, loggingEnabled, headers),
            )
            .addConverterFactory(
                MoshiConverterFactory.create(moshi),
            )
            .build()
            .create(SCApi::class.java)
    }

    // Run the request provided, map the response
    internal fun <T : Any> execute(request: suspend () -> Response<T>): SCResult<T> {
        // The catch order matters because JsonDataException and IOException must be caught before
        // the general Exception. Moshi's JsonEncodingException, raised for syntactically malformed
        // JSON, is an IOException, so a malformed error body is reported as a ConnectionError.
        return try {
            val response: Response<T> = runBlocking { request() }

            // Only codes 200–299 count as success. A failing response with a missing or blank
            // error body becomes UnknownError carrying the code and status text, for example
            // "Error: 500 Internal Server Error".
            if (response.isSuccessful) {
                // A 2xx response with no body, such as a 204, throws here and ends in the final
                // catch as an UnknownError.
                val body = response.body() ?: throw IllegalStateException("Response body was empty")
                SCResult.Success(body)
            } else {
                // extract the error body, map to our error, return as Failure
                response.errorBody()?.string()?.takeIf { it.isNotBlank() }?.let { errorJson ->
                    val adapter: JsonAdapter<SCParameterErrorResponse> = moshi.adapter(SCParameterErrorResponse::class.java)

                    // fromJson returns null when the error body is the JSON literal null, and the
                    // exception thrown here is caught by the JsonDataException handler.
                    val errorResponse = adapter.fromJson(errorJson) ?: throw JsonDataException("Invalid error format")
                    SCResult.Failure(
                        SCError.ApiError(
                            errorResponse.parameter,
                            errorResponse.description,
                            errorResponse.resolutionExamples,
                        )
                    )
                }
                    ?: SCResult.Failure(
                        SCError.UnknownError(
                            message = "Error: ${response.code()} ${response.message()}",
                        )
                    )
            }
        } catch (e: JsonDataException) {
            // Handle JSON decode failures
            SCResult.Failure(
                SCError.UnknownError(
                    cause = e,
                    message = "Invalid error response format",
                )
            )
        } catch (e: IOException) {
            // Handle network failures
            SCResult.Failure(
                SCError.ConnectionError(
                    cause = e,
                    message = "Network error",
                )
            )
        } catch (e: Exception) {
            // Catch any other unexpected exceptions
            SCResult.Failure(
                SCError.UnknownError(
                    cause = e,
                )
            )
        }
    }
}
