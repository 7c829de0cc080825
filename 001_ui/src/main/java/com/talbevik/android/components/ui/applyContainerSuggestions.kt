/*
 * Turns a successful container search into the visible suggestion list, first passing the raw
 * addresses to the listener and then rewriting the state, with the symbol text set to the selected
 * container's primary and secondary text.
 */
package com.talbevik.android.components.ui

import com.talbevik.android.components.ui.model.AddressAutocompleteItem
import com.talbevik.android.wrapper.datasource.text.result.SCResult
import com.talbevik.android.wrapper.datasource.text.result.dto.addressautocomplete.Address
import kotlinx.coroutines.flow.update

/**
 * Handles the success case of [AddressAutocompleteManager.fetchPlacesForContainer].
 *
 * @param res The successful search result.
 * @param address The selected container address.
 */
internal fun AddressAutocompleteManager.applyContainerSuggestions(
    res: SCResult<List<Address>>,
    address: Address
) {
    // The cast assumes the caller passes only a success result; any other result throws here.
    onSuggestionsUpdated?.invoke((res as SCResult.Success).data)
    _state.update { current ->
        val addresses = (res as SCResult.Success).data
        val items = addresses.map { AddressAutocompleteItem.fromAddress(it) }
        // Clears auto-container, W3W and warning flags; with maxContainerResults 50, 12 results
        // show the manual-entry hint if that callback exists, while 0 or 50 results hide it.
        current.copy(
            symbolText = "${address.primary.text}, ${address.secondary.text}",
            suggestions = items,
            showSuggestions = true,
            isAutoContainerMode = false,
            isWhat3words = false,
            showWarning = false,
            warningText = null,
            showEnterAddressHint = addresses.isNotEmpty() && addresses.size < options.maxContainerResults && onEnterAddressManually != null
        )
    }
}
