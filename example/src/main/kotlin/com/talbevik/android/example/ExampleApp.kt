package com.talbevik.android.example

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.asSkiaBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runComposeUiTest
import com.talbevik.android.components.ui.SCAutoComplete
import com.talbevik.android.components.ui.SCAutoCompleteManager
import com.talbevik.android.wrapper.datasource.text.SCApiTextDataSource
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import kotlin.system.exitProcess

/**
 * Plays an Android app that hosts the address search sheet once: Robolectric is the Android host.
 * Usage: ExampleAppKt [--key KEY] TEXT [ROW|back|more ...]; the API's base URL comes from ADDRESS_API_URL.
 */
fun main(args: Array<String>) {
    // Robolectric loads this class again in its sandbox, so the input travels as a system property.
    System.setProperty("example.input", args.joinToString("\n"))
    val result = JUnitCore.runClasses(HostApp::class.java)
    result.failures.forEach { println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

@RunWith(RobolectricTestRunner::class)
class HostApp {
    @OptIn(ExperimentalTestApi::class)
    @Test
    fun run() = runComposeUiTest {
        // The person's input: a text to type, then rows (1-based) to tap, or "back" and "more".
        val input = System.getProperty("example.input").split("\n")
        val key = if (input.firstOrNull() == "--key") input[1] else System.getenv("ADDRESS_API_KEY") ?: "example-key"
        val (text, taps) = input.drop(if (input.firstOrNull() == "--key") 2 else 0).let { it.first() to it.drop(1) }
        val baseUrl = System.getenv("ADDRESS_API_URL") ?: "http://127.0.0.1:8088/v1/"

        val manager = SCAutoCompleteManager(
            dataSource = SCApiTextDataSource.create(baseUrl, key),
            onAddressSelected = { address ->
                println("onAddressSelected: ${address.primary.text}, ${address.secondary.text}")
                address.populatedRecord?.lines?.forEachIndexed { i, line -> println("  line $i: $line") }
            },
            onError = { println("onError: $it") },
            onEnterAddressManually = { println("onEnterAddressManually") }
        )
        setContent {
            MaterialTheme {
                CompositionLocalProvider(LocalContext provides RuntimeEnvironment.getApplication()) { SCAutoComplete(manager) }
            }
        }
        manager.show() // as the app's button would

        onNode(hasSetTextAction()).performTextInput(text)
        printSheet("typed \"$text\"")
        for (tap in taps) {
            when (tap) {
                "back" -> onNodeWithTag("sc_autocomplete_back_button").performClick()
                "more" -> onNodeWithTag("sc_autocomplete_load_more_button").performClick()
                else -> {
                    val row = hasTestTag("sc_autocomplete_suggestion_item_${tap.toInt() - 1}")
                    onNodeWithTag("sc_autocomplete_suggestions_list").performScrollToNode(row)
                    onNode(row).performClick()
                }
            }
            printSheet("tapped $tap")
        }

        println("Screenshot of the sheet: ${screenshot.absolutePath}")
        manager.cleanup()
    }

    private val screenshot = File("example/target/example-sheet.png")

    /** Lets the debounce, the request and the main looper run, then prints the search field and the list, and saves a screenshot. */
    @OptIn(ExperimentalTestApi::class)
    private fun ComposeUiTest.printSheet(step: String) {
        repeat(60) {
            shadowOf(android.os.Looper.getMainLooper()).idle()
            waitForIdle()
            Thread.sleep(25)
        }
        println("-- after $step")
        if (onAllNodes(hasTestTag("sc_autocomplete_bottom_sheet")).fetchSemanticsNodes().isEmpty()) {
            println("   (sheet closed)")
            return
        }
        onAllNodes(hasSetTextAction()).fetchSemanticsNodes().forEach {
            println("   search field: ${it.config.getOrElseNullable(SemanticsProperties.EditableText) { null } ?: ""}")
        }
        onNodeWithTag("sc_autocomplete_suggestions_list").onChildren().fetchSemanticsNodes().forEach { node ->
            val text = node.config.getOrElseNullable(SemanticsProperties.Text) { null }?.joinToString(" ")
                ?: node.config.getOrElseNullable(SemanticsProperties.ContentDescription) { null }?.joinToString(" ")
            if (!text.isNullOrEmpty()) println("   $text")
        }
        // The sheet is the last root; the file keeps the sheet as it last showed.
        val image = onAllNodes(isRoot()).let { it[it.fetchSemanticsNodes().size - 1] }.captureToImage()
        val png = org.jetbrains.skia.Image.makeFromBitmap(image.asSkiaBitmap()).encodeToData(org.jetbrains.skia.EncodedImageFormat.PNG)!!
        screenshot.writeBytes(png.bytes)
    }
}
