/*
 * Holds a record's text lines, license strings and label as immutable values.
 */
package com.talbevik.android.wrapper.datasource.text.result.dto

data class SCPopulatedRecord(
    val lines: List<String>,
    val licenses: List<String>,
    val label: String
)
