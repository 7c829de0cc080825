/*
 * Holds a distance measurement with its units and type, plus an optional geometry that defaults to
 * null.
 */
package com.talbevik.android.wrapper.datasource.text.result.dto

data class SCDistance(
    val units: String,
    val measurement: Double,
    val type: String,
    val geometry: SCDistanceGeometry? = null
)
