/*
 * Checks how AutocompleteOptions and AddressFormatOptions become the query parameters of a lookup.
 */
package com.talbevik.android.wrapper.datasource.text

import com.talbevik.android.wrapper.datasource.text.request.addressautocomplete.AddressFormatOptions
import com.talbevik.android.wrapper.datasource.text.request.addressautocomplete.AddressPiece
import com.talbevik.android.wrapper.datasource.text.request.addressautocomplete.AutocompleteOptions
import org.junit.Assert.assertEquals
import org.junit.Test

class QueryMapTest {

    @Test
    fun autocompleteOptionsSendOnlySetValuesAndAddedParamsWin() {
        // With nothing set, no parameter is sent.
        assertEquals(emptyMap<String, String>(), AutocompleteOptions().toQueryMap())
        // addParam comes after maxDistance = 300, so "50" is sent, and of the two "custom" values
        // the later one, "2", is kept; the coordinate bias is sent as "51.5,-0.12".
        val options = AutocompleteOptions(searchFor = listOf("address", "what3words"), pageFrom = 20, maxDistance = 300, emptyQueryMode = true)
            .bias(51.5, -0.12)
            .addParam("maxDistance", "50")
            .addParam("custom", "1")
            .addParam("custom", "2")
        assertEquals(
            mapOf("searchFor" to "address,what3words", "pageFrom" to "20", "maxDistance" to "50",
                "biasTowards" to "51.5,-0.12", "emptyQueryMode" to "true", "custom" to "2"),
            options.toQueryMap()
        )
        // Biasing with a string replaces the coordinate bias, and the string is sent as given.
        assertEquals("///a.b.c", options.bias("///a.b.c").toQueryMap()["biasTowards"])
    }

    @Test
    fun addressFormatOptionsBuildLineFormats() {
        val gb = AddressFormatOptions.createGbStandard().toQueryMap()
        // The GB standard sets lineFormat0 through lineFormat7 and no other key.
        assertEquals((0..7).map { "lineFormat$it" }.toSet(), gb.keys)
        assertEquals("TertiaryLocality, SecondaryLocality", gb["lineFormat3"])
        assertEquals("POSTCODE", gb["lineFormat5"])

        // The second line(0, …) replaces the first, ROAD is sent as "Road", and populateLineCount
        // appears in the map because it is set here.
        val custom = AddressFormatOptions(populateLineCount = 2)
            .line(0, AddressPiece.BUILDING_NUMBER, AddressPiece.ROAD)
            .line(0, AddressPiece.ROAD)
            .line(1, AddressPiece.POSTCODE)
        assertEquals(mapOf("lineFormat0" to "Road", "lineFormat1" to "POSTCODE", "populateLineCount" to "2"), custom.toQueryMap())
    }
}
