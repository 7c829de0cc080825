/*
 * Shows the addresses inside a chosen container: listeners get the raw results, while the state
 * takes mapped items, a query made of the container's primary and secondary text joined by a
 * comma, and cleared what3words flags.
 */
package com.talbevik.android.components.ui

import com.talbevik.android.components.ui.model.SCAddressItem
import com.talbevik.android.wrapper.datasource.text.result.SCResult
import com.talbevik.android.wrapper.datasource.text.result.dto.SCAddress
import kotlinx.coroutines.flow.update

/**
 * Shows the addresses found inside a container, with the container's text as the query.
 */
internal class PlacesForContainerUpdate(
    private val manager: SCAutoCompleteManager,
    private val res: SCResult<List<SCAddress>>,
    private val address: SCAddress,
) {
    fun run() {
        // A non-Success result makes this cast throw.
        manager.onSuggestionsUpdated?.invoke((res as SCResult.Success).data)
        val list = res.data.map { SCAddressItem.fromAddress(it) }
        // Manual entry is offered only for a non-empty list below the limit: 0 results gives
        // false, and 3 with a limit of 10 gives true if the callback is set.
        manager._state.update { prev ->
            prev.copy(
                query = "${address.primary.text}, ${address.secondary.text}",
                recommendations = list,
                showingRecommendations = true,
                showAutoContainerOption = false,
                showW3WDetails = false,
                showNoMoreResults = false,
                w3WCurrentLookup = null,
                showEnterAddressManuallyOption = res.data.isNotEmpty() && res.data.size < manager.options.maxContainerResults && manager.onEnterAddressManually != null
            )
        }
    }
}
