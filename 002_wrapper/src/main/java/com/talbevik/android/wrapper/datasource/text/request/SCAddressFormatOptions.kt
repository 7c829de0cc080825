package com.talbevik.android.wrapper.datasource.text.request

/**
 * Container for options (lines) to be used when formatting an address.
 *
 * @param _addressLines A map of line options corresponding to the position of the line. Unless
 * otherwise added this defaults to an empty map of options.
 * @param populateLineCount Optional number of lines to populate, sent as the populateLineCount query value.
 */
data class SCAddressFormatOptions(
    private val _addressLines: Map<Int, String> = mutableMapOf(),
    val populateLineCount: Int? = null) {

    /**
     * Provides a copy of this [SCAddressFormatOptions] containing an additional formatting string to
     * be used for the address line indicated.
     *
     * @param lineNumber The line the format is being added for.
     * @param format    The format string to use to create the formatted output.
     * @return A copy of this [SCAddressFormatOptions] with the additional formatting string applied.
     */
    fun line(lineNumber: Int, format: String): SCAddressFormatOptions =
        copy(_addressLines = _addressLines.toMutableMap().apply { put(lineNumber, format) })

    /**
     * Provides a copy of this [SCAddressFormatOptions] containing an additional formatting string to
     * be used for the address line indicated.
     *
     * @param lineNumber The line the format is being added for.
     * @param pieces    Vararg of format pieces to use, joined with ", ".
     * @return A copy of this [SCAddressFormatOptions] with the additional formatting string applied.
     */
    fun line(lineNumber: Int, vararg pieces: String): SCAddressFormatOptions =
        line(lineNumber, pieces.joinToString(", "))

    /**
     * Creates a map which can be used to pass these options with a request.
     *
     * @return A map which can be used to pass these options with a request.
     */
    internal fun toQueryMap(): Map<String, String> =
        mutableMapOf<String, String>().also { queryMap ->
            _addressLines.forEach { (lineNumber: Int, format: String) ->
                queryMap["lineFormat$lineNumber"] = format
            }
            // populateLineCount is added only when it is non-null. For example, line(0, "Company")
            // with populateLineCount = 3 gives {lineFormat0=Company, populateLineCount=3}. Line
            // numbers go into the key exactly as given, with no range check.
            populateLineCount?.let { populateLineCount ->
                queryMap["populateLineCount"] = populateLineCount.toString()
            }
        }

    /**
     * Each line() call copies the map and returns a new instance, so the receiver is never
     * changed. Calling line() again with the same number replaces that line's format. Here the
     * chain yields lineFormat0 to lineFormat7.
     */
    companion object {
        /**
         * Creates a new [SCAddressFormatOptions] in the GB standard format.
         *
         * @return The standard GB format options.
         */
        fun createGbStandard(): SCAddressFormatOptions = SCAddressFormatOptions()
            .line(0, "Company")
            .line(1, "SubBuilding, BuildingName")
            .line(2, "BuildingNumber SecondaryRoad, Road, PoBox")
            .line(3, "TertiaryLocality, SecondaryLocality")
            .line(4, "PrimaryLocality")
            .line(5, "POSTCODE")
            .line(6, "PrimaryCountry")
            .line(7, "what3words")
    }
}
