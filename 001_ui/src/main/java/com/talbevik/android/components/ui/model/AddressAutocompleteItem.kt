package com.talbevik.android.components.ui.model

import androidx.compose.runtime.Immutable

import com.talbevik.android.wrapper.datasource.text.result.dto.addressautocomplete.Address

import java.util.UUID

/**
 * A data class that represents an item in the address autocomplete suggestions list.
 */
@Immutable
public data class AddressAutocompleteItem(
    /**
     * An identifier for this address autocomplete item.
     * If the address has a container id then that id is used.
     * Otherwise a random uuid is used.
     */
    public val id: String,

    /**
     * Primary text to be displayed for this address autocomplete item.
     */
    public val primaryText: String,

    /**
     * Set of [IntRange] that represents what part of the [primaryText] should be highlighted to indicate the search.
     */
    public val primaryTextHighlightRange: List<IntRange> = listOf(),

    /**
     * Secondary text to be displayed for this address suggestion item.
     */
    public val secondaryText: String,

    /**
     * Set of [IntRange] that represents what part of the [secondaryText] should be highlighted to indicate the search.
     */
    public val secondaryTextHighlightRange: List<IntRange> = listOf(),

    /**
     * Is the current item a container?
     */
    public val isContainer: Boolean,
) {
    override fun toString(): String =
        "AddressAutocompleteItem(id='$id', primaryText='$primaryText', primaryTextHighlightRange=$primaryTextHighlightRange, " +
            "secondaryText='$secondaryText', secondaryTextHighlightRange=$secondaryTextHighlightRange, isContainer=$isContainer)"

    public companion object {
        /**
         * Non-container addresses get a random id, so mapping the same address twice gives items
         * that are not equal.
         */
        public fun fromAddress(address: Address): AddressAutocompleteItem =
            AddressAutocompleteItem(
                id = address.container ?: UUID.randomUUID().toString(),
                primaryText = address.primary.text,
                primaryTextHighlightRange = address.primary.highlights.parseHighlightRanges(),
                secondaryText = address.secondary.text,
                secondaryTextHighlightRange = address.secondary.highlights.parseHighlightRanges(),
                isContainer = address.isContainer,
            )

        /**
         * Reads the list as start,end pairs, each made an inclusive range: [0, 3, 5, 7] gives
         * [0..3, 5..7]. A trailing unpaired value is dropped, and null or fewer than two values
         * gives an empty list.
         */
        private fun List<Int>?.parseHighlightRanges(): List<IntRange> =
            if (this != null && size >= 2) {
                val highlights = mutableListOf<IntRange>()
                (0..<size - 1 step 2).map {
                    val from = get(it)
                    val to = get(it + 1)
                    highlights.add(from..to)
                }
                highlights.toList()
            } else {
                listOf()
            }
    }
}
