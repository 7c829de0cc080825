/*
 * Restores the autocomplete UI after back navigation by copying one saved navigation entry into
 * the manager's shared state flow. The suggestions listener is notified first, then the state is
 * rewritten in a single update that merges the entry with a separately supplied W3W check result.
 */
package com.talbevik.android.components.ui

import com.talbevik.android.components.ui.model.SCAddressItem
import kotlinx.coroutines.flow.update

/**
 * Applies the navigation entry restored by onBackPressed: passes its results to onSuggestionsUpdated
 * and updates the state with the entry's text, suggestions and W3W flags.
 */
internal class SCAutoCompleteManagerBackPressedUpdate(
    private val manager: SCAutoCompleteManager,
    private val currentNavigation: SCAutoCompleteManager.NavigationStack,
    private val w3wCheckResult: SCAutoCompleteManager.W3WCheckResult
) {
    fun run() {
        manager.onSuggestionsUpdated?.invoke(currentNavigation.results)
        manager._state.update {
            val container = currentNavigation.container
            // A container's primary text takes precedence over the saved query, and a null query
            // is shown as an empty string.
            val displayText = when {
                container != null -> container.primary.text
                else -> currentNavigation.query ?: ""
            }
            // Manual entry is offered only when onEnterAddressManually is set and the entry has a
            // container or a biasW3W value. For example, no container and a null biasW3W give
            // false even when the callback exists.
            it.copy(
                text = displayText,
                suggestions = currentNavigation.results.map { addr ->
                    SCAddressItem.Companion.fromAddress(addr)
                },
                hasContainer = currentNavigation.container != null,
                isW3W = w3wCheckResult.isW3W,
                isW3WExpanded = currentNavigation.isW3WExpanded,
                w3wText = w3wCheckResult.w3wText,
                showEnterAddressManually = !(currentNavigation.container == null && currentNavigation.biasW3W == null || manager.onEnterAddressManually == null)
            )
        }
    }
}
