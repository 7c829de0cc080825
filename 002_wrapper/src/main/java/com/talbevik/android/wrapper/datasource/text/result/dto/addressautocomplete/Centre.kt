/*
 * Stores a point as lat and lon doubles plus a type string, quoting type in toString.
 */
package com.talbevik.android.wrapper.datasource.text.result.dto.addressautocomplete

data class Centre(val lat: Double, val lon: Double, val type: String) {
    override fun toString(): String = "Centre(lat=$lat, lon=$lon, type='$type')"
}
