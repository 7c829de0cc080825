package com.talbevik.android.wrapper.datasource.text.result.dto.addressautocomplete

/**
 * Centre defaults to null, so DistanceGeometry() with no arguments is valid.
 */
data class DistanceGeometry(val centre: Coordinate? = null)
