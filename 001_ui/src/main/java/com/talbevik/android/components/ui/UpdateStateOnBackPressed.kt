/*
 * Restores the UI after a back press from a saved navigation entry: the entry's raw results go to
 * the optional suggestions listener first, then the state flow is rewritten to match that entry
 * and the given what3words check.
 */
package com.talbevik.android.components.ui

import com.talbevik.android.components.ui.AddressAutocompleteManager.NavigationStack
import com.talbevik.android.components.ui.AddressAutocompleteManager.W3WCheckResult
import com.talbevik.android.components.ui.model.AddressAutocompleteItem

import kotlinx.coroutines.flow.update

// Publishes the navigation entry restored by a back press to the listener and the UI state.
internal suspend fun AddressAutocompleteManager.updateStateOnBackPressed(currentNavigation: NavigationStack, w3wCheckResult: W3WCheckResult) {
    onSuggestionsUpdated?.invoke(currentNavigation.results)

    // The query prefers the container's primary text, then the saved query, then an empty string;
    // manual entry is offered only inside a container or a what3words bias, and only when a
    // handler is set.
    _state.update {
            state ->
        state.copy(
            results = currentNavigation.results.map { AddressAutocompleteItem.fromAddress(it) },
            hasContainer = currentNavigation.container != null,
            query = currentNavigation.container?.primary?.text
                ?: currentNavigation.query ?: "",
            isW3W = w3wCheckResult.isW3W,
            isW3WExpanded = currentNavigation.isW3WExpanded,
            w3wText = w3wCheckResult.w3wText,
            showEnterManually = (currentNavigation.container != null || currentNavigation.biasW3W != null) && onEnterAddressManually != null
        )
    }
}
