/*
 * Describes one rejected parameter by name and description, with a list of SCResolutionExample
 * values showing acceptable input.
 */
package com.talbevik.android.wrapper.datasource.text.result.dto

data class SCParameterErrorResponse(
    val parameter: String,
    val description: String,
    val resolutionExamples: List<SCResolutionExample>
)
