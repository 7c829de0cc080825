/*
 * Turns an autocomplete Address into an immutable UI row model, copying the primary and secondary
 * text and converting each flat highlight list into index ranges. The id falls back to a random
 * UUID when the address has no container, so such rows get a new id on every conversion.
 */
package com.talbevik.android.components.ui.model

import androidx.compose.runtime.Immutable
import com.talbevik.android.wrapper.datasource.text.result.dto.addressautocomplete.Address
import java.util.UUID

@Immutable
data class SCAddressItem(
    val id: String,
    val primaryText: String,
    val primaryTextHighlightRange: List<IntRange> = emptyList(),
    val secondaryText: String,
    val secondaryTextHighlightRange: List<IntRange> = emptyList(),
    val isContainer: Boolean,
) {
    companion object {
        fun fromAddress(address: Address): SCAddressItem {
            return SCAddressItem(
                id = address.container ?: UUID.randomUUID().toString(),
                primaryText = address.primary.text,
                primaryTextHighlightRange = parseHighlightRanges(address.primary.highlights),
                secondaryText = address.secondary.text,
                secondaryTextHighlightRange = parseHighlightRanges(address.secondary.highlights),
                isContainer = address.isContainer,
            )
        }

        // Highlights come as a flat list of start/end pairs.
        private fun parseHighlightRanges(highlightsList: List<Int>?): List<IntRange> {
            // Null, empty or single-value lists yield no ranges.
            if (highlightsList == null || highlightsList.size < 2) {
                return emptyList()
            }

            val ranges = mutableListOf<IntRange>()
            // Values are read two at a time, and an odd trailing value is dropped; for example,
            // [0,3,5,8,9] gives 0..3 and 5..8.
            for (i in 0..highlightsList.size - 2 step 2) {
                ranges.add(highlightsList[i]..highlightsList[i + 1])
            }
            return ranges
        }
    }
}
