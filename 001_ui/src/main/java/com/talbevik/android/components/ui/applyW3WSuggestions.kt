package com.talbevik.android.components.ui

import com.talbevik.android.components.ui.model.AddressAutocompleteItem
import com.talbevik.android.wrapper.datasource.text.result.SCResult
import com.talbevik.android.wrapper.datasource.text.result.dto.addressautocomplete.Address
import kotlinx.coroutines.flow.update

/**
 * Handles a resolved W3W match. Updates [AddressAutocompleteManager.state]: sets
 * `isWhat3words`, shows the W3W warning, and populates the suggestions.
 *
 * @param res The search result.
 * @param biasW3W The original W3W query (used for `symbolText` and `warningText`).
 */
internal fun AddressAutocompleteManager.applyW3WSuggestions(
    res: SCResult<List<Address>>,
    biasW3W: String
) {
    // The cast throws unless res is a success, so only a resolved match reaches here.
    onSuggestionsUpdated?.invoke((res as SCResult.Success).data)
    _state.update { current ->
        val items = (res as SCResult.Success).data.map { AddressAutocompleteItem.fromAddress(it) }
        // The original query fills both symbolText and warningText. The hint depends only on the
        // manual-entry handler, not on how many results came back.
        current.copy(
            symbolText = biasW3W,
            suggestions = items,
            isWhat3words = true,
            showWarning = true,
            warningText = biasW3W,
            showEnterAddressHint = onEnterAddressManually != null
        )
    }
}
