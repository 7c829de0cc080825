package com.talbevik.android.wrapper.datasource.text.result.dto.addressautocomplete

/**
 * Additional data about the address.
 */
data class Record(
    val what3words: AddressDetail? = null
)
