/*
 * Wraps a required typed centre, unlike SCDistanceGeometry, whose centre may be null.
 */
package com.talbevik.android.wrapper.datasource.text.result.dto

data class SCGeometry(
    val centre: SCCentre
)
