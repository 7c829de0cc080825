/*
 * Pairs a suggestion's text with a list of integer highlights, quoting text in toString.
 */
package com.talbevik.android.wrapper.datasource.text.result.dto.addressautocomplete

data class AddressDetail(
    val text: String,
    val highlights: List<Int>,
) {
    override fun toString(): String = "AddressDetail(text='$text', highlights=$highlights)"
}
