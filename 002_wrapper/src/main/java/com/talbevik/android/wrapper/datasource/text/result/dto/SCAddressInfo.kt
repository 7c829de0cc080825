/*
 * Pairs a text string with a list of integer highlights.
 */
package com.talbevik.android.wrapper.datasource.text.result.dto

data class SCAddressInfo(
    val text: String,
    val highlights: List<Int>
)
