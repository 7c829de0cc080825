/*
 * Holds a plain latitude and longitude pair with no type, used as the centre in
 * SCDistanceGeometry.
 */
package com.talbevik.android.wrapper.datasource.text.result.dto

data class SCCoordinate(
    val lat: Double,
    val lon: Double
)
