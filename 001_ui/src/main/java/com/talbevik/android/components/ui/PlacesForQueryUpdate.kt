/*
 * Applies a query's results after the postcode and what3words checks: the addresses come from the
 * postcode check, and the flags of both checks decide the container, what3words and manual-entry
 * options.
 */
package com.talbevik.android.components.ui

import com.talbevik.android.components.ui.model.SCAddressItem
import kotlinx.coroutines.flow.update

/**
 * Shows the addresses found for a query, taking the postcode and what3words checks into account.
 */
internal class PlacesForQueryUpdate(
    private val manager: SCAutoCompleteManager,
    private val soloPostcodeCheck: SCAutoCompleteManager.SoloPostcodeCheckResult,
    private val w3wCheckResult: SCAutoCompleteManager.W3WCheckResult,
) {

    fun run() {
        manager.onSuggestionsUpdated?.invoke(soloPostcodeCheck.addresses)
        // MutableStateFlow.update may rerun this lambda on a concurrent change, so the mapping can
        // run more than once.
        manager._state.update { prev ->
            val list = soloPostcodeCheck.addresses.map { SCAddressItem.fromAddress(it) }
            // The lookup text prefers the container's primary text, falls back to the what3words
            // text, and is null when both are absent.
            prev.copy(
                recommendations = list,
                showAutoContainerOption = soloPostcodeCheck.isAutoContainerMode,
                showW3WDetails = w3wCheckResult.isW3W,
                w3WCurrentLookup = soloPostcodeCheck.container?.primary?.text
                    ?: w3wCheckResult.w3wText,
                showEnterAddressManuallyOption = soloPostcodeCheck.isAutoContainerMode && manager.onEnterAddressManually != null,
            )
        }
    }
}
