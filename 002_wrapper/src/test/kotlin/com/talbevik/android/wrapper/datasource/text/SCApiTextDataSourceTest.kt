/*
 * Checks SCApiTextDataSource against okhttp's MockWebServer: the request a lookup sends (path,
 * query parameters and headers), and how a response becomes SCResult.Success or a SCResult.Failure
 * whose SCError tells the kinds of failure apart. Each test instance starts its own server, and
 * tearDown shuts it down.
 */
package com.talbevik.android.wrapper.datasource.text

import com.talbevik.android.wrapper.datasource.text.request.addressautocomplete.AddressFormatOptions
import com.talbevik.android.wrapper.datasource.text.request.addressautocomplete.AutocompleteOptions
import com.talbevik.android.wrapper.datasource.text.result.SCResult
import com.talbevik.android.wrapper.datasource.text.result.error.SCError
import com.talbevik.android.wrapper.datasource.text.result.error.SCResolutionExample
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.ServerSocket

class SCApiTextDataSourceTest {

    private val server = MockWebServer().apply { start() }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Headers given at creation are sent with every request, and the server's URL plus "/v1/"
     * serves as the API root.
     */
    private fun dataSource() =
        SCApiTextDataSource.create(server.url("/v1/").toString(), "test-key", mapOf("X-App" to "demo"))

    @Test
    fun lookupSendsTextContainerIndexOptionsAndHeadersAndParsesAddresses() {
        // One queued response: a JSON array that holds one address with a populated record.
        server.enqueue(MockResponse().setBody(
            """[{"primary":{"text":"1 Mill Lane","highlights":[0,3]},"secondary":{"text":"Brackwater","highlights":[]},
               "type":"address","countryCode":"gb","record":{"what3words":{"text":"///oak.lamp.river","highlights":[]}},
               "geometry":{"centre":{"lat":50.1,"lon":-1.2,"type":"rooftop"}},
               "populatedRecord":{"lines":["","1 Mill Lane","BR1 2AA"],"licenses":["demo"],"label":"1 Mill Lane"}}]"""))

        // The options, container, populate index, line formats and per-call headers all travel in
        // this one request.
        val result = dataSource().addressAutocomplete(
            text = "1 mill",
            options = AutocompleteOptions(countries = listOf("gb", "ie"), maxResults = 5).bias(50.1, -1.2).addParam("extra", "x"),
            container = "c-br1",
            populateIndex = 0,
            addressFormatOptions = AddressFormatOptions.createGbStandard(),
            additionalHeaders = mapOf("X-Call" to "one")
        )

        // takeRequest returns the request that the lookup made.
        val request = server.takeRequest()
        val url = request.requestUrl!!
        // The path joins the base "/v1/" with "swiftlookup/".
        assertEquals("/v1/swiftlookup/", url.encodedPath)
        assertEquals("1 mill", url.queryParameter("text"))
        assertEquals("c-br1", url.queryParameter("container"))
        assertEquals("0", url.queryParameter("populateIndex"))
        assertEquals("gb,ie", url.queryParameter("countries"))
        assertEquals("5", url.queryParameter("maxResults"))
        assertEquals("50.1,-1.2", url.queryParameter("biasTowards"))
        assertEquals("x", url.queryParameter("extra"))
        // The line formats from createGbStandard are flattened into the query, from lineFormat0
        // through lineFormat7.
        assertEquals("Company", url.queryParameter("lineFormat0"))
        assertEquals("what3words", url.queryParameter("lineFormat7"))
        // The API key travels in a "key" header, next to the creation-time and per-call headers.
        assertEquals("test-key", request.getHeader("key"))
        assertEquals("demo", request.getHeader("X-App"))
        assertEquals("one", request.getHeader("X-Call"))
        // Only the prefix is checked, so anything after the wrapper name and version passes.
        assertTrue(request.getHeader("X-SC-Wrapper")!!.startsWith("talbevik-Android/1.0.1"))

        val address = (result as SCResult.Success).data.single()
        assertEquals("1 Mill Lane", address.primary.text)
        assertEquals(listOf(0, 3), address.primary.highlights)
        assertEquals("///oak.lamp.river", address.record?.what3words?.text)
        assertEquals(listOf("", "1 Mill Lane", "BR1 2AA"), address.populatedRecord?.lines)
        // A delta of 0.0 asks for the exact parsed value.
        assertEquals(-1.2, address.geometry!!.centre.lon, 0.0)
    }

    @Test
    fun failuresAreReportedByKind() {
        // Responses are served in queue order: first a 401 with an error body, then a 404 without
        // one.
        server.enqueue(MockResponse().setResponseCode(401).setBody(
            """{"parameter":"key","description":"Invalid key","resolutionExamples":[{"value":"abc","description":"Your key"}]}"""))
        server.enqueue(MockResponse().setResponseCode(404))

        val apiError = (dataSource().addressAutocomplete("a") as SCResult.Failure).error
        // The error body is parsed into an ApiError together with its resolution examples.
        assertEquals(SCError.ApiError("key", "Invalid key", listOf(SCResolutionExample("abc", "Your key"))), apiError)

        val unknown = (dataSource().addressAutocomplete("a") as SCResult.Failure).error
        // A failing status without an error body becomes an UnknownError whose message holds the
        // status code.
        assertTrue(unknown.toString(), unknown is SCError.UnknownError && unknown.message!!.contains("404"))

        // use closes the socket at once, which leaves a port with nothing listening, so the
        // connection is refused and reported as a ConnectionError.
        val closedPort = ServerSocket(0).use { it.localPort }
        val offline = SCApiTextDataSource.create("http://127.0.0.1:$closedPort/v1/", "k").addressAutocomplete("a")
        assertTrue((offline as SCResult.Failure).error is SCError.ConnectionError)
    }
}
