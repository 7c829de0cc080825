/*
 * Appends a further page: the callback gets the earlier addresses plus the new page, and the state
 * takes the prepared items as they are passed in.
 */
package com.talbevik.android.components.ui

import com.talbevik.android.components.ui.model.SCAddressItem
import com.talbevik.android.wrapper.datasource.text.result.SCResult
import com.talbevik.android.wrapper.datasource.text.result.dto.SCAddress
import kotlinx.coroutines.flow.update

/**
 * Appends a further page of addresses to the shown suggestions.
 */
internal class NextPageUpdate(
    private val manager: SCAutoCompleteManager,
    private val currentItems: List<SCAddress>,
    private val res: SCResult<List<SCAddress>>,
    private val newItems: List<SCAddressItem>,
) {

    fun run() {
        // Callers must pass a Success, or this cast throws.
        manager.onSuggestionsUpdated?.invoke(currentItems + (res as SCResult.Success).data)
        // Only this page's size is checked against the limit: with maxContainerResults 10, a page
        // of 4 offers manual entry when its callback is set.
        manager._state.update { prev ->
            prev.copy(
                recommendations = newItems,
                showEnterAddressManuallyOption = res.data.size < manager.options.maxContainerResults && manager.onEnterAddressManually != null
            )
        }
    }
}
