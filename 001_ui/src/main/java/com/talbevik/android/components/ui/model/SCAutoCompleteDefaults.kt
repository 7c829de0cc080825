/*
 * Holds default values for autocomplete options: both search types, result caps, country code and
 * maximum distance, used by SCAutoCompleteOptions.
 */
package com.talbevik.android.components.ui.model

object SCAutoCompleteDefaults {
    const val DEFAULT_SEARCH_TYPE_ADDRESS = "address"
    const val DEFAULT_SEARCH_TYPE_WHAT3WORDS = "what3words"
    const val DEFAULT_MAX_AUTOSUGGEST_RESULTS = 5
    const val DEFAULT_MAX_CONTAINER_RESULTS = 100
    const val DEFAULT_COUNTRY = "gb"
    const val DEFAULT_MAX_DISTANCE = 3000
}
