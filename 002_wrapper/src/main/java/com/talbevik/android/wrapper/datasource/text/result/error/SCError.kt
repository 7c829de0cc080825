package com.talbevik.android.wrapper.datasource.text.result.error

/**
 * Sealed class represent different kind of error we might receive.
 *
 */
sealed class SCError {

    /**
     * Error reported by the API, optionally tied to a parameter and with resolution examples.
     */
    data class ApiError(
        val parameter: String? = null,
        val description: String,
        val resolutionExamples: List<SCResolutionExample> = emptyList()
    ) : SCError() {
        override fun toString(): String {
            val parameterStr =
                if (parameter != null) "Parameter: $parameter, " else ""
            // Examples are joined with "; ", each through its own toString.
            val examplesStr =
                if (resolutionExamples.isNotEmpty()) ", Examples: ${resolutionExamples.joinToString("; ")}" else ""
            // Parameter "q" and description "bad" give "ApiError[Parameter: q, bad]".
            return "ApiError[${parameterStr}${description}${examplesStr}]"
        }
    }

    /**
     * Connection error with an optional cause.
     */
    data class ConnectionError(
        val cause: Throwable? = null,
        val message: String
    ) : SCError() {
        override fun toString(): String {
            // Only the cause's message is shown; a missing cause or a null cause message gives the
            // fallback.
            val detail = cause?.message ?: "No cause specified"
            return "ConnectionError[$detail]"
        }
    }

    /**
     * Error of unknown kind, with an optional cause and message.
     */
    data class UnknownError(
        val cause: Throwable? = null,
        val message: String? = null
    ) : SCError() {
        override fun toString(): String {
            // A non-null cause message wins over message; the fallback text appears only when both
            // are null.
            val detail = cause?.message ?: message ?: "No cause or message specified"
            return "UnknownError[$detail]"
        }
    }
}
