// Stand-in for the address web API (GET <base>/swiftlookup/) that the wrapper calls, written from
// the wrapper's and the component's requests. It answers from its own made-up data
// (addresses.json) and the request: text search, postcode containers, what3words-style
// references, filters, bias, paging and populated records. Start: --port N --key K [--host H],
// or ADDRESS_API_PORT, ADDRESS_API_KEY and ADDRESS_API_HOST.
package com.talbevik.stubs.api

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

private const val TYPE_ADDRESS = "address"
private const val TYPE_POSTCODE = "place.area.postcode"
private const val TYPE_W3W = "what3words"
private const val DEFAULT_MAX_RESULTS = 10

/** The address pieces that line formats name, longest first so that "SecondaryRoad" wins over "Road". */
private val PIECE = Regex(
    listOf("AddressLine1", "AddressLine2", "Company", "SubBuilding", "BuildingName", "BuildingNumber",
        "SecondaryRoad", "Road", "PoBox", "PrimaryLocality", "SecondaryLocality", "TertiaryLocality",
        "POSTCODE", "PrimaryCountry", "what3words").sortedByDescending { it.length }.joinToString("|")
)

private val moshi = Moshi.Builder().build()
private val json = moshi.adapter(Any::class.java)

private class BadParameter(val name: String, val description: String, val example: String) : Exception()

private class Point(val lat: Double, val lon: Double) {
    /** Great-circle distance in metres. */
    fun distanceTo(other: Point): Double {
        val rad = Math.PI / 180
        val a = sin((other.lat - lat) * rad / 2).pow(2) +
            cos(lat * rad) * cos(other.lat * rad) * sin((other.lon - lon) * rad / 2).pow(2)
        return 2 * 6_371_000 * asin(sqrt(a))
    }
}

private class Place(val pieces: Map<String, String>, val countryCode: String, val point: Point) {
    val premise = listOf(pieces["SubBuilding"], pieces["BuildingName"], "${pieces["BuildingNumber"]} ${pieces["Road"]}".trim())
        .filterNot { it.isNullOrEmpty() }.map { it!! }
    val primary = (listOfNotNull(pieces["Company"]?.takeIf { it.isNotEmpty() }) + premise).joinToString(", ")
    val secondary = listOf("SecondaryLocality", "PrimaryLocality", "POSTCODE").mapNotNull { pieces[it]?.takeIf(String::isNotEmpty) }
        .joinToString(", ")
    val postcode = pieces.getValue("POSTCODE")

    fun piecesWith(what3words: String?) = pieces + mapOf(
        "AddressLine1" to premise.firstOrNull().orEmpty(),
        "AddressLine2" to premise.drop(1).joinToString(", "),
        "what3words" to what3words.orEmpty()
    )
}

private class Reference(val words: String, val point: Point) {
    val text = "///$words"
}

/** One result row, before paging; [pieces] fill the populated record's lines. */
private class Item(
    val primary: String,
    val secondary: String,
    val type: String,
    val countryCode: String,
    val point: Point,
    val pieces: Map<String, String>,
    val container: String? = null,
    val what3words: String? = null,
    val highlightWords: List<String> = emptyList(),
)

class AddressApi(private val key: String, data: Map<*, *> = loadData()) {
    private val places = (data["addresses"] as List<*>).map { row ->
        row as Map<*, *>
        Place(
            row.filterKeys { it != "lat" && it != "lon" && it != "countryCode" }.map { (k, v) -> "$k" to "$v" }.toMap(),
            row["countryCode"] as String,
            Point(row["lat"] as Double, row["lon"] as Double)
        )
    }
    private val references = (data["what3words"] as List<*>).map { row ->
        row as Map<*, *>
        Reference(row["words"] as String, Point(row["lat"] as Double, row["lon"] as Double))
    }
    private val postcodes = places.groupBy { it.postcode }

    fun handle(exchange: HttpExchange) {
        val (status, body) = try {
            if (exchange.requestHeaders.getFirst("key") != key) {
                401 to error("key", "The API key is missing or not valid.", "your-api-key", "Send your API key in the 'key' header.")
            } else {
                200 to search(query(exchange.requestURI.rawQuery))
            }
        } catch (e: BadParameter) {
            400 to error(e.name, e.description, e.example, "A valid value for ${e.name}.")
        }
        val bytes = json.toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun error(parameter: String, description: String, value: String, example: String) = mapOf(
        "parameter" to parameter,
        "description" to description,
        "resolutionExamples" to listOf(mapOf("value" to value, "description" to example))
    )

    private fun query(raw: String?): Map<String, String> = raw.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
        val (name, value) = (it.split("=", limit = 2) + "").take(2).map { part -> URLDecoder.decode(part, Charsets.UTF_8) }
        name to value
    }

    private fun Map<String, String>.int(name: String): Int? =
        this[name]?.let { it.toIntOrNull() ?: throw BadParameter(name, "$name must be a whole number.", "10") }

    private fun bias(value: String?): Point? {
        if (value.isNullOrEmpty()) return null
        val numbers = value.split(",").mapNotNull { it.trim().toDoubleOrNull() }
        if (numbers.size == 2 && value.count { it == ',' } == 1) return Point(numbers[0], numbers[1])
        return findReference(value.removePrefix("///"))?.point
            ?: throw BadParameter("biasTowards", "biasTowards must be 'latitude,longitude' or a known what3words address.", "52.1,-1.3")
    }

    private fun findReference(words: String) = references.firstOrNull { it.words.equals(words, ignoreCase = true) }

    private fun search(q: Map<String, String>): List<Map<String, Any?>> {
        val text = q["text"].orEmpty().trim()
        val words = text.lowercase().split(Regex("[\\s,]+")).filter { it.isNotEmpty() }
        val maxResults = q.int("maxResults") ?: DEFAULT_MAX_RESULTS
        val pageFrom = q.int("pageFrom") ?: 0
        val populateIndex = q.int("populateIndex")
        val maxDistance = q.int("maxDistance")
        val lineCount = q.int("populateLineCount")
        val biasPoint = bias(q["biasTowards"])
        val searchFor = q["searchFor"]?.lowercase()?.split(",")?.map { it.trim() }?.toSet()
        val countries = q["countries"]?.lowercase()?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }?.toSet()

        val container = q["container"]
        val found: List<Item> = when {
            container != null -> places.filter { containerId(it.postcode) == container && matches(it, words) }
                .map { addressItem(it, words) }
            text.startsWith("///") -> what3wordsItems(text.removePrefix("///"), biasPoint)
            text.isEmpty() -> if (q["emptyQueryMode"] == "true") postcodes.keys.map { containerItem(it, "") } else emptyList()
            else -> {
                val compact = text.replace(" ", "").lowercase()
                val matchingPostcodes = postcodes.keys.filter { compact.length >= 2 && it.replace(" ", "").lowercase().startsWith(compact) }
                if (matchingPostcodes.isNotEmpty()) matchingPostcodes.map { containerItem(it, text) }
                else places.filter { matches(it, words) }.map { addressItem(it, words) }
            }
        }

        val results = found
            .filter { searchFor == null || (if (it.type == TYPE_W3W) TYPE_W3W else TYPE_ADDRESS) in searchFor }
            .filter { countries == null || it.countryCode in countries }
            .filter { biasPoint == null || maxDistance == null || biasPoint.distanceTo(it.point) <= maxDistance }
            .let { items -> if (biasPoint == null) items else items.sortedBy { biasPoint.distanceTo(it.point) } }
            .drop(pageFrom)
            .take(maxResults)

        val formats = q.keys.mapNotNull { Regex("lineFormat(\\d+)").matchEntire(it)?.groupValues?.get(1)?.toInt() }
        return results.mapIndexed { index, item ->
            toJson(item, if (index == populateIndex) populate(item, q, formats, lineCount) else null)
        }
    }

    private fun containerId(postcode: String) = "postcode:$postcode"

    /** Every query word must start a word of the address (case-insensitive). */
    private fun matches(place: Place, words: List<String>): Boolean {
        val tokens = "${place.primary} ${place.secondary}".lowercase().split(Regex("[^a-z0-9]+"))
        return words.all { word -> tokens.any { it.startsWith(word) } }
    }

    private fun addressItem(place: Place, words: List<String>, what3words: String? = null) =
        Item(place.primary, place.secondary, TYPE_ADDRESS, place.countryCode, place.point, place.piecesWith(what3words),
            highlightWords = words)

    private fun containerItem(postcode: String, typed: String): Item {
        val inside = postcodes.getValue(postcode)
        val roads = inside.map { it.pieces["Road"] }.distinct().joinToString(", ")
        val centre = Point(inside.map { it.point.lat }.average(), inside.map { it.point.lon }.average())
        return Item(
            postcode, "$roads, ${inside[0].pieces["PrimaryLocality"]} - ${inside.size} addresses", TYPE_POSTCODE,
            inside[0].countryCode, centre, inside[0].pieces.filterKeys { it in setOf("PrimaryLocality", "POSTCODE", "PrimaryCountry") },
            container = containerId(postcode), highlightWords = typed.lowercase().split(" ").filter { it.isNotEmpty() }
        )
    }

    private fun nearest(point: Point) = places.sortedBy { point.distanceTo(it.point) }

    /**
     * A partial reference lists the references it starts; an exact one lists it beside each address nearest
     * to it, and, when the request is also biased to it, the nearest addresses themselves.
     */
    private fun what3wordsItems(typed: String, biasPoint: Point?): List<Item> {
        val exact = findReference(typed)
        fun referenceItem(reference: Reference, place: Place) = Item(
            reference.text, place.primary + ", " + place.secondary, TYPE_W3W, place.countryCode, reference.point,
            place.piecesWith(reference.text), what3words = reference.text, highlightWords = listOf("///${typed.lowercase()}")
        )
        return when {
            exact != null && biasPoint != null && biasPoint.distanceTo(exact.point) < 1.0 ->
                nearest(exact.point).map { addressItem(it, emptyList()) }
            exact != null -> nearest(exact.point).map { referenceItem(exact, it) }
            else -> references.filter { it.words.startsWith(typed, ignoreCase = true) }
                .map { referenceItem(it, nearest(it.point).first()) }
        }
    }

    /** Start and inclusive end of each query word where it starts a word of [text]. */
    private fun highlights(text: String, words: List<String>): List<Int> {
        val lower = text.lowercase()
        return words.mapNotNull { word ->
            Regex("(?<![a-z0-9])" + Regex.escape(word)).find(lower)?.let { listOf(it.range.first, it.range.last) }
        }.sortedBy { it[0] }.flatten()
    }

    private fun populate(item: Item, q: Map<String, String>, formats: List<Int>, lineCount: Int?): Map<String, Any> {
        val lines = if (formats.isEmpty()) emptyList() else (0..formats.max()).map { fill(q["lineFormat$it"].orEmpty(), item.pieces) }
        return mapOf(
            "lines" to (if (lineCount != null) lines.take(lineCount) else lines),
            "licenses" to listOf("Made-up data of the address API stand-in"),
            "label" to "${item.primary}, ${item.secondary}"
        )
    }

    /** Fills the pieces a format names; an empty piece is dropped with the separator that follows it. */
    private fun fill(format: String, pieces: Map<String, String>): String {
        val found = PIECE.findAll(format).toList()
        val line = StringBuilder()
        var separator = ""
        found.forEachIndexed { i, match ->
            val value = pieces[match.value].orEmpty()
            if (value.isNotEmpty()) {
                if (line.isNotEmpty()) line.append(separator)
                line.append(value)
                separator = format.substring(match.range.last + 1, found.getOrNull(i + 1)?.range?.first ?: format.length)
            }
        }
        return line.toString()
    }

    private fun toJson(item: Item, populated: Map<String, Any>?): Map<String, Any?> = mapOf(
        "primary" to mapOf("text" to item.primary, "highlights" to highlights(item.primary, item.highlightWords)),
        "secondary" to mapOf("text" to item.secondary, "highlights" to highlights(item.secondary, item.highlightWords)),
        "type" to item.type,
        "isContainer" to (item.container != null),
        "countryCode" to item.countryCode,
        "container" to item.container,
        "record" to item.what3words?.let { mapOf("what3words" to mapOf("text" to it, "highlights" to emptyList<Int>())) },
        "geometry" to mapOf("centre" to mapOf("lat" to item.point.lat, "lon" to item.point.lon,
            "type" to if (item.container != null) "centroid" else "point")),
        "populatedRecord" to populated
    )

    companion object {
        fun loadData(): Map<*, *> = AddressApi::class.java.getResourceAsStream("/addresses.json")!!
            .bufferedReader().use { moshi.adapter(Map::class.java).fromJson(it.readText())!! }
    }
}

/** Starts the server on [host]:[port] (0 picks a free port) and returns it; any base URL on it reaches the API. */
fun startAddressApi(port: Int, key: String, host: String = "127.0.0.1"): HttpServer {
    val api = AddressApi(key)
    return HttpServer.create(InetSocketAddress(host, port), 0).apply {
        createContext("/") { exchange ->
            exchange.use { if (it.requestURI.path.endsWith("/swiftlookup/")) api.handle(it) else it.sendResponseHeaders(404, -1) }
        }
        start()
    }
}

fun main(args: Array<String>) {
    fun setting(flag: String, env: String) = args.toList().zipWithNext().firstOrNull { it.first == flag }?.second ?: System.getenv(env)
    val host = setting("--host", "ADDRESS_API_HOST") ?: "127.0.0.1"
    val port = setting("--port", "ADDRESS_API_PORT")?.toInt() ?: 8088
    val key = setting("--key", "ADDRESS_API_KEY") ?: error("Give the key with --key or ADDRESS_API_KEY")
    val server = startAddressApi(port, key, host)
    println("Address API stand-in on http://$host:${server.address.port}/v1/")
}
