/*
 * Wraps an optional centre coordinate, using SCCoordinate under the alias Coordinate.
 */
package com.talbevik.android.wrapper.datasource.text.result.dto.addressautocomplete

import com.talbevik.android.wrapper.datasource.text.result.dto.SCCoordinate as Coordinate

data class DistanceGeometry(val centre: Coordinate? = null)
