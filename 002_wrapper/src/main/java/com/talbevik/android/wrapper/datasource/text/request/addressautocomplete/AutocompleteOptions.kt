/*
 * Holds optional query settings for an address autocomplete request as an immutable value; each
 * builder method returns a modified copy, and toQueryMap turns the set fields into string query
 * parameters, leaving null ones out.
 */
package com.talbevik.android.wrapper.datasource.text.request.addressautocomplete

data class AutocompleteOptions(
    val searchFor: List<String>? = null,
    val countries: List<String>? = null,
    val maxResults: Int? = null,
    val maxDistance: Int? = null,
    val biasTowards: String? = null,
    val pageFrom: Int? = null,
    val distanceUnits: String? = null,
    val groupResults: Boolean? = null,
    val populateLineCount: Int? = null,
    val emptyQueryMode: Boolean? = null,
    private val additionalParams: Map<String, String> = emptyMap()
) {
    /**
     * Coordinates are joined as "latitude,longitude", so bias(51.5, -0.12) sets biasTowards to
     * "51.5,-0.12".
     */
    fun bias(latitude: Double, longitude: Double): AutocompleteOptions {
        return copy(biasTowards = "$latitude,$longitude")
    }

    fun bias(w3w: String): AutocompleteOptions {
        return copy(biasTowards = w3w)
    }

    fun addParam(name: String, value: String): AutocompleteOptions {
        // Copying leaves the current instance's map unchanged; a repeated name replaces its
        // earlier value.
        val newParams = additionalParams.toMutableMap()
        newParams[name] = value
        return copy(additionalParams = newParams)
    }

    internal fun toQueryMap(): Map<String, String> {
        return buildMap {
            // Lists become comma-separated values, so ["a", "b"] is sent as "a,b".
            searchFor?.let { this["searchFor"] = it.joinToString(",") }
            countries?.let { this["countries"] = it.joinToString(",") }
            maxResults?.let { this["maxResults"] = it.toString() }
            maxDistance?.let { this["maxDistance"] = it.toString() }
            biasTowards?.let { this["biasTowards"] = it }
            pageFrom?.let { this["pageFrom"] = it.toString() }
            distanceUnits?.let { this["distanceUnits"] = it }
            groupResults?.let { this["groupResults"] = it.toString() }
            populateLineCount?.let { this["populateLineCount"] = it.toString() }
            emptyQueryMode?.let { this["emptyQueryMode"] = it.toString() }
            // Added last, so an extra parameter with the same key as a typed field overrides that
            // field's value.
            putAll(additionalParams)
        }
    }
}
