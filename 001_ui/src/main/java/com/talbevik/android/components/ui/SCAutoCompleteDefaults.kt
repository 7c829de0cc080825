/*
 * Default configuration for the autocomplete bottom sheet and button: resolved strings,
 * accessibility texts, theme colors, text styles, icon painters and test tags. Every factory
 * except defaultTestTags is composable, because its parameter defaults read MaterialTheme or
 * Android resources when called. It must therefore run inside composition under the theme the
 * components render in, and its results follow that theme and the current locale. Callers override
 * single parameters by name, and the factory copies each value into the matching field of a data
 * class. Some parameter names differ from the fields they fill, so renaming either side needs
 * care: listBackgroundColors fills listBackgroundColor, and addressNotFoundTextColor fills
 * cantFindTextColor.
 */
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
 * Default values for the SCAutoCompleteBottomSheet and SCAutoCompleteButton composable.
 *
 * Includes default values for strings used by the components, common colors for text fields, lists,
 * and headers, as well as shared text styles. You can customize these defaults
 * to match your app's theme and design requirements.
 */
public object SCAutoCompleteDefaults {
    /**
     * Each omitted argument is resolved through stringResource on every call, during composition,
     * so the texts follow the active configuration, such as the device language. For example,
     * defaultStrings(placeholder = "Search") keeps "Search" and loads the other four texts from
     * resources. Two parameters are renamed on the way into Strings: enterManually fills
     * manualEntryText, and noResultsFound fills noResultsText. The constructor is called with
     * named arguments, so reordering the fields of Strings cannot swap these values. Renaming a
     * field still requires updating the argument name here.
     */
    @Composable
    public fun defaultStrings(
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
     * Builds all thirteen AccessibilityStrings fields the same way as defaultStrings, each from
     * its own string resource unless the caller passes a value. Here, unlike the visual factories,
     * every parameter has the same name as the field it fills, so the mapping is one-to-one and
     * easy to check. Resource lookups happen on each call during composition, so calling this
     * outside a composable is a compile error. Passing every argument explicitly makes the result
     * independent of the app's resources, for example with fixed texts under test.
     */
    @Composable
    public fun defaultAccessibilityStrings(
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
     * Creates default colors for both the SCAutoCompleteBottomSheet and the SCAutoCompleteButton component.
     */
    @Composable
    public fun colors(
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
     * Creates default text styles for the SCAutoCompleteBottomSheet and the SCAutoCompleteButton component.
     */
    @Composable
    public fun textStyles(
        searchStyle: TextStyle = MaterialTheme.typography.bodyLarge,
        placeholderStyle: TextStyle = MaterialTheme.typography.bodyMedium,
        suggestionHeadlineStyle: TextStyle = MaterialTheme.typography.bodyLarge,
        headerStyle: TextStyle = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.Bold),
        searchHintStyle: TextStyle = MaterialTheme.typography.labelMedium,
        moreAddressesStyle: TextStyle = MaterialTheme.typography.bodyLarge.copy(
            letterSpacing = 0.5.sp,
            textDecoration = TextDecoration.Underline
        ),
        addressNotFoundStyle: TextStyle = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.W500)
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
     * Creates default icons for the SCAutoCompleteButton component.
     */
    @Composable
    public fun icons(
        containerTrailingIcon: Painter = painterResource(R.drawable.ic_arrow_right),
        backIcon: Painter = rememberVectorPainter(androidx.compose.material.icons.Icons.AutoMirrored.Filled.ArrowBack),
        clearIcon: Painter = rememberVectorPainter(androidx.compose.material.icons.Icons.Filled.Clear)
    ): Icons = Icons(
        containerTrailingIcon = containerTrailingIcon,
        backIcon = backIcon,
        clearIcon = clearIcon
    )

    /**
     * Holds the visible texts as resolved strings, so composition is no longer needed to hold or
     * compare them once built. As a data class it has generated equals, hashCode and copy. Two
     * instances with the same five texts compare equal, and strings.copy(cantFind = "...") changes
     * one text of an existing set without calling defaultStrings again. The constructor declares
     * no default values, so code that builds Strings directly must supply all five values.
     */
    public data class Strings(
        val placeholder: String,
        val moreAddresses: String,
        val cantFind: String,
        val manualEntryText: String,
        val noResultsText: String
    )

    /**
     * Holds the content descriptions and announcement texts built by defaultAccessibilityStrings.
     * Its constructor declares no default values, so adding a field means changing three places
     * together: a parameter in defaultAccessibilityStrings, its named argument there, and the
     * field here. If the field is added without the argument, the constructor call stops compiling
     * rather than silently taking an empty value. Generated equality compares all thirteen texts,
     * so instances built from the same resources in the same locale are equal.
     */
    public data class AccessibilityStrings(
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
     * Represents the color values used in the SCAutoCompleteBottomSheet and SCAutoCompleteButton components.
     */
    public data class Colors(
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
        val headerTextColor: Color,
    )

    /**
     * Represents the text styles used in the SCAutoCompleteBottomSheet and SCAutoCompleteButton components.
     */
    public data class TextStyles(
        val searchStyle: TextStyle,
        val placeholderStyle: TextStyle,
        val suggestionHeadlineStyle: TextStyle,
        val headerStyle: TextStyle,
        val searchHintStyle: TextStyle,
        val moreAddressesStyle: TextStyle,
        val cantFindStyle: TextStyle,
    )

    /** Represents the icons used in the SCAutoCompleteButton component. */
    public data class Icons(
        val containerTrailingIcon: Painter,
        val backIcon: Painter,
        val clearIcon: Painter,
    )

    /**
     * Collection of test tags for UI testing and automated testing.
     *
     * These test tags can be used with testing frameworks like Compose UI Test or Espresso
     * to identify and interact with specific UI components.
     */
    public data class TestTags(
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
     * Default test tag constants.
     */
    public fun defaultTestTags(): TestTags = TestTags(
        searchBarTestTag = "sc_autocomplete_search_bar",
        backButtonTestTag = "sc_autocomplete_back_button",
        clearButtonTestTag = "sc_autocomplete_clear_button",
        suggestionsListTestTag = "sc_autocomplete_suggestions_list",
        suggestionItemTestTag = "sc_autocomplete_suggestion_item",
        loadMoreButtonTestTag = "sc_autocomplete_load_more_button",
        enterManuallyButtonTestTag = "sc_autocomplete_enter_manually_button",
        bottomSheetTestTag = "sc_autocomplete_bottom_sheet"
    )
}
