/*
 * Shows addresses near a what3words location, using the bias text as both the query and the
 * current lookup and marking that no more results follow.
 */
package com.talbevik.android.components.ui

import com.talbevik.android.components.ui.model.SCAddressItem
import com.talbevik.android.wrapper.datasource.text.result.SCResult
import com.talbevik.android.wrapper.datasource.text.result.dto.SCAddress
import kotlinx.coroutines.flow.update

/**
 * Shows the addresses found near a what3words location.
 */
internal class PlacesForW3WUpdate(
    private val manager: SCAutoCompleteManager,
    private val res: SCResult<List<SCAddress>>,
    private val biasW3W: String,
) {

    fun run() {
        // A non-Success result makes this cast throw.
        manager.onSuggestionsUpdated?.invoke((res as SCResult.Success).data)
        manager._state.update { prev ->
            val list = res.data.map { SCAddressItem.fromAddress(it) }
            // Unlike the other updates, manual entry here depends only on whether its callback is
            // set.
            prev.copy(
                query = biasW3W,
                recommendations = list,
                showW3WDetails = true,
                showNoMoreResults = true,
                w3WCurrentLookup = biasW3W,
                showEnterAddressManuallyOption = manager.onEnterAddressManually != null
            )
        }
    }
}
