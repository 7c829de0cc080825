/*
 * Maps the UI options to the wrapper's AutocompleteOptions for two kinds of request. Text search
 * uses maxAutocompleteResults and sends no distance limit, while container search uses
 * maxContainerResults and passes maxDistance. The other fields are copied unchanged.
 */
@file:JvmName("SCAutoCompleteOptionsKt")

package com.talbevik.android.components.ui.model

import com.talbevik.android.wrapper.datasource.text.request.addressautocomplete.AutocompleteOptions

internal fun SCAutoCompleteOptions.toTextSearchOptions(): AutocompleteOptions {
    return AutocompleteOptions(
        searchFor = searchFor,
        countries = countries,
        maxResults = maxAutocompleteResults,
        maxDistance = null,
        biasTowards = biasTowards
    )
}

internal fun SCAutoCompleteOptions.toContainerSearchOptions(): AutocompleteOptions {
    return AutocompleteOptions(
        searchFor = searchFor,
        countries = countries,
        maxResults = maxContainerResults,
        maxDistance = maxDistance,
        biasTowards = biasTowards
    )
}
