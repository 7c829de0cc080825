package com.talbevik.android.components.ui

import com.talbevik.android.components.ui.AddressAutocompleteManager.SCAutoCompleteState
import com.talbevik.android.wrapper.datasource.text.result.SCResult
import com.talbevik.android.wrapper.datasource.text.result.dto.addressautocomplete.Address
import kotlinx.coroutines.flow.update
import kotlin.jvm.internal.Ref

/**
 * Handles the success case of [AddressAutocompleteManager.fetchAddressDetails].
 *
 * @param res The successful details result.
 * @param processedIndex The index of the selected address in the returned list.
 */
internal fun AddressAutocompleteManager.applyAddressDetailsSelection(
    res: SCResult<List<Address>>,
    processedIndex: Ref.IntRef
) {
    // The cast throws unless res is a success, so callers pass only the success case.
    val addresses = (res as SCResult.Success).data
    // processedIndex.element must be within the returned list, or this throws.
    onAddressSelected(addresses[processedIndex.element])
    // The whole state returns to defaults after the selection is reported.
    _state.update { SCAutoCompleteState() }
}
