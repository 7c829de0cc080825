package com.talbevik.android.components.ui

import com.talbevik.android.components.ui.AddressAutocompleteManager.SCAutoCompleteState
import kotlinx.coroutines.flow.update

/**
 * Clears the suggestions and resets [AddressAutocompleteManager.state] to its initial value.
 *
 * [AddressAutocompleteManager.onSuggestionsUpdated] is notified with an empty list.
 */
internal fun AddressAutocompleteManager.clearSuggestions() {
    // Listeners are told before the state resets.
    onSuggestionsUpdated?.invoke(emptyList())
    // A fresh state drops every field, including warnings and mode flags.
    _state.update { SCAutoCompleteState() }
}
