package com.talbevik.android.wrapper.datasource.text

import com.talbevik.android.wrapper.datasource.text.request.addressautocomplete.AddressFormatOptions
import com.talbevik.android.wrapper.datasource.text.request.addressautocomplete.AutocompleteOptions
import com.talbevik.android.wrapper.datasource.text.result.SCResult
import com.talbevik.android.wrapper.datasource.text.result.dto.addressautocomplete.Address
import com.talbevik.android.wrapper.datasource.text.retrofit.SCApi
import com.talbevik.android.wrapper.datasource.text.retrofit.SCService

/**
 * A text data source that makes live calls to the Swift Complete text api service.
 * Use the static [create] methods to instantiate a new text data source.
 */
class SCApiTextDataSource private constructor(
    private val api: SCApi
) : SCTextDataSource {

    /**
     * The constructor is private, so these factories are the only way to get an instance. Each
     * wraps the SCApi returned by SCService.create and is exposed as the SCTextDataSource
     * interface.
     */
    companion object {
        /**
         * Creates a new text data source that sends its requests to the given end point.
         * @param endPoint The base url of the api service.
         * @param key Your Swift Complete API key.
         * @param headers Zero or more additional http headers to be attached to every request.
         * @param loggingEnabled Whether logging is enabled.
         */
        @JvmStatic
        fun create(endPoint: String, key: String, headers: Map<String, String> = mapOf(), loggingEnabled: Boolean = false): SCTextDataSource =
            SCApiTextDataSource(SCService.create(endPoint, key, headers, loggingEnabled))

        /**
         * Creates a new text data source.
         * @param key Your Swift Complete API key.
         * @param headers Zero or more additional http headers to be attached to every request.
         * @param loggingEnabled Whether logging is enabled.
         */
        @JvmStatic
        fun create(key: String, headers: Map<String, String> = mapOf(), loggingEnabled: Boolean = false): SCTextDataSource =
            SCApiTextDataSource(SCService.create(key, headers, loggingEnabled))
    }

    /**
     * The api call runs inside SCService.execute, and its outcome is returned as an SCResult
     * rather than a raw list.
     */
    override fun addressAutocomplete(
        text: String,
        options: AutocompleteOptions,
        container: String?,
        populateIndex: Int?,
        addressFormatOptions: AddressFormatOptions?,
        additionalHeaders: Map<String, String>
    ): SCResult<List<Address>> = SCService.execute {
        // Arguments are passed by position, so this order must match SCApi.addressAutocomplete.
        // When addressFormatOptions is null, an empty map is passed instead of null.
        api.addressAutocomplete(
            text,
            container,
            populateIndex,
            options.toQueryMap(),
            addressFormatOptions?.toQueryMap() ?: mapOf(),
            additionalHeaders
        )
    }

}
