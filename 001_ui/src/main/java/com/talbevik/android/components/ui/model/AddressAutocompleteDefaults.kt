/*
 * Fallback values for the address autocomplete options; container searches allow far more results
 * than plain suggestions, 100 against 5.
 */
package com.talbevik.android.components.ui.model

public object AddressAutocompleteDefaults {
    public const val DEFAULT_SEARCH_TYPE_ADDRESS: String = "address"
    public const val DEFAULT_SEARCH_TYPE_WHAT3WORDS: String = "what3words"
    public const val DEFAULT_MAX_AUTOSUGGEST_RESULTS: Int = 5
    public const val DEFAULT_MAX_CONTAINER_RESULTS: Int = 100
    public const val DEFAULT_COUNTRY: String = "gb"
    public const val DEFAULT_MAX_DISTANCE: Int = 3000
}
