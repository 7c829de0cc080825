/*
 * Wraps an optional centre coordinate, so building it with no arguments leaves the centre null.
 */
package com.talbevik.android.wrapper.datasource.text.result.dto

data class SCDistanceGeometry(
    val centre: SCCoordinate? = null
)
