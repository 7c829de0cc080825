package com.talbevik.android.components.ui

import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp

import com.talbevik.android.components.R

/**
 * Default values, colors, strings, icons, and accessibility configurations for the address autocomplete component.
 * Provides customizable styling and behavior defaults that can be overridden as needed.
 */
object AddressAutocompleteDefaults {

    /**
     * String resources for UI text elements.
     *
     * @param placeholder Placeholder text shown when search field is empty
     * @param moreAddresses Text for the more addresses button
     * @param cantFind Text for the can't find address button
     * @param manualEntryText Text for manual entry option
     * @param noResultsText Text shown when no suggestions are available
     */
    data class Strings(
        val placeholder: String,
        val moreAddresses: String,
        val cantFind: String,
        val manualEntryText: String,
        val noResultsText: String
    )

    /**
     * Returns default string resources for the autocomplete component.
     * Marked as @Composable to access string resources directly from resources.
     */
    @Composable
    fun defaultStrings(
        placeholder: String = stringResource(R.string.placeholder),
        moreAddresses: String = stringResource(R.string.more_addresses),
        cantFind: String = stringResource(R.string.can_t_find_my_address),
        enterManually: String = stringResource(R.string.enter_manually),
        noResultsFound: String = stringResource(R.string.no_results_found)
    ): Strings = Strings(
        placeholder = placeholder,
        moreAddresses = moreAddresses,
        cantFind = cantFind,
        manualEntryText = enterManually,
        noResultsText = noResultsFound
    )

    /**
     * String resources for accessibility content descriptions and announcements.
     *
     * @param backButtonContentDescription Content description for back button
     * @param clearButtonContentDescription Content description for clear button
     * @param searchBarContentDescription Content description for search bar
     * @param searchingAnnouncement Accessibility announcement when searching
     * @param resultsFoundAnnouncement Base announcement when results are found
     * @param noResultsFoundAnnouncement Announcement when no results found
     * @param addressItemContentDescription Content description template for address items
     * @param groupItemContentDescription Content description template for group items
     * @param loadMoreContentDescription Content description for load more button
     * @param enterManuallyContentDescription Content description for manual entry button
     * @param browsingDetailsAnnouncement Announcement when browsing address details
     * @param showingAllAddressesAnnouncement Announcement when showing all addresses
     * @param showingSuggestionsAnnouncement Announcement when showing suggestions
     */
    data class AccessibilityStrings(
        val backButtonContentDescription: String,
        val clearButtonContentDescription: String,
        val searchBarContentDescription: String,
        val searchingAnnouncement: String,
        val resultsFoundAnnouncement: String,
        val noResultsFoundAnnouncement: String,
        val addressItemContentDescription: String,
        val groupItemContentDescription: String,
        val loadMoreContentDescription: String,
        val enterManuallyContentDescription: String,
        val browsingDetailsAnnouncement: String,
        val showingAllAddressesAnnouncement: String,
        val showingSuggestionsAnnouncement: String
    )

    /**
     * Returns default accessibility string resources.
     * Marked as @Composable to access string resources directly from resources.
     */
    @Composable
    fun defaultAccessibilityStrings(
        backButtonContentDescription: String = stringResource(R.string.back_button_content_description),
        clearButtonContentDescription: String = stringResource(R.string.clear_button_content_description),
        searchBarContentDescription: String = stringResource(R.string.search_bar_content_description),
        searchingAnnouncement: String = stringResource(R.string.searching_announcement),
        resultsFoundAnnouncement: String = stringResource(R.string.results_found_announcement),
        noResultsFoundAnnouncement: String = stringResource(R.string.no_results_found_announcement),
        addressItemContentDescription: String = stringResource(R.string.address_item_content_description),
        groupItemContentDescription: String = stringResource(R.string.group_item_content_description),
        loadMoreContentDescription: String = stringResource(R.string.load_more_content_description),
        enterManuallyContentDescription: String = stringResource(R.string.enter_manually_content_description),
        browsingDetailsAnnouncement: String = stringResource(R.string.browsing_details_announcement),
        showingAllAddressesAnnouncement: String = stringResource(R.string.showing_all_addresses_announcement),
        showingSuggestionsAnnouncement: String = stringResource(R.string.showing_suggestions_announcement)
    ): AccessibilityStrings = AccessibilityStrings(
        backButtonContentDescription = backButtonContentDescription,
        clearButtonContentDescription = clearButtonContentDescription,
        searchBarContentDescription = searchBarContentDescription,
        searchingAnnouncement = searchingAnnouncement,
        resultsFoundAnnouncement = resultsFoundAnnouncement,
        noResultsFoundAnnouncement = noResultsFoundAnnouncement,
        addressItemContentDescription = addressItemContentDescription,
        groupItemContentDescription = groupItemContentDescription,
        loadMoreContentDescription = loadMoreContentDescription,
        enterManuallyContentDescription = enterManuallyContentDescription,
        browsingDetailsAnnouncement = browsingDetailsAnnouncement,
        showingAllAddressesAnnouncement = showingAllAddressesAnnouncement,
        showingSuggestionsAnnouncement = showingSuggestionsAnnouncement
    )

    /**
     * Color scheme for the autocomplete component.
     *
     * @param listBackgroundColor Background color of the entire suggestions list
     * @param listItemBackgroundColor Background color of each suggestion item
     * @param listItemDividerColor Color of dividers between suggestion items
     * @param textFieldBackgroundColor Background color of the search text field
     * @param textFieldDividerColor Color of the search field divider line
     * @param textFieldTextColor Color of text in the search field
     * @param textFieldPlaceholderColor Color of placeholder text in the search field
     * @param textFieldCursorColor Color of the text input cursor
     * @param textFieldTrailingIconColor Color of the trailing icon in search field
     * @param textFieldLeadingIconColor Color of the leading icon in search field
     * @param moreAddressesTextColor Color of "more addresses" button text
     * @param cantFindTextColor Color of "can't find address" button text
     * @param headerBackgroundColor Background color of group header items
     * @param headerTextColor Text color of group header items
     */
    data class Colors(
        val listBackgroundColor: Color,
        val listItemBackgroundColor: Color,
        val listItemDividerColor: Color,
        val textFieldBackgroundColor: Color,
        val textFieldDividerColor: Color,
        val textFieldTextColor: Color,
        val textFieldPlaceholderColor: Color,
        val textFieldCursorColor: Color,
        val textFieldTrailingIconColor: Color,
        val textFieldLeadingIconColor: Color,
        val moreAddressesTextColor: Color,
        val cantFindTextColor: Color,
        val headerBackgroundColor: Color,
        val headerTextColor: Color
    )

    /**
     * Returns default color scheme for the autocomplete component.
     * Uses Material Design 3 color tokens for consistent theming.
     * Marked as @Composable to access MaterialTheme colors.
     */
    @Composable
    fun colors(
        listItemBackgroundColor: Color = MaterialTheme.colorScheme.surface,
        listBackgroundColors: Color = MaterialTheme.colorScheme.surfaceContainerLowest,
        listItemDividerColor: Color = MaterialTheme.colorScheme.outlineVariant,
        textFieldBackgroundColor: Color = MaterialTheme.colorScheme.surfaceContainer,
        textFieldDividerColor: Color = MaterialTheme.colorScheme.outline,
        textFieldTextColor: Color = MaterialTheme.colorScheme.onSurface,
        textFieldPlaceholderColor: Color = MaterialTheme.colorScheme.onSurfaceVariant,
        textFieldCursorColor: Color = MaterialTheme.colorScheme.onSurface,
        textFieldTrailingIconColor: Color = MaterialTheme.colorScheme.onSurface,
        textFieldLeadingIconColor: Color = MaterialTheme.colorScheme.onSurface,
        moreAddressesTextColor: Color = MaterialTheme.colorScheme.primary,
        addressNotFoundTextColor: Color = MaterialTheme.colorScheme.onErrorContainer,
        headerBackgroundColor: Color = MaterialTheme.colorScheme.surfaceContainerLow,
        headerTextColor: Color = MaterialTheme.colorScheme.onSurface
    ): Colors = Colors(
        listBackgroundColor = listBackgroundColors,
        listItemBackgroundColor = listItemBackgroundColor,
        listItemDividerColor = listItemDividerColor,
        textFieldBackgroundColor = textFieldBackgroundColor,
        textFieldDividerColor = textFieldDividerColor,
        textFieldTextColor = textFieldTextColor,
        textFieldPlaceholderColor = textFieldPlaceholderColor,
        textFieldCursorColor = textFieldCursorColor,
        textFieldTrailingIconColor = textFieldTrailingIconColor,
        textFieldLeadingIconColor = textFieldLeadingIconColor,
        moreAddressesTextColor = moreAddressesTextColor,
        cantFindTextColor = addressNotFoundTextColor,
        headerBackgroundColor = headerBackgroundColor,
        headerTextColor = headerTextColor
    )

    /**
     * Text styles for different UI elements in the autocomplete component.
     *
     * @param searchStyle Text style for the search input field
     * @param placeholderStyle Text style for placeholder text
     * @param suggestionHeadlineStyle Text style for suggestion item headlines
     * @param headerStyle Text style for group header items
     * @param searchHintStyle Text style for search hints and secondary text
     * @param moreAddressesStyle Text style for "more addresses" button
     * @param cantFindStyle Text style for "can't find address" button
     */
    data class TextStyles(
        val searchStyle: TextStyle,
        val placeholderStyle: TextStyle,
        val suggestionHeadlineStyle: TextStyle,
        val headerStyle: TextStyle,
        val searchHintStyle: TextStyle,
        val moreAddressesStyle: TextStyle,
        val cantFindStyle: TextStyle
    )

    /**
     * Returns default text styles for the autocomplete component.
     * Uses Material Design 3 typography tokens.
     * Marked as @Composable to access MaterialTheme typography.
     */
    @Composable
    fun textStyles(
        searchStyle: TextStyle = MaterialTheme.typography.bodyLarge,
        placeholderStyle: TextStyle = MaterialTheme.typography.bodyMedium,
        suggestionHeadlineStyle: TextStyle = MaterialTheme.typography.bodyLarge,
        headerStyle: TextStyle = MaterialTheme.typography.labelLarge.copy(
            fontWeight = FontWeight.Bold,
        ),
        searchHintStyle: TextStyle = MaterialTheme.typography.labelMedium,
        moreAddressesStyle: TextStyle = MaterialTheme.typography.bodyLarge.copy(
            letterSpacing = 0.5.sp,
            textDecoration = TextDecoration.Underline
        ),
        addressNotFoundStyle: TextStyle = MaterialTheme.typography.labelLarge.copy(
            fontWeight = FontWeight.W500
        )
    ): TextStyles = TextStyles(
        searchStyle = searchStyle,
        placeholderStyle = placeholderStyle,
        suggestionHeadlineStyle = suggestionHeadlineStyle,
        headerStyle = headerStyle,
        searchHintStyle = searchHintStyle,
        moreAddressesStyle = moreAddressesStyle,
        cantFindStyle = addressNotFoundStyle
    )

    /**
     * Icon resources for the autocomplete component.
     *
     * @param containerTrailingIcon Trailing icon of the suggestion container
     * @param backIcon Back navigation icon
     * @param clearIcon Trailing icon in search field for clearing text
     */
    data class Icons(
        val containerTrailingIcon: Painter,
        val backIcon: Painter,
        val clearIcon: Painter
    )

    /**
     * Returns default icons for the autocomplete component.
     * Marked as @Composable to access painter resources.
     */
    @Composable
    fun icons(
        containerTrailingIcon: Painter = painterResource(R.drawable.ic_arrow_right),
        backIcon: Painter = rememberVectorPainter(androidx.compose.material.icons.Icons.AutoMirrored.Filled.ArrowBack),
        clearIcon: Painter = rememberVectorPainter(androidx.compose.material.icons.Icons.Filled.Clear)
    ): Icons = Icons(
        containerTrailingIcon = containerTrailingIcon,
        backIcon = backIcon,
        clearIcon = clearIcon
    )

    /**
     * Default test tags for UI testing and automation.
     * These tags are applied to key UI elements to make them identifiable in tests.
     *
     * @param searchBarTestTag Test tag for the search input bar
     * @param backButtonTestTag Test tag for the back navigation button
     * @param clearButtonTestTag Test tag for the clear button in search field
     * @param suggestionsListTestTag Test tag for the suggestions list
     * @param suggestionItemTestTag Test tag for the container for address items
     * @param loadMoreButtonTestTag Test tag for the load more button
     * @param enterManuallyButtonTestTag Test tag for the enter manually button
     * @param bottomSheetTestTag Test tag for the bottom sheet container
     */
    data class TestTags(
        val searchBarTestTag: String,
        val backButtonTestTag: String,
        val clearButtonTestTag: String,
        val suggestionsListTestTag: String,
        val suggestionItemTestTag: String,
        val loadMoreButtonTestTag: String,
        val enterManuallyButtonTestTag: String,
        val bottomSheetTestTag: String
    )
    /**
     * Returns default test tags for UI testing.
     * Uses the "sc_autocomplete_" prefix.
     */
    fun defaultTestTags(): TestTags = TestTags(
        searchBarTestTag = "sc_autocomplete_search_bar",
        backButtonTestTag = "sc_autocomplete_back_button",
        clearButtonTestTag = "sc_autocomplete_clear_button",
        suggestionsListTestTag = "sc_autocomplete_suggestions_list",
        suggestionItemTestTag = "sc_autocomplete_suggestion_item",
        loadMoreButtonTestTag = "sc_autocomplete_load_more_button",
        enterManuallyButtonTestTag = "sc_autocomplete_enter_manually_button",
        bottomSheetTestTag = "sc_autocomplete_bottom_sheet",
    )

}
