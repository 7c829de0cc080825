/*
 * Describes an autocomplete query: what to search for, result caps for suggestions and container
 * lookups, countries, a distance limit and an optional bias. Both bias overloads return a copy
 * with biasTowards set and leave the receiver unchanged. Because biasTowards is internal, outside
 * callers can set it only through these overloads.
 */
package com.talbevik.android.components.ui.model

import com.talbevik.android.components.ui.model.SCAutoCompleteDefaults.DEFAULT_COUNTRY
import com.talbevik.android.components.ui.model.SCAutoCompleteDefaults.DEFAULT_MAX_AUTOSUGGEST_RESULTS
import com.talbevik.android.components.ui.model.SCAutoCompleteDefaults.DEFAULT_MAX_CONTAINER_RESULTS
import com.talbevik.android.components.ui.model.SCAutoCompleteDefaults.DEFAULT_MAX_DISTANCE
import com.talbevik.android.components.ui.model.SCAutoCompleteDefaults.DEFAULT_SEARCH_TYPE_ADDRESS
import com.talbevik.android.components.ui.model.SCAutoCompleteDefaults.DEFAULT_SEARCH_TYPE_WHAT3WORDS

data class SCAutoCompleteOptions(
    val searchFor: List<String>? = listOf(
        DEFAULT_SEARCH_TYPE_ADDRESS,
        DEFAULT_SEARCH_TYPE_WHAT3WORDS,
    ),
    val emptyQueryMode: Boolean = false,
    val maxAutocompleteResults: Int = DEFAULT_MAX_AUTOSUGGEST_RESULTS,
    val maxContainerResults: Int = DEFAULT_MAX_CONTAINER_RESULTS,
    val countries: List<String> = listOf(DEFAULT_COUNTRY),
    val maxDistance: Int = DEFAULT_MAX_DISTANCE,
    internal val biasTowards: String? = null,
) {
    /**
     * Formats the point as "lat,lng"; for example, 51.5 and -0.12 give "51.5,-0.12".
     */
    fun bias(latitude: Double, longitude: Double): SCAutoCompleteOptions {
        return this.copy(
            biasTowards = "$latitude,$longitude"
        )
    }

    fun bias(w3w: String): SCAutoCompleteOptions {
        return this.copy(
            biasTowards = w3w
        )
    }
}
