package com.talbevik.android.wrapper.datasource.text

import com.talbevik.android.wrapper.datasource.text.request.addressautocomplete.AddressFormatOptions
import com.talbevik.android.wrapper.datasource.text.request.addressautocomplete.AutocompleteOptions
import com.talbevik.android.wrapper.datasource.text.result.SCResult
import com.talbevik.android.wrapper.datasource.text.result.dto.addressautocomplete.Address

/**
 * Exposes methods to access the Swift Complete text api.
 * You will generally never need to directly implement this interface.
 * Instead please see the [SCApiTextDataSource] class.
 */
interface SCTextDataSource {

    /**
     * Provides an Address list based on a list of input fields.
     *
     * @param text The query to be searched for.
     * @param options Options that control how the autocomplete search behaves
     * @param container Container ID to filter the search within.
     * @param populateIndex The index of the address to be populated.
     * @param addressFormatOptions Options that control how the address results are formatted and returned.
     * @param additionalHeaders Zero or more additional http headers to be attached to the request.
     */
    @Throws(InterruptedException::class)
    fun addressAutocomplete(
        text: String = "",
        options: AutocompleteOptions = AutocompleteOptions(),
        container: String? = null,
        populateIndex: Int? = null,
        addressFormatOptions: AddressFormatOptions? = null,
        additionalHeaders: Map<String, String> = mapOf()
    ): SCResult<List<Address>>
}
