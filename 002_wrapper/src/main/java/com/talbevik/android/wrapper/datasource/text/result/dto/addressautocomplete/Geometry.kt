/*
 * Wraps a required Centre, unlike DistanceGeometry, whose centre may be null.
 */
package com.talbevik.android.wrapper.datasource.text.result.dto.addressautocomplete

data class Geometry(val centre: Centre)
