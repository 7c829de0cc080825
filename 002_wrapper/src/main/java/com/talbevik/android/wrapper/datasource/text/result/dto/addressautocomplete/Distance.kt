/*
 * Describes a distance as a measurement with units and a type, with optional geometry.
 */
package com.talbevik.android.wrapper.datasource.text.result.dto.addressautocomplete

data class Distance(
    val units: String,
    val measurement: Double,
    val type: String,
    val geometry: DistanceGeometry? = null,
) {
    /**
     * Quotes units and type; a missing geometry prints as null.
     */
    override fun toString(): String =
        "Distance(units='$units', measurement=$measurement, type='$type', geometry=$geometry)"
}
