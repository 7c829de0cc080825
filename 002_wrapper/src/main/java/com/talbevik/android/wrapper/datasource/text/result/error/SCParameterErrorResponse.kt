package com.talbevik.android.wrapper.datasource.text.result.error

/**
 * Describes an error with a particular parameter and offers resolution examples.
 */
data class SCParameterErrorResponse(
    val parameter: String,
    val description: String,
    val resolutionExamples: List<SCResolutionExample>
) {
    /**
     * Examples print through SCResolutionExample.toString, so changing that format changes this
     * output.
     */
    override fun toString(): String {
        return "SCParameterErrorResponse(parameter='$parameter', description='$description', resolutionExamples=$resolutionExamples)"
    }
}
