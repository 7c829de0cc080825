/*
 * Holds one address-autocomplete suggestion: primary and secondary text details and a type, with
 * optional extra data about location, record and distance.
 */
package com.talbevik.android.wrapper.datasource.text.result.dto.addressautocomplete

/**
 * Only primary, secondary and type are required; isContainer defaults to false and all other
 * fields to null.
 */
data class Address(
    val primary: AddressDetail,
    val secondary: AddressDetail,
    val type: String,
    val isContainer: Boolean = false,
    val countryCode: String? = null,
    val container: String? = null,
    val record: Record? = null,
    val geometry: Geometry? = null,
    val populatedRecord: PopulatedRecord? = null,
    val distance: Distance? = null,
) {
    /**
     * Matches the data-class toString but puts quotes around type; null fields print as null.
     */
    override fun toString(): String =
        "Address(primary=$primary, secondary=$secondary, type='$type', isContainer=$isContainer, " +
            "countryCode=$countryCode, container=$container, record=$record, geometry=$geometry, " +
            "populatedRecord=$populatedRecord, distance=$distance)"
}
