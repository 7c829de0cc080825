/*
 * Drives the address autocomplete sheet and its SCAutoCompleteManager under Robolectric, against a
 * local HTTP server from startAddressApi that is reached through a real SCApiTextDataSource. The
 * first group of tests works through Compose: show sets the content and opens the manager, type
 * sends text to the search field, and clicks, swipes and scrolls act on tagged nodes. The second
 * group calls the manager's methods directly. The manager's callbacks append to lists and a
 * counter held by the test instance, and failures in its coroutines land in crashes. Assertions
 * come only after polling, and every poll idles the main looper so that queued UI work runs before
 * any state is read. JUnit builds a fresh instance for each test, so each test has its own server,
 * lists and scope, and the server stops after each one.
 */
package com.talbevik.android.components.ui

import android.content.Context
import android.os.Looper
import android.view.accessibility.AccessibilityManager
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.test.runComposeUiTest
import com.talbevik.android.components.ui.composables.CombinedAddressText
import com.talbevik.android.components.ui.model.SCAutoCompleteOptions
import com.talbevik.android.wrapper.datasource.text.SCApiTextDataSource
import com.talbevik.android.wrapper.datasource.text.result.dto.addressautocomplete.Address
import com.talbevik.android.wrapper.datasource.text.result.error.SCError
import com.talbevik.stubs.api.startAddressApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.job
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The same key starts the server and is the data source's default; with any other key the server
 * answers 401 and names the "key" parameter.
 */
private const val KEY = "test-key"
/**
 * Prefix of each suggestion row's test tag, followed by the row's zero-based index, so ROW + "7"
 * is the eighth row.
 */
private const val ROW = "sc_autocomplete_suggestion_item_"

/** The jobs of the component, through SCAutoComplete(manager), the real data source and the API stand-in. */
@RunWith(RobolectricTestRunner::class)
@OptIn(ExperimentalTestApi::class)
class SCAutoCompleteTest {
    /**
     * Port 0 lets the system pick a free port, which is read back from server.address.port when
     * the data source URL is built.
     */
    private val server = startAddressApi(0, KEY)
    /**
     * Copy-on-write lists, so appends from the callbacks and reads from the polling loops can come
     * from different threads.
     */
    private val selected = CopyOnWriteArrayList<Address>()
    private val errors = CopyOnWriteArrayList<SCError>()
    private var manualEntries = 0
    /**
     * Collects exceptions thrown in the scope's coroutines, which would otherwise go unseen; one
     * test asserts that it stays empty.
     */
    private val crashes = CopyOnWriteArrayList<Throwable>()
    /**
     * Dispatchers.IO keeps the manager's coroutines off the test thread, and the handler feeds
     * crashes.
     */
    private val scope = CoroutineScope(Dispatchers.IO + CoroutineExceptionHandler { _, e -> crashes += e })

    /**
     * stop(0) closes the server at once, without waiting for open exchanges.
     */
    @After
    fun stopServer() = server.stop(0)

    /**
     * The base URL ends in "/v1/", and the server routes any path ending in "/swiftlookup/" to the
     * API, so the data source's lookups reach it.
     */
    private fun manager(options: SCAutoCompleteOptions = SCAutoCompleteOptions(), key: String = KEY) = SCAutoCompleteManager(
        dataSource = SCApiTextDataSource.create("http://127.0.0.1:${server.address.port}/v1/", key),
        options = options,
        onAddressSelected = { selected += it },
        onError = { errors += it },
        onEnterAddressManually = { manualEntries++ },
        coroutineScope = scope
    )

    /**
     * The sheet defaults to a plain SCAutoComplete; one test passes its own lambda to override
     * strings, and LocalContext is set to the Robolectric application.
     */
    private fun ComposeUiTest.show(manager: SCAutoCompleteManager, sheet: @Composable () -> Unit = { SCAutoComplete(manager) }) {
        setContent {
            MaterialTheme {
                CompositionLocalProvider(LocalContext provides RuntimeEnvironment.getApplication(), content = sheet)
            }
        }
        manager.show()
    }

    /** Waits for the manager's work, whose UI half runs on Android's main looper. */
    private fun ComposeUiTest.await(condition: () -> Boolean) = waitUntil(timeoutMillis = 10_000) {
        // Robolectric keeps main-looper tasks queued until the looper is idled, so without this
        // the condition would never see the manager's UI updates.
        shadowOf(Looper.getMainLooper()).idle()
        condition()
    }

    /**
     * Matches every node whose test tag starts with ROW (a node with no tag gives null and fails
     * the match) and reads each node's first content description, such as "1 Mill Lane, , 1 of
     * 12".
     */
    private fun ComposeUiTest.rows(): List<String> =
        onAllNodes(SemanticsMatcher("row") { it.config.getOrElseNullable(SemanticsProperties.TestTag) { null }?.startsWith(ROW) == true })
            .fetchSemanticsNodes().map { it.config[SemanticsProperties.ContentDescription].first() }

    /**
     * Reads the rows again after the wait instead of returning the list the condition saw.
     */
    private fun ComposeUiTest.awaitRows(condition: (List<String>) -> Boolean): List<String> {
        await { condition(rows()) }
        return rows()
    }

    /**
     * performTextInput inserts at the cursor, so a second call appends: "harbour" and then " view"
     * leave "harbour view".
     */
    private fun ComposeUiTest.type(text: String) = onNode(hasSetTextAction()).performTextInput(text)

    /**
     * Empty-query mode lists the four postcode containers with nothing typed; swiping the sheet
     * down and calling dismiss each close it and restore the default state.
     */
    @Test
    fun showListsContainersInEmptyQueryModeAndASwipeOrDismissResets() = runComposeUiTest {
        val manager = manager(SCAutoCompleteOptions(emptyQueryMode = true))
        show(manager)
        val rows = awaitRows { it.isNotEmpty() }
        // substringBefore(",") keeps the first field of each description, which is the postcode.
        assertEquals(listOf("BW1 1AA", "BW1 1AB", "BW2 4QT", "BW2 4QU"), rows.map { it.substringBefore(",") })
        onNodeWithTag("sc_autocomplete_bottom_sheet").performTouchInput { swipeDown() }
        // The sheet counts as closed once no node carries its tag.
        await { onAllNodes(hasTestTag("sc_autocomplete_bottom_sheet")).fetchSemanticsNodes().isEmpty() }
        assertEquals(SCAutoCompleteManager.SCAutoCompleteState(), manager.state.value)
        // Showing the sheet again after the reset loads the same four containers.
        manager.show()
        awaitRows { it.size == 4 }
        manager.dismiss()
        await { onAllNodes(hasTestTag("sc_autocomplete_bottom_sheet")).fetchSemanticsNodes().isEmpty() }
        assertEquals(SCAutoCompleteManager.SCAutoCompleteState(), manager.state.value)
    }

    /**
     * "mill 3" matches a single address; its description joins the primary text, the secondary
     * text and the position "1 of 1".
     */
    @Test
    fun typingListsSuggestionsAndClearEmptiesTheField() = runComposeUiTest {
        val manager = manager()
        show(manager)
        type("mill 3")
        assertEquals(listOf("Brackwater Bakery Ltd, 3 Mill Lane, Brackwater, BW1 1AA, 1 of 1"), awaitRows { it.isNotEmpty() })
        onNodeWithTag("sc_autocomplete_clear_button").performClick()
        // Clearing the field empties both the query and the list.
        await { rows().isEmpty() && manager.state.value.query.isEmpty() }
        // A well-formed reference that matches nothing ends in the not-found state, and the search
        // hint text is still shown.
        type("///nothing.here")
        await { manager.state.value.shouldShowAddressNotFound }
        onNodeWithText("Search for an address or ///what3words").assertExists()
    }

    /**
     * "bw1 1aa" matches exactly one postcode, so its 12 addresses are listed at once with the
     * postcode as the header.
     */
    @Test
    fun aSoloPostcodeListsItsAddressesUnderItsHeader() = runComposeUiTest {
        val manager = manager()
        show(manager)
        type("bw1 1aa")
        val rows = awaitRows { it.isNotEmpty() }
        assertEquals(12, manager.state.value.suggestions.size)
        // The secondary text of this address is empty, which leaves the empty field between the
        // commas.
        assertEquals("1 Mill Lane, , 1 of 12", rows[0])
        onNodeWithText("BW1 1AA").assertExists()
    }

    @Test
    fun aContainerListsItsAddressesPageByPageAndBackRestoresTheList() = runComposeUiTest {
        // With maxContainerResults = 5, opening the BW1 1AA container first loads 5 of its 12
        // addresses.
        val manager = manager(SCAutoCompleteOptions(maxContainerResults = 5))
        show(manager)
        type("bw1")
        assertEquals(listOf("BW1 1AA", "BW1 1AB"), awaitRows { it.size == 2 }.map { it.substringBefore(",") })
        onNodeWithTag(ROW + "0").performClick()
        // The first page holds 5; reaching the end of the list loads the next pages.
        await { manager.state.value.suggestions.size == 12 }
        assertEquals("BW1 1AA", manager.state.value.header)
        // Back returns from the container to the two postcodes that "bw1" found.
        onNodeWithTag("sc_autocomplete_back_button").performClick()
        assertEquals(listOf("BW1 1AA", "BW1 1AB"), awaitRows { it.size == 2 }.map { it.substringBefore(",") })
    }

    @Test
    fun tappingAnAddressOnALaterPageHandsOnItsPopulatedRecordAndResets() = runComposeUiTest {
        val manager = manager(SCAutoCompleteOptions(maxContainerResults = 5))
        show(manager)
        type("bw1 1aa")
        await { manager.state.value.suggestions.size == 12 }
        // The eighth row (index 7) may not be composed until the list scrolls to it, so the scroll
        // comes before the click.
        onNodeWithTag("sc_autocomplete_suggestions_list").performScrollToNode(hasTestTag(ROW + "7"))
        onNodeWithTag(ROW + "7").performClick()
        await { selected.isNotEmpty() }
        // The record comes back populated with eight lines in the GB standard order, each empty
        // where the address lacks the pieces that line names.
        assertEquals("8 Mill Lane", selected.single().primary.text)
        assertEquals(listOf("", "8 Mill Lane", "", "", "Brackwater", "BW1 1AA", "United Kingdom", ""),
            selected.single().populatedRecord!!.lines)
        // Selecting an address also resets the manager to its default state.
        assertEquals(SCAutoCompleteManager.SCAutoCompleteState(), manager.state.value)
    }

    /**
     * The exact reference "///oak.lamp.river" lists 5 nearby addresses; "More addresses" switches
     * to an expanded list headed by the reference, and there each row description holds only the
     * premise.
     */
    @Test
    fun aWhat3wordsQueryListsItsMatchesAndMoreAddressesSearchesNearIt() = runComposeUiTest {
        val manager = manager()
        show(manager)
        type("///oak.lamp.river")
        assertEquals("4 Mill Lane, Brackwater, BW1 1AA, , 1 of 5", awaitRows { it.isNotEmpty() }.first())
        onNodeWithText("More addresses").performClick()
        await { manager.state.value.isW3WModeExpanded }
        assertEquals("///oak.lamp.river", manager.state.value.header)
        assertEquals("4 Mill Lane, , 1 of 5", rows().first())
        onNodeWithTag("sc_autocomplete_back_button").assertExists()
    }

    /**
     * "zzzz" matches nothing; the manual-entry button fires onEnterAddressManually once and resets
     * the state.
     */
    @Test
    fun noResultsOffersManualEntry() = runComposeUiTest {
        val manager = manager()
        show(manager)
        type("zzzz")
        await { manager.state.value.shouldShowAddressNotFound }
        onNodeWithTag("sc_autocomplete_enter_manually_button").performClick()
        assertEquals(1, manualEntries)
        assertEquals(SCAutoCompleteManager.SCAutoCompleteState(), manager.state.value)
    }

    @Test
    fun overriddenStringsReachTheSheetAndResultCountsAreAnnounced() = runComposeUiTest {
        val app = RuntimeEnvironment.getApplication()
        val accessibility = shadowOf(app.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager)
        // The shadow records accessibility events only once accessibility is enabled, and those
        // recorded events are how the announcements are read back.
        accessibility.setEnabled(true)
        val manager = manager()
        show(manager) {
            // defaultStrings overrides only the two strings given, and the sheet shows them joined
            // as "Not listed? Add it".
            SCAutoComplete(manager, strings = SCAutoCompleteDefaults.defaultStrings(cantFind = "Not listed? ", enterManually = "Add it"))
        }
        type("bw1")
        awaitRows { it.size == 2 }
        // Appending "zz" makes the query "bw1zz", which finds nothing.
        type("zz")
        await { manager.state.value.shouldShowAddressNotFound }
        onNodeWithText("Not listed? Add it").assertExists()
        val announced = accessibility.sentAccessibilityEvents.map { it.text.joinToString() }
        // Exactly two announcements are expected, in order: the count for the 2 rows, then no
        // results.
        assertEquals(listOf("2 results found", "No results found"), announced)
    }

    /**
     * "harbour" finds nothing under the default options, but once countries is limited to "ie",
     * "harbour view" finds 3 rows.
     */
    @Test
    fun updatedOptionsShapeTheNextRequestAndCleanupStopsTheWork() = runComposeUiTest {
        val manager = manager()
        show(manager)
        type("harbour")
        await { manager.state.value.shouldShowAddressNotFound }
        manager.updateOptions(SCAutoCompleteOptions(countries = listOf("ie")))
        type(" view")
        assertEquals(3, awaitRows { it.size == 3 }.size)
        manager.cleanup()
        type(" 1")
        // After cleanup, appending " 1" changes nothing: 800 ms later the list still holds the 3
        // earlier suggestions.
        Thread.sleep(800)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, manager.state.value.suggestions.size)
    }

    // The rules the jobs rest on, through the manager alone.

    private fun await(condition: () -> Boolean) {
        // Polling for tests that use the manager without a composed sheet: it idles the main
        // looper every 10 ms and fails with "timed out" after 10 seconds.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * "bw1" matches two postcodes, so neither one is opened: both rows stay containers and there
     * is no header.
     */
    @Test
    fun onlyALonePostcodeOpensItsAddresses() {
        val manager = manager().apply { show(); updateQuery("bw1") }
        await { manager.state.value.suggestions.isNotEmpty() }
        assertFalse(manager.state.value.isInAutoContainerMode)
        assertEquals(listOf(true, true), manager.state.value.suggestions.map { it.isContainer })
        assertNull(manager.state.value.header)
    }

    /**
     * "///oak.la" starts three references that do not share one, so the mode stays off; an unknown
     * reference gives no results and also leaves the mode off.
     */
    @Test
    fun what3wordsModeNeedsResultsThatAllShareOneReference() {
        val manager = manager().apply { show(); updateQuery("///oak.la") }
        await { manager.state.value.suggestions.size == 3 }
        assertFalse(manager.state.value.isInW3WMode)
        manager.updateQuery("///none.such.words")
        await { manager.state.value.shouldShowAddressNotFound }
        assertFalse(manager.state.value.isInW3WMode)
    }

    /**
     * "mill lane" matches 5 addresses, and the third of them carries a company, which fills the
     * first populated line.
     */
    @Test
    fun addressDetailsRepeatTheSearchTheListCameFrom() {
        val manager = manager().apply { show(); updateQuery("mill lane") }
        await { manager.state.value.suggestions.size == 5 }
        manager.addressSelected(2)
        await { selected.size == 1 }
        assertEquals("Brackwater Bakery Ltd", selected[0].populatedRecord!!.lines[0])
        // A second tap on the list, after the first selection closed it.
        await { scope.coroutineContext.job.children.none() }
        manager.addressSelected(2)
        // Waiting until the scope has no child jobs means the work of both taps has finished
        // before crashes is read.
        await { scope.coroutineContext.job.children.none() }
        assertTrue(crashes.isEmpty())

        // A partial reference is widened with its full one as the bias; details repeat the typed text.
        manager.show()
        manager.updateQuery("///copper.kettle")
        await { manager.state.value.isInW3WMode }
        manager.expandW3WMode()
        await { manager.state.value.isW3WModeExpanded }
        val first = manager.state.value.suggestions[0].primaryText
        manager.addressSelected(0)
        await { selected.size == 2 }
        // The details for the expanded list return the address that its first row showed.
        assertEquals(first, selected[1].primary.text)
    }

    /**
     * The first back leaves the expanded list for the 5 reference rows; the second empties the
     * list but keeps the query and the open sheet.
     */
    @Test
    fun backWalksTheStackAndClearsTheListAtItsRoot() {
        val manager = manager().apply { show(); updateQuery("///oak.lamp.river") }
        await { manager.state.value.isInW3WMode }
        manager.expandW3WMode()
        await { manager.state.value.isW3WModeExpanded }
        manager.onBackPressed()
        await { !manager.state.value.isW3WModeExpanded }
        assertTrue(manager.state.value.isInW3WMode)
        assertEquals(5, manager.state.value.suggestions.size)
        manager.onBackPressed()
        await { manager.state.value.suggestions.isEmpty() }
        assertEquals("///oak.lamp.river", manager.state.value.query)
        assertTrue(manager.state.value.isExpanded)
    }

    /**
     * The server rejects the key "wrong" with 401, which reaches onError as an ApiError naming the
     * "key" parameter.
     */
    @Test
    fun aFailedSearchReachesOnErrorAndLeavesTheListEmpty() {
        val manager = manager(key = "wrong").apply { show(); updateQuery("mill") }
        await { errors.isNotEmpty() }
        assertEquals("key", (errors.single() as SCError.ApiError).parameter)
        assertTrue(manager.state.value.suggestions.isEmpty())
    }

    /**
     * The highlight ranges are checked first in the manager's state, then as bold spans in the
     * drawn text.
     */
    @Test
    fun typedPartsAreDrawnBold() = runComposeUiTest {
        val manager = manager().apply { show(); updateQuery("mill 3") }
        await { manager.state.value.suggestions.isNotEmpty() }
        // In "Brackwater Bakery Ltd, 3 Mill Lane" the prefix "Brackwater Bakery Ltd, " is 23
        // characters long, so "3" is at 23..23 and "Mill" is at 25..28.
        assertEquals(listOf(23..23, 25..28), manager.state.value.suggestions[0].primaryTextHighlightRange)

        // "3 Mill Lane, Brackwater" puts the secondary text at offset 13. The primary range 7..40
        // is clipped to "Lane" (7 until 11), and the secondary range 0..2 becomes 13 until 16. The
        // secondary range 20..30 lies past the end of "Brackwater" and is dropped.
        setContent { CombinedAddressText("3 Mill Lane", "Brackwater", listOf(0..0, 7..40), listOf(0..2, 20..30)) }
        val text = onNodeWithText("3 Mill Lane, Brackwater").fetchSemanticsNode().config[SemanticsProperties.Text].first()
        // Each bold span becomes an exclusive range so that it can be compared with the expected
        // list.
        val bold = text.spanStyles.filter { it.item.fontWeight == FontWeight.Bold }.map { it.start until it.end }
        assertEquals(listOf(0 until 1, 7 until 11, 13 until 16), bold)
    }
}
