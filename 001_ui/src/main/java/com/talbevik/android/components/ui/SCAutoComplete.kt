/*
 * Shows an address autocomplete as a modal bottom sheet that holds an always-expanded Material 3
 * search bar above a lazily built suggestion list. The manager overload collects the manager's
 * state flow and hands each snapshot, plus the manager's methods as callbacks, to the stateless
 * overload, which only reads the snapshot and reports user actions upward. The sheet appears and
 * hides with state.isExpanded, ManageSearchBarFocus moves focus into the search bar once the sheet
 * has settled, and the list picks its rows from the mode flags. Scrolling to the end requests the
 * next page, and result counts are announced to accessibility services.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package com.talbevik.android.components.ui

import android.content.Context
import android.util.Log
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SearchBar
import androidx.compose.material3.SearchBarDefaults
import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.talbevik.android.components.ui.composables.CombinedAddressText
import com.talbevik.android.components.ui.model.SCAddressItem
import kotlinx.coroutines.delay

/**
 * SCAutoComplete - Main UI component for TalbeVik address autocomplete
 *
 * Composable function that integrates with SCAutoCompleteManager for state management.
 *
 * Features:
 * - Modal bottom sheet presentation driven by Manager state
 * - SearchBar with auto-focus
 * - Paginated suggestions list with lazy loading
 * - Three address modes: Auto, Nav Container, W3W
 * - Customization via parameters
 * - Accessibility announcements and content descriptions
 *
 * @param manager SCAutoCompleteManager instance for state management
 * @param modifier Modifier for styling and layout
 * @param strings Configurable string resources for localization
 * @param colors Configurable color scheme
 * @param textStyles Configurable text styles
 * @param icons Configurable icons
 * @param testTags Configurable test tags for UI testing
 * @param accessibilityStrings Configurable accessibility strings
 */
@Composable
fun SCAutoComplete(
    manager: SCAutoCompleteManager,
    modifier: Modifier = Modifier,
    strings: SCAutoCompleteDefaults.Strings = SCAutoCompleteDefaults.defaultStrings(),
    colors: SCAutoCompleteDefaults.Colors = SCAutoCompleteDefaults.colors(),
    textStyles: SCAutoCompleteDefaults.TextStyles = SCAutoCompleteDefaults.textStyles(),
    icons: SCAutoCompleteDefaults.Icons = SCAutoCompleteDefaults.icons(),
    testTags: SCAutoCompleteDefaults.TestTags = SCAutoCompleteDefaults.defaultTestTags(),
    accessibilityStrings: SCAutoCompleteDefaults.AccessibilityStrings = SCAutoCompleteDefaults.defaultAccessibilityStrings()
) {
    // collectAsState recomposes this overload with each new state the manager emits, so the
    // stateless overload always receives the latest snapshot.
    val state by manager.state.collectAsState()
    // onUpdateExpanded is a no-op here, so expand or collapse requests from the input field are
    // ignored. Only the manager's isExpanded flag opens or closes the sheet.
    SCAutoComplete(
        state = state,
        onQueryUpdate = manager::updateQuery,
        onUpdateExpanded = {},
        onDismiss = manager::dismiss,
        onBackPressed = manager::onBackPressed,
        onAddressSelected = manager::addressSelected,
        onLoadNextPage = manager::loadNextPage,
        onExpandW3WMode = manager::expandW3WMode,
        onEnterAddressManually = manager::enterAddressManually,
        modifier = modifier,
        strings = strings,
        colors = colors,
        textStyles = textStyles,
        icons = icons,
        testTags = testTags,
        accessibilityStrings = accessibilityStrings
    )
}

/**
 * Stateless overload that reads every value from the state snapshot and sends every user action to
 * a callback. It can therefore be driven by a manager or by any caller that holds its own state.
 */
@Composable
fun SCAutoComplete(
    state: SCAutoCompleteManager.SCAutoCompleteState,
    onQueryUpdate: (String) -> Unit,
    onUpdateExpanded: (Boolean) -> Unit,
    onDismiss: () -> Unit,
    onBackPressed: () -> Unit,
    onAddressSelected: (Int) -> Unit,
    onLoadNextPage: () -> Unit,
    onExpandW3WMode: () -> Unit,
    onEnterAddressManually: () -> Unit,
    modifier: Modifier = Modifier,
    strings: SCAutoCompleteDefaults.Strings = SCAutoCompleteDefaults.defaultStrings(),
    colors: SCAutoCompleteDefaults.Colors = SCAutoCompleteDefaults.colors(),
    textStyles: SCAutoCompleteDefaults.TextStyles = SCAutoCompleteDefaults.textStyles(),
    icons: SCAutoCompleteDefaults.Icons = SCAutoCompleteDefaults.icons(),
    testTags: SCAutoCompleteDefaults.TestTags = SCAutoCompleteDefaults.defaultTestTags(),
    accessibilityStrings: SCAutoCompleteDefaults.AccessibilityStrings = SCAutoCompleteDefaults.defaultAccessibilityStrings()
) {
    // The context is captured by the remembered announcer below and used to look up the system
    // AccessibilityManager.
    val context = LocalContext.current
    // One FocusRequester is shared by the SearchBar modifier and ManageSearchBarFocus. It must be
    // attached to the SearchBar before requestFocus can succeed.
    val focusRequester = remember { FocusRequester() }

    // Sheet state management
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true
    )

    // Accessibility announcements
    val announceForAccessibility: (String) -> Unit = remember {
        { message: String ->
            val accessibilityManager =
                context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
            // Events are only built and sent while an accessibility service is enabled, so without
            // one the announcement is a no-op.
            if (accessibilityManager.isEnabled) {
                // A fresh event is obtained for each message, and its type is set to an
                // announcement so that screen readers speak its text.
                val event = AccessibilityEvent.obtain()
                event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                // The message becomes the event text that the screen reader speaks.
                event.text.add(message)
                accessibilityManager.sendAccessibilityEvent(event)
            }
        }
    }

    // Announce search results when they change
    LaunchedEffect(state.suggestions.size) {
        // The effect is keyed on the count, not the list, so a new result set of the same size is
        // not announced again. Going from 5 to 8 results announces the formatted message with 8.
        val numberOfResults = state.suggestions.size
        // A positive count fills the count into the results-found template.
        if (numberOfResults > 0) {
            // The template is expected to take one integer argument, since format is called with
            // the count alone.
            val message = accessibilityStrings.resultsFoundAnnouncement.format(numberOfResults)
            announceForAccessibility(message)
        } else if (state.query.isNotEmpty()) {
            // This message is used as is, with nothing filled into it.
            val message = accessibilityStrings.noResultsFoundAnnouncement
            announceForAccessibility(message)
        }
    }

    // Control sheet visibility
    LaunchedEffect(state.isExpanded) {
        // The sheet is animated to match the manager's flag. show and hide suspend until their
        // animation ends, and a newer key value cancels them.
        if (state.isExpanded) {
            // The sheet opens fully, because skipPartiallyExpanded rules out a half-height stop.
            sheetState.show()
        } else {
            // When the flag turns false, the block below also stops composing the ModalBottomSheet
            // in the same recomposition.
            sheetState.hide()
        }
    }

    // Modal Bottom Sheet shows when manager state is expanded
    if (state.isExpanded) {
        // Focus management
        ManageSearchBarFocus(sheetState, state, focusRequester)
        // A swipe down or a tap outside the sheet only reports onDismiss. The sheet closes once
        // the manager clears isExpanded.
        ModalBottomSheet(
            onDismissRequest = {
                onDismiss()
            },
            modifier = modifier
                .fillMaxHeight()
                .statusBarsPadding()
                .testTag(testTags.bottomSheetTestTag),
            sheetState = sheetState,
            containerColor = colors.listBackgroundColor
        ) {
            // expanded is fixed at true, so the SearchBar always shows its content slot with the
            // suggestion list. Any collapse request it raises is sent to onBackPressed instead of
            // changing its expanded state.
            SearchBar(
                inputField = {
                    SCAutoCompleteSearchField(
                        state = state,
                        onQueryChange = onQueryUpdate,
                        onExpandedChange = onUpdateExpanded,
                        onBackPressed = onBackPressed,
                        onClearQuery = { onQueryUpdate("") },
                        strings = strings,
                        colors = colors,
                        textStyles = textStyles,
                        icons = icons,
                        testTags = testTags,
                        accessibilityStrings = accessibilityStrings
                    )
                },
                expanded = true,
                onExpandedChange = {
                    onBackPressed()
                },
                modifier = Modifier
                    .focusRequester(focusRequester)
                    .testTag(testTags.searchBarTestTag)
                    .semantics {
                        // This content description covers the whole search bar container. The
                        // input field and buttons inside it set their own descriptions.
                        contentDescription = accessibilityStrings.searchBarContentDescription
                    },
                colors = SearchBarDefaults.colors(
                    containerColor = colors.textFieldBackgroundColor,
                    dividerColor = if (state.isInNavContainerMode) Color.Transparent
                    else colors.textFieldDividerColor
                ),
                windowInsets = WindowInsets(0, 0, 0, 0),
            ) {
                // The suggestions list is the SearchBar's expanded content, so it sits directly
                // below the input field inside the sheet.
                SCAutoCompleteSuggestionsList(
                    state = state,
                    onAddressSelected = onAddressSelected,
                    onLoadNextPage = onLoadNextPage,
                    onExpandW3WMode = onExpandW3WMode,
                    onEnterManually = onEnterAddressManually,
                    strings = strings,
                    colors = colors,
                    textStyles = textStyles,
                    icons = icons,
                    testTags = testTags,
                    accessibilityStrings = accessibilityStrings
                )
            }
        }
    }
}

/**
 * Manages SearchBar focus based on sheet state
 */
@Composable
fun ManageSearchBarFocus(
    sheetState: SheetState,
    state: SCAutoCompleteManager.SCAutoCompleteState,
    focusRequester: FocusRequester
) {
    // Both values are read during composition so that a change to either one restarts the first
    // effect below.
    val isVisible = sheetState.isVisible
    // currentValue only becomes Expanded once the show animation has settled. Focus is therefore
    // not requested while the sheet is still sliding in.
    val sheetValue = sheetState.currentValue

    // The conditions are read again from sheetState inside the effect, so a key change that leaves
    // the sheet hidden or still moving does nothing.
    LaunchedEffect(isVisible, sheetValue) {
        // Focus is only requested once the sheet is both visible and settled at Expanded.
        if (sheetState.isVisible && sheetState.currentValue == SheetValue.Expanded) {
            // Give modal bottom sheet time to fully expand and settle
            delay(100)
            // Set focus directly and let Android handle keyboard
            try {
                // requestFocus throws IllegalStateException when the FocusRequester is not yet
                // attached to a composed node. The failure is logged and the effect ends without
                // retrying.
                focusRequester.requestFocus()
            } catch (e: IllegalStateException) {
                // The log call is the only handling, so a failed request simply leaves the field
                // unfocused.
                Log.w("SCAutoComplete", "Focus request failed after sheet expansion: ${e.message}")
            }
        }
    }

    // Second trigger for focus, keyed on the mode flags as well. When the user leaves nav
    // container or W3W mode, the input field is enabled again and focus returns to it. On first
    // opening in auto mode, both this effect and the one above match, and each requests focus
    // once.
    LaunchedEffect(
        state.isInNavContainerMode,
        state.isW3WModeExpanded,
        sheetState.isVisible,
        sheetState.currentValue
    ) {
        // Re-request focus when switching back to auto mode
        // Only re-request if sheet is visible and fully expanded
        if (sheetState.isVisible && sheetState.currentValue == SheetValue.Expanded
            && !state.isInNavContainerMode
            && !state.isW3WModeExpanded
        ) {
            // Delay to ensure UI state has settled
            delay(100)
            // The same attachment rule applies here. The 100 ms wait also gives the input field
            // time to recompose as enabled before focus is requested.
            try {
                focusRequester.requestFocus()
            } catch (e: IllegalStateException) {
                // Only a warning is logged, so focus can stay elsewhere until one of the keys
                // changes again.
                Log.w("SCAutoComplete", "Focus request failed after nav/mode change: ${e.message}")
            }
        }
    }
}

/**
 * Search input field for address search
 * Shows back arrow button when in nav container or W3W mode
 */
@Composable
private fun SCAutoCompleteSearchField(
    state: SCAutoCompleteManager.SCAutoCompleteState,
    onQueryChange: (String) -> Unit,
    onExpandedChange: (Boolean) -> Unit,
    onBackPressed: () -> Unit,
    onClearQuery: () -> Unit,
    strings: SCAutoCompleteDefaults.Strings,
    colors: SCAutoCompleteDefaults.Colors,
    textStyles: SCAutoCompleteDefaults.TextStyles,
    icons: SCAutoCompleteDefaults.Icons,
    testTags: SCAutoCompleteDefaults.TestTags,
    accessibilityStrings: SCAutoCompleteDefaults.AccessibilityStrings
) {
    // The keyboard controller may be null, which is why onSearch calls hide through a safe call.
    val keyboardController = LocalSoftwareKeyboardController.current
    // The field shows the manager's query verbatim. Each keystroke goes out through onQueryChange
    // and comes back in as the next state.
    val query = state.query
    // Typing is blocked in nav container mode and in expanded W3W mode. In those modes the back
    // button below is the way to leave.
    val isInputFieldEnabled = !(state.isInNavContainerMode || state.isW3WModeExpanded)

    // onSearch only hides the keyboard. Searching itself is driven by the query updates sent
    // through onQueryChange.
    SearchBarDefaults.InputField(
        query = query,
        onQueryChange = onQueryChange,
        onSearch = {
            keyboardController?.hide()
        },
        expanded = true, // This search bar is always "expanded" when in bottom sheet
        onExpandedChange = onExpandedChange,
        enabled = isInputFieldEnabled,
        placeholder = {
            Text(
                text = strings.placeholder,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = textStyles.placeholderStyle,
                softWrap = false,
            )
        },
        leadingIcon = if (state.isInNavContainerMode || state.isW3WModeExpanded) {
            {
                // The back button appears under the same two mode conditions that disable the
                // field, so every disabled state offers a way back.
                IconButton(
                    onClick = onBackPressed,
                    modifier = Modifier
                        .testTag(testTags.backButtonTestTag)
                        .semantics {
                            // The icon below passes a null description, so this semantics block is
                            // the button's only spoken label.
                            contentDescription = accessibilityStrings.backButtonContentDescription
                        }
                ) {
                    // The back icon carries no description of its own because the IconButton above
                    // already provides one.
                    Icon(icons.backIcon, contentDescription = null)
                }
            }
        } else null,
        trailingIcon = {
            // Show clear button in Auto Mode when there's text to clear
            if (!state.isInNavContainerMode && !state.isW3WModeExpanded && query.isNotEmpty()) {
                // Clearing calls onClearQuery, which the caller wires to an update with an empty
                // string. It goes through the same path as typing.
                IconButton(
                    onClick = onClearQuery,
                    modifier = Modifier
                        .testTag(testTags.clearButtonTestTag)
                        .semantics {
                            // As with the back button, this description labels the clear button,
                            // and the icon inside it stays silent.
                            contentDescription = accessibilityStrings.clearButtonContentDescription
                        }
                ) {
                    // The clear icon carries no description because the IconButton above already
                    // provides one.
                    Icon(icons.clearIcon, contentDescription = null)
                }
            }
        },
        colors = SearchBarDefaults.inputFieldColors(
            focusedTextColor = colors.textFieldTextColor,
            unfocusedTextColor = colors.textFieldTextColor,
            disabledTextColor = colors.textFieldTextColor,
            cursorColor = colors.textFieldCursorColor,
            focusedLeadingIconColor = colors.textFieldLeadingIconColor,
            unfocusedLeadingIconColor = colors.textFieldLeadingIconColor,
            disabledLeadingIconColor = colors.textFieldLeadingIconColor,
            focusedTrailingIconColor = colors.textFieldTrailingIconColor,
            unfocusedTrailingIconColor = colors.textFieldTrailingIconColor,
            disabledTrailingIconColor = colors.textFieldTrailingIconColor,
            focusedPlaceholderColor = colors.textFieldPlaceholderColor,
            unfocusedPlaceholderColor = colors.textFieldPlaceholderColor,
            disabledPlaceholderColor = colors.textFieldPlaceholderColor
        )
    )
}

/**
 * Suggestions list display
 */
@Composable
private fun SCAutoCompleteSuggestionsList(
    state: SCAutoCompleteManager.SCAutoCompleteState,
    onAddressSelected: (Int) -> Unit,
    onLoadNextPage: () -> Unit,
    onExpandW3WMode: () -> Unit,
    onEnterManually: () -> Unit,
    strings: SCAutoCompleteDefaults.Strings,
    colors: SCAutoCompleteDefaults.Colors,
    textStyles: SCAutoCompleteDefaults.TextStyles,
    icons: SCAutoCompleteDefaults.Icons,
    testTags: SCAutoCompleteDefaults.TestTags,
    accessibilityStrings: SCAutoCompleteDefaults.AccessibilityStrings
) {
    // The list state is remembered across recompositions and is the key of the pagination effect
    // below.
    val listState = rememberLazyListState()

    // Pagination monitoring - triggers next page load when the user scrolls to the end of the suggestions
    // Keyed on the suggestions too, so that the check below reads the current list, not the one
    // the sheet opened with.
    LaunchedEffect(listState, state.suggestions) {
        // snapshotFlow emits a new value whenever the set of visible items changes during
        // scrolling. An empty layout returns early without checking.
        snapshotFlow { listState.layoutInfo.visibleItemsInfo }
            .collect { visibleItems ->
                val lastVisibleIndex = visibleItems.lastOrNull()?.index ?: return@collect
                // Item 0 is always the divider item, so the suggestions start at index 1 or later.
                // With no hint, header or no-results row, 20 suggestions fill indices 1 to 20, and
                // the load fires once index 20 is visible. Each extra leading row moves the
                // trigger one suggestion earlier.
                if (state.suggestions.isNotEmpty() && lastVisibleIndex >= state.suggestions.size) {
                    // This can fire on every scroll emission while the condition holds.
                    // onLoadNextPage is not debounced here.
                    onLoadNextPage()
                }
            }
    }

    // Rows are built in a fixed order: divider slot, hint, header, no-results row, suggestions,
    // W3W load more, then can't find. Every row before the suggestions shifts the indices that the
    // pagination check compares against.
    LazyColumn(
        modifier = Modifier
            .testTag(testTags.suggestionsListTestTag)
            .fillMaxSize()
            .background(colors.listBackgroundColor),
        state = listState
    ) {
        // Divider below the search field in nav container mode
        item {
            // This item exists in every mode but only draws a divider in nav container mode. There
            // it stands in for the search bar divider, which is made transparent in that mode.
            if (state.isInNavContainerMode) {
                // The divider uses the same text field divider color that the search bar uses
                // outside nav container mode.
                HorizontalDivider(color = colors.textFieldDividerColor)
            }
        }
        // Search hint when there are no suggestions
        if (state.searchHint != null && state.suggestions.isEmpty()) {
            // The hint only shows while the list is empty. It disappears as soon as any suggestion
            // arrives.
            item {
                // Smart-casting the nullable searchHint to Int works here because the null check
                // on the enclosing if reads the same stable value.
                SCAutoCompleteSearchHintItem(state.searchHint, textStyles)
            }
        }

        // Section header
        if (state.header != null) {
            // The header row is added whenever the state has one, whether or not there are
            // suggestions.
            item {
                // The header passed here is non-null because the check on the enclosing if
                // guarantees it.
                SCAutoCompleteHeaderItem(state.header, colors, textStyles)
            }
        }

        // No results message in nav container mode
        if (state.isInNavContainerMode && state.suggestions.isEmpty()) {
            // The no-results row is limited to nav container mode. In other modes an empty list
            // shows only the hint and the optional rows around it.
            item {
                // Only strings, colors and text styles are needed, since this row has no click
                // action.
                SCAutoCompleteNoResultsItem(strings, colors, textStyles)
            }
        }

        // Address suggestions
        itemsIndexed(
            state.suggestions,
            key = { _, item -> item.id }) { index, suggestion ->
            SCAutoCompleteSuggestionItem(
                index,
                suggestion,
                state,
                { onAddressSelected(index) },
                colors,
                textStyles,
                icons,
                testTags
            )
        }

        // W3W load more button
        if (state.isInW3WMode && !state.isW3WModeExpanded && state.suggestions.isNotEmpty()) {
            // The load more row appears only in collapsed W3W mode with at least one suggestion.
            // Tapping it calls onExpandW3WMode instead of loading a new page.
            item {
                // The row's only action is onExpandW3WMode, passed first.
                SCAutoCompleteLoadMoreItem(
                    onExpandW3WMode,
                    strings,
                    colors,
                    textStyles,
                    testTags,
                    accessibilityStrings
                )
            }
        }

        // Address not found option
        if (state.shouldShowAddressNotFound) {
            // Whether the manual entry row shows is decided entirely by the state flag, not by the
            // list contents.
            item {
                // The row's only action is onEnterManually, passed first.
                SCAutoCompleteCantFindItem(
                    onEnterManually,
                    strings,
                    colors,
                    textStyles,
                    testTags,
                    accessibilityStrings
                )
            }
        }
    }
}

/**
 * searchHint is a string resource id and is resolved against the current configuration when
 * composed.
 */
@Composable
private fun SCAutoCompleteSearchHintItem(
    searchHint: Int,
    textStyles: SCAutoCompleteDefaults.TextStyles,
) {
    // The hint is padded 16 dp horizontally and 8 dp vertically, the same as the header row.
    Text(
        text = stringResource(searchHint),
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = 16.dp,
                vertical = 8.dp
            ),
        style = textStyles.searchHintStyle
    )
}

/**
 * Draws the section header text on the header background color across the full width.
 */
@Composable
private fun SCAutoCompleteHeaderItem(
    header: String,
    colors: SCAutoCompleteDefaults.Colors,
    textStyles: SCAutoCompleteDefaults.TextStyles
) {
    // The background is applied before fillMaxWidth and padding, so the header color covers the
    // full row, including the padding.
    Text(
        text = header,
        modifier = Modifier
            .background(colors.headerBackgroundColor)
            .fillMaxWidth()
            .padding(
                horizontal = 16.dp,
                vertical = 8.dp
            ),
        color = colors.headerTextColor,
        style = textStyles.headerStyle
    )
}

/**
 * Chooses the headline by mode. Outside W3W mode it is primaryText. In expanded W3W mode it is
 * also primaryText. In collapsed W3W mode it is secondaryText, shown alone.
 */
@Composable
private fun SCAutoCompleteSuggestionItem(
    index: Int,
    suggestion: SCAddressItem,
    state: SCAutoCompleteManager.SCAutoCompleteState,
    onItemClick: () -> Unit,
    colors: SCAutoCompleteDefaults.Colors,
    textStyles: SCAutoCompleteDefaults.TextStyles,
    icons: SCAutoCompleteDefaults.Icons,
    testTags: SCAutoCompleteDefaults.TestTags
) {
    // In collapsed W3W mode the secondary text is shown as the headline
    val primaryText = if (!state.isInW3WMode) suggestion.primaryText
    else if (state.isW3WModeExpanded) suggestion.primaryText
    else suggestion.secondaryText
    // A secondary line appears only outside W3W, nav container and auto container modes. In every
    // other case the item shows a single text.
    val secondaryText = if (state.isInW3WMode) null
    else if (!state.isInNavContainerMode && !state.isInAutoContainerMode) suggestion.secondaryText
    else null

    // Build content description with item number for accessibility
    val itemContentDescription =
        "$primaryText, ${secondaryText ?: ""}, ${index + 1} of ${state.suggestions.size}"

    // Each tag gets the row index as a suffix. A base tag "item" at index 2 gives "item_2".
    val testTag = testTags.suggestionItemTestTag + "_" + index
    // clearAndSetSemantics replaces the child texts' semantics, so a screen reader hears one
    // button with the built description. For example, "A, B, 3 of 20", or "A, , 3 of 20" when
    // there is no secondary text.
    ListItem(
        headlineContent = {
            if (!state.isInW3WMode) {
                // Highlight ranges follow the text they belong to. Primary highlights are dropped
                // in nav container mode. Secondary highlights are passed only in the modes where
                // the secondary text is shown, and null otherwise.
                CombinedAddressText(
                    primaryText,
                    secondaryText,
                    if (!state.isInNavContainerMode) suggestion.primaryTextHighlightRange else emptyList(),
                    if (!state.isInNavContainerMode && !state.isInAutoContainerMode)
                        suggestion.secondaryTextHighlightRange else null,
                    textStyles.suggestionHeadlineStyle
                )
            } else {
                // In W3W mode the headline is plain text with no highlight ranges.
                Text(
                    text = primaryText,
                    style = textStyles.suggestionHeadlineStyle
                )
            }
        },
        modifier = Modifier
            .testTag(testTag)
            .clickable(onClick = onItemClick)
            .clearAndSetSemantics {
                // The description includes the position, 1-based, and the total count taken from
                // state.suggestions.
                contentDescription = itemContentDescription
                // Each suggestion is announced as a button. The click reports its index in
                // state.suggestions through onAddressSelected.
                role = Role.Button
            },
        trailingContent = {
            if (suggestion.isContainer)
                Icon(
                    icons.containerTrailingIcon,
                    contentDescription = null
                )
        },
        colors = ListItemDefaults.colors(
            containerColor = colors.listItemBackgroundColor,
        )
    )
    // The divider is drawn inside the same lazy item, right under each suggestion.
    HorizontalDivider(color = colors.listItemDividerColor)
}

/**
 * "Load More" button for W3W mode - secondary pagination control
 */
@Composable
private fun SCAutoCompleteLoadMoreItem(
    onExpandW3WMode: () -> Unit,
    strings: SCAutoCompleteDefaults.Strings,
    colors: SCAutoCompleteDefaults.Colors,
    textStyles: SCAutoCompleteDefaults.TextStyles,
    testTags: SCAutoCompleteDefaults.TestTags,
    accessibilityStrings: SCAutoCompleteDefaults.AccessibilityStrings
) {
    // Lets collapsed W3W results switch to expanded W3W mode, which shows primaryText headlines
    // and hides this row.
    ListItem(
        headlineContent = {
            Text(
                text = strings.moreAddresses,
                color = colors.moreAddressesTextColor,
                style = textStyles.moreAddressesStyle
            )
        },
        modifier = Modifier
            .testTag(testTags.loadMoreButtonTestTag)
            .clickable(onClick = onExpandW3WMode)
            .semantics {
                // The description and button role are added to the row's semantics, which the
                // headline text also contributes to.
                contentDescription = accessibilityStrings.loadMoreContentDescription
                role = Role.Button
            })
    // Draws a divider under the row, like the other list rows.
    HorizontalDivider(color = colors.listItemDividerColor)

}

/**
 * "Can't Find" option for manual address entry
 */
@Composable
private fun SCAutoCompleteCantFindItem(
    onEnterManually: () -> Unit,
    strings: SCAutoCompleteDefaults.Strings,
    colors: SCAutoCompleteDefaults.Colors,
    textStyles: SCAutoCompleteDefaults.TextStyles,
    testTags: SCAutoCompleteDefaults.TestTags,
    accessibilityStrings: SCAutoCompleteDefaults.AccessibilityStrings
) {
    // The row has a fixed height of 40 dp, and the whole row is clickable.
    ListItem(
        headlineContent = {
            val manualEntrySegments =
                buildAnnotatedString {
                    // The lead-in text has no extra style and only takes the row color and text
                    // style.
                    append(strings.cantFind)
                    // The underline marks the part that reads like a link. The whole row handles
                    // the click, not just this span.
                    withStyle(style = SpanStyle(textDecoration = TextDecoration.Underline)) {
                        // The manual entry text is appended directly after cantFind, so any space
                        // between them has to come from the strings.
                        append(strings.manualEntryText)
                    }
                }
            Text(
                text = manualEntrySegments,
                color = colors.cantFindTextColor,
                style = textStyles.cantFindStyle
            )
        },
        modifier = Modifier
            .testTag(testTags.enterManuallyButtonTestTag)
            .clickable(onClick = onEnterManually)
            .height(40.dp)
            .semantics {
                // This description is what screen readers announce for the row, and the role marks
                // it as a button.
                contentDescription = accessibilityStrings.enterManuallyContentDescription
                role = Role.Button
            }
    )
    // Draws a divider under the row, like the other list rows.
    HorizontalDivider(color = colors.listItemDividerColor)
}

/**
 * No results item for empty search results
 */
@Composable
private fun SCAutoCompleteNoResultsItem(
    strings: SCAutoCompleteDefaults.Strings,
    colors: SCAutoCompleteDefaults.Colors,
    textStyles: SCAutoCompleteDefaults.TextStyles
) {
    // Plain, non-clickable row that uses the suggestion headline style, so it lines up with the
    // suggestion rows.
    ListItem(
        headlineContent = {
            Text(
                text = strings.noResultsText,
                style = textStyles.suggestionHeadlineStyle
            )
        },
    )
    // The divider matches the ones under suggestion rows.
    HorizontalDivider(color = colors.listItemDividerColor)
}
