package com.talbevik.android.components.ui

import com.talbevik.android.wrapper.datasource.text.result.SCResult
import com.talbevik.android.wrapper.datasource.text.result.dto.SCAddress
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.update

/**
 * Passes the address at the processed index to the selection callback and resets the state.
 */
internal class AddressDetailsUpdate(
    private val manager: SCAutoCompleteManager,
    private val res: SCResult<List<SCAddress>>,
    private val processedIndex: Ref.IntRef,
) {
    fun run() {
        // Precondition: res is a Success and processedIndex is within data; otherwise the cast or
        // the index throws.
        manager.onAddressSelected.invoke((res as SCResult.Success).data[processedIndex.element])
        // Replaces the whole state with defaults instead of copying it.
        manager._state.update { SCAutoCompleteManager.SCAutoCompleteState() }
    }
}
