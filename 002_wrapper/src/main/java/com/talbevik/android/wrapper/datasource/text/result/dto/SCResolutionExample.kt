/*
 * Pairs an example value with its description, used in SCParameterErrorResponse's resolution
 * examples.
 */
package com.talbevik.android.wrapper.datasource.text.result.dto

data class SCResolutionExample(
    val value: String,
    val description: String
)
