package com.talbevik.android.components.ui

import kotlinx.coroutines.flow.update

/**
 * Clears the suggestions and resets the state when going back.
 */
internal class BackPressedUpdate(
    private val manager: SCAutoCompleteManager,
) {
    fun run() {
        // Listeners get an empty list, then the state resets to defaults.
        manager.onSuggestionsUpdated?.invoke(emptyList())
        manager._state.update { SCAutoCompleteManager.SCAutoCompleteState() }
    }
}
