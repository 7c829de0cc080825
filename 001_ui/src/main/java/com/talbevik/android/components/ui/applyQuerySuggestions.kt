package com.talbevik.android.components.ui

import com.talbevik.android.components.ui.AddressAutocompleteManager.SCAutoCompleteState
import com.talbevik.android.components.ui.AddressAutocompleteManager.SoloPostcodeCheckResult
import com.talbevik.android.components.ui.AddressAutocompleteManager.W3WCheckResult
import com.talbevik.android.components.ui.model.AddressAutocompleteItem
import kotlinx.coroutines.flow.update

/**
 * Applies the result of a query to [AddressAutocompleteManager.state]: notifies
 * [AddressAutocompleteManager.onSuggestionsUpdated] and updates the container/W3W flags and suggestions list.
 *
 * Auto container mode is surfaced via [SCAutoCompleteState.isAutoContainerMode]; W3W via
 * [SCAutoCompleteState.isWhat3words] and [SCAutoCompleteState.warningText].
 *
 * @param soloPostcodeCheck The postcode check result holding the addresses and container.
 * @param w3wCheckResult    The W3W check result.
 */
internal fun AddressAutocompleteManager.applyQuerySuggestions(
    soloPostcodeCheck: SoloPostcodeCheckResult,
    w3wCheckResult: W3WCheckResult
) {
    onSuggestionsUpdated?.invoke(soloPostcodeCheck.addresses)
    _state.update { current ->
        val items = soloPostcodeCheck.addresses.map { AddressAutocompleteItem.fromAddress(it) }
        // Fields not listed, such as showWarning and symbolText, keep their current values.
        current.copy(
            suggestions = items,
            isAutoContainerMode = soloPostcodeCheck.isAutoContainerMode,
            isWhat3words = w3wCheckResult.isW3W,
            warningText = soloPostcodeCheck.container?.primary?.text ?: w3wCheckResult.w3wText,
            showEnterAddressHint = soloPostcodeCheck.isAutoContainerMode && onEnterAddressManually != null
        )
    }
}
