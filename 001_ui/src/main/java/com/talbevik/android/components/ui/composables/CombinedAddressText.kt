package com.talbevik.android.components.ui.composables

import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight

/**
 * Text composable that displays combined primary and secondary address with highlighting
 */
@Composable
internal fun CombinedAddressText(
    primaryText: String,
    secondaryText: String? = null,
    primaryHighlightRanges: List<IntRange>,
    secondaryHighlightRanges: List<IntRange>? = null,
    style: TextStyle = LocalTextStyle.current,
    highlightStyle: SpanStyle = SpanStyle(fontWeight = FontWeight.Bold)
) {
    // Build the combined text string: "Primary, Secondary"
    val combinedText = if (secondaryText != null) "$primaryText, $secondaryText" else primaryText

    val annotatedText = buildAnnotatedString {
        append(combinedText)

        // Apply highlight to primary text (indices are already correct relative to primaryText)
        primaryHighlightRanges.forEach { range ->
            if (range.first < primaryText.length) {
                // range.last is inclusive while addStyle's end is exclusive, hence the +1.
                // Clamping stops a range that runs past primaryText from styling the ", " or the
                // secondary text. For example, with length 7, range 5..9 styles 5 until 7.
                val endIndex = minOf(range.last + 1, primaryText.length)
                addStyle(
                    style = highlightStyle,
                    start = range.first,
                    end = endIndex
                )
            }
        }

        // Apply highlight to secondary text (indices are relative to secondaryText, need to offset by primaryText.length + 2)
        if (secondaryText != null && secondaryHighlightRanges != null) {
            // Secondary text starts after the primary text and ", ". For example, with primary "10
            // High St" (10 chars), secondary range 0..3 becomes 12 until 16.
            val offset = primaryText.length + 2 // +2 for ", "
            secondaryHighlightRanges.forEach { range ->
                if (range.first < secondaryText.length) {
                    val adjustedStart = range.first + offset
                    val adjustedEnd = minOf(range.last + 1, secondaryText.length) + offset
                    addStyle(
                        style = highlightStyle,
                        start = adjustedStart,
                        end = adjustedEnd
                    )
                }
            }
        }
    }

    Text(
        text = annotatedText,
        style = style
    )
}
