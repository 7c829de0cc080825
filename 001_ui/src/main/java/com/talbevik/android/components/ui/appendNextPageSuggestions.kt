package com.talbevik.android.components.ui

import com.talbevik.android.components.ui.model.AddressAutocompleteItem
import com.talbevik.android.wrapper.datasource.text.result.SCResult
import com.talbevik.android.wrapper.datasource.text.result.dto.addressautocomplete.Address
import kotlinx.coroutines.flow.update

/**
 * Handles the success case of [AddressAutocompleteManager.loadNextPage].
 *
 * @param res The successful search result.
 * @param currentItems The current suggestions list before the new page arrived.
 * @param newItems The current suggestions list with the next page appended.
 */
internal fun AddressAutocompleteManager.appendNextPageSuggestions(
    currentItems: List<Address>,
    res: SCResult<List<Address>>,
    newItems: List<AddressAutocompleteItem>
) {
    // Listeners get the accumulated list of old plus new addresses. The caller must keep newItems
    // matching it.
    onSuggestionsUpdated?.invoke(currentItems + (res as SCResult.Success).data)
    _state.update { current ->
        val addresses = (res as SCResult.Success).data
        // Only the new page's size counts: with a limit of 20, a page of 8 or an empty page shows
        // the hint, but a full page of 20 does not.
        current.copy(
            suggestions = newItems,
            showEnterAddressHint = addresses.size < options.maxContainerResults && onEnterAddressManually != null
        )
    }
}
