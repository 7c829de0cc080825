/*
 * Holds either a Success value or a Failure carrying an SCError.
 */
package com.talbevik.android.wrapper.datasource.text.result

import com.talbevik.android.wrapper.datasource.text.result.error.SCError

sealed class SCResult<out T : Any> {
    data class Success<out T : Any>(val data: T) : SCResult<T>()
    /**
     * Typed as SCResult<Nothing> so that, through the out variance, one Failure fits any
     * SCResult<T>.
     */
    data class Failure(val error: SCError) : SCResult<Nothing>()
}
