/*
 * Wraps an optional SCAddressInfo, which is null when not supplied.
 */
package com.talbevik.android.wrapper.datasource.text.result.dto

data class SCRecord(
    val what3words: SCAddressInfo? = null
)
