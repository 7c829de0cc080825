package com.talbevik.android.components.ui.model

/**
 * Defines the options for address autocomplete.
 */
public data class AddressAutocompleteOptions(
    /**
     * Defines if you would like to autocomplete What3Words, addresses or both. The default
     * is autocomplete both what3words and addresses.
     */
    public val searchFor: List<String>? = listOf(
        AddressAutocompleteDefaults.DEFAULT_SEARCH_TYPE_ADDRESS,
        AddressAutocompleteDefaults.DEFAULT_SEARCH_TYPE_WHAT3WORDS,
    ),

    /**
     * Whether the user should be presented with containers as an initial result if an active query hasn't been entered.
     */
    public val emptyQueryMode: Boolean = false,

    /**
     * The maximum number of autocomplete results that will be returned from the search.
     *
     * Note: this option affects the number of results (autocomplete and W3W).
     * This does not affect the number of containers returned. See [maxContainerResults].
     */
    public val maxAutocompleteResults: Int = AddressAutocompleteDefaults.DEFAULT_MAX_AUTOSUGGEST_RESULTS,

    /**
     * Sets the maximum number of results that will be returned from the search when returning containers.
     *
     * Note: This option only affects the number of containers returned.
     */
    public val maxContainerResults: Int = AddressAutocompleteDefaults.DEFAULT_MAX_CONTAINER_RESULTS,

    /**
     * Filter the search to show autocomplete results from a small region or set of countries.
     * A country is specified by its 2 or 3-letter ISO 3166 country code.
     */
    public val countries: List<String> = listOf(AddressAutocompleteDefaults.DEFAULT_COUNTRY),

    /**
     * Filter the search to show results within a specified number of metres of the bias point, within
     * the country specified by 'countries' or 'biasTowards.'
     */
    public val maxDistance: Int = AddressAutocompleteDefaults.DEFAULT_MAX_DISTANCE,

    /**
     * Bias point set through [bias]: either "latitude,longitude" or a W3W prefix.
     */
    internal val biasTowards: String? = null,
) {
    /**
     * Filter the search to prioritise results within a latitude or longitude.
     * The latitude and longitude is specified in decimal degrees, e.g. (51.515256410 		-0.086874384)
     */
    public fun bias(latitude: Double, longitude: Double): AddressAutocompleteOptions {
        // Uses Double's default string form, e.g. bias(51.5, -0.08) stores "51.5,-0.08". This
        // returns a copy and leaves the receiver unchanged, so the result must be kept.
        return this.copy(biasTowards = "$latitude,$longitude")
    }

    /**
     * Filter the search to prioritise results within a specified W3W prefix.
     */
    public fun bias(w3w: String): AddressAutocompleteOptions {
        // Stored as given. Both bias overloads write the same biasTowards field, so whichever is
        // called last replaces the other's value.
        return this.copy(biasTowards = w3w)
    }
}
