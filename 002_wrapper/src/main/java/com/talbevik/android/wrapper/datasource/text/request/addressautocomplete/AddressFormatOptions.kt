package com.talbevik.android.wrapper.datasource.text.request.addressautocomplete

import com.talbevik.android.wrapper.datasource.text.request.addressautocomplete.AddressPiece.ADDRESS_LINE1
import com.talbevik.android.wrapper.datasource.text.request.addressautocomplete.AddressPiece.ADDRESS_LINE2
import com.talbevik.android.wrapper.datasource.text.request.addressautocomplete.AddressPiece.COMPANY
import com.talbevik.android.wrapper.datasource.text.request.addressautocomplete.AddressPiece.COUNTRY
import com.talbevik.android.wrapper.datasource.text.request.addressautocomplete.AddressPiece.POSTCODE
import com.talbevik.android.wrapper.datasource.text.request.addressautocomplete.AddressPiece.PRIMARY_LOCALITY
import com.talbevik.android.wrapper.datasource.text.request.addressautocomplete.AddressPiece.SECONDARY_LOCALITY
import com.talbevik.android.wrapper.datasource.text.request.addressautocomplete.AddressPiece.TERTIARY_LOCALITY
import com.talbevik.android.wrapper.datasource.text.request.addressautocomplete.AddressPiece.WHAT3WORDS

/**
 * Holds addressAutocomplete addressFormatOptions object state, and converts this to a map for query data.
 * Use the companion static methods such as [createGbStandard] to obtain a popular pre-defined instance
 * or the fluent [line] method to create your own.
 */
data class AddressFormatOptions(
    private val _addressLines: Map<Int, String> = mutableMapOf(),
    val populateLineCount: Int? = null
) {

    companion object {

        /**
         * Returns the standard Great Britain address style:
         *     line 0: Company
         *     line 1: AddressLine1
         *     line 2: AddressLine2
         *     line 3: TertiaryLocality, SecondaryLocality
         *     line 4: PrimaryLocality
         *     line 5: POSTCODE
         *     line 6: PrimaryCountry
         *     line 7: what3words
         */
        fun createGbStandard() = AddressFormatOptions()
            .line(0, COMPANY)
            .line(1, ADDRESS_LINE1)
            .line(2, ADDRESS_LINE2)
            .line(3, "$TERTIARY_LOCALITY, $SECONDARY_LOCALITY")
            .line(4, PRIMARY_LOCALITY)
            .line(5, POSTCODE)
            .line(6, COUNTRY)
            .line(7, WHAT3WORDS)

    }

    /**
     * @param lineNumber the line number (i.e. 0 to populate field1)
     * @param format the output address format for this line (i.e. AddressLine1, AddressLine2, Postcode, PrimaryLocality etc..)
     */
    fun line(lineNumber: Int, format: String): AddressFormatOptions =
        copy(_addressLines = _addressLines.toMutableMap().apply { this[lineNumber] = format })

    /**
     * @param lineNumber the line number (i.e. 0 to populate field1)
     * @param pieces the output address format for this line (i.e. AddressLine1, AddressLine2, Postcode, PrimaryLocality etc..)
     */
    fun line(lineNumber: Int, vararg pieces: String): AddressFormatOptions =
        line(lineNumber, pieces.joinToString(", "))

    internal fun toQueryMap(): Map<String, String> {
        val map = mutableMapOf<String, String>()
        // Each line number is a distinct map key, so iteration order does not affect the result.
        // If line() set a number twice, only the last format remains.
        _addressLines.forEach { (lineNumber, format) ->
            map["lineFormat$lineNumber"] = format
        }
        // This key is added only when a count is set. For example, 8 becomes "8".
        populateLineCount?.let { map["populateLineCount"] = it.toString() }
        return map
    }
}
