package com.talbevik.android.wrapper.datasource.text.result.error

/**
 * Represents an example of how to resolve an error.
 */
data class SCResolutionExample(
    val value: String,
    val description: String
) {
    /**
     * This format also appears inside ApiError and SCParameterErrorResponse strings.
     */
    override fun toString(): String {
        return "SCResolutionExample(value='$value', description='$description')"
    }
}
