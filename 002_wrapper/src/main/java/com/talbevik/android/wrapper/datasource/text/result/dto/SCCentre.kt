/*
 * Holds a latitude and longitude pair tagged with a type string, used as the centre in SCGeometry.
 */
package com.talbevik.android.wrapper.datasource.text.result.dto

data class SCCentre(
    val lat: Double,
    val lon: Double,
    val type: String
)
