/*
 * Turns the UI options into request options for two kinds of search that share search types,
 * countries and bias, but differ in result cap and distance limit.
 */
@file:JvmName("AddressAutocompleteOptionsKt")

package com.talbevik.android.components.ui.model

import com.talbevik.android.wrapper.datasource.text.request.addressautocomplete.AutocompleteOptions

internal fun AddressAutocompleteOptions.toTextSearchOptions(): AutocompleteOptions {
    // Text searches send no distance limit and cap results at maxAutocompleteResults.
    return AutocompleteOptions(
        searchFor = searchFor,
        countries = countries,
        maxResults = maxAutocompleteResults,
        maxDistance = null,
        biasTowards = biasTowards
    )
}

internal fun AddressAutocompleteOptions.toContainerSearchOptions(): AutocompleteOptions {
    // Container searches apply maxDistance and the larger container cap.
    return AutocompleteOptions(
        searchFor = searchFor,
        countries = countries,
        maxResults = maxContainerResults,
        maxDistance = maxDistance,
        biasTowards = biasTowards
    )
}
