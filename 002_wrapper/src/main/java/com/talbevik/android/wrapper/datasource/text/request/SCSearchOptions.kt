package com.talbevik.android.wrapper.datasource.text.request

/**
 * Query options for local (text) search. Each non-null option becomes a query-string parameter.
 */
data class SCSearchOptions(
    /** Result types to search for, joined with commas. */
    val searchFor: List<String>? = null,
    /** Countries to restrict results to, joined with commas. */
    val countries: List<String>? = null,
    /** Cap the number of results returned */
    val maxResults: Int? = null,
    /** Cap the maximum distance from biasTowards */
    val maxDistance: Int? = null,
    /** Bias results towards a location. */
    val biasTowards: String? = null,
    /** Pagination offset */
    val pageFrom: Int? = null,
    val distanceUnits: String? = null,
    val groupResults: Boolean? = null,
    val populateLineCount: Int? = null,
    /** Additional/custom query parameters. */
    private val additionalParams: Map<String, String> = emptyMap(),
) {
    /** Convenience: bias towards a latitude,longitude pair. */
    fun bias(latitude: Double, longitude: Double) = copy(biasTowards = "$latitude,$longitude")

    /** Convenience: bias towards a what3words address. */
    fun bias(w3w: String) = copy(biasTowards = w3w)

    /** Add a custom/advanced parameter. */
    fun addParam(name: String, value: String) =
        copy(additionalParams = additionalParams + (name to value))

    /** Builds the full query-parameter map for this options set. */
    internal fun toQueryMap(): Map<String, String> = buildMap {
        // An empty list is still sent, as an empty value, unlike null, which omits the key.
        searchFor?.let { put("searchFor", it.joinToString(",")) }
        countries?.let { put("countries", it.joinToString(",")) }
        maxResults?.let { put("maxResults", it.toString()) }
        maxDistance?.let { put("maxDistance", it.toString()) }
        // bias(51.5, -0.12) arrives here as "51.5,-0.12".
        biasTowards?.let { put("biasTowards", it) }
        pageFrom?.let { put("pageFrom", it.toString()) }
        distanceUnits?.let { put("distanceUnits", it) }
        // Sent as "true" or "false".
        groupResults?.let { put("groupResults", it.toString()) }
        populateLineCount?.let { put("populateLineCount", it.toString()) }
        // Added last, so a custom parameter whose name matches a built-in key replaces that
        // built-in value; an earlier addParam with the same name was already replaced.
        putAll(additionalParams)
    }
}
