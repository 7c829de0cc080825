package com.talbevik.android.components.ui

import androidx.annotation.StringRes
import androidx.compose.runtime.Immutable
import com.talbevik.android.components.R
import com.talbevik.android.components.ui.model.SCAddressItem
import com.talbevik.android.components.ui.model.SCAutoCompleteOptions
import com.talbevik.android.components.ui.model.toContainerSearchOptions
import com.talbevik.android.components.ui.model.toTextSearchOptions
import com.talbevik.android.wrapper.datasource.text.SCTextDataSource
import com.talbevik.android.wrapper.datasource.text.request.addressautocomplete.AddressFormatOptions
import com.talbevik.android.wrapper.datasource.text.result.SCResult
import com.talbevik.android.wrapper.datasource.text.result.dto.addressautocomplete.Address
import com.talbevik.android.wrapper.datasource.text.result.error.SCError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Manages the business logic and state for the autocomplete component.
 *
 * This class handles address search operations, state management, and navigation
 * through the TalbeVik API. It keeps the business logic separate from the UI
 * presentation.
 *
 * ## Key Responsibilities
 * - Managing component state (expanded/collapsed, query, suggestions)
 * - Orchestrating API calls for text search, container queries, and address details
 * - Handling navigation state and back stack management
 * - Implementing pagination for large result sets
 * - Detecting what3words addresses and postcode areas
 * - Error handling and address selection callbacks
 *
 * @param dataSource The TalbeVik connector for API operations
 * @param options Initial component configuration
 * @param addressFormatOptions Formatting options for address display
 * @param coroutineScope Coroutine scope for async operations
 * @param onAddressSelected Callback when a complete address is selected
 * @param onError Callback for error handling
 * @param onEnterAddressManually Optional callback when user wants to enter address manually
 */
class SCAutoCompleteManager(
    private val dataSource: SCTextDataSource,
    private var options: SCAutoCompleteOptions = SCAutoCompleteOptions(),
    private val addressFormatOptions: AddressFormatOptions = AddressFormatOptions.createGbStandard(),
    private val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.IO),
    private val uiDispatcher: kotlinx.coroutines.CoroutineDispatcher = Dispatchers.Main,
    private val ioDispatcher: kotlinx.coroutines.CoroutineDispatcher = Dispatchers.IO,
    private val onAddressSelected: (Address) -> Unit,
    private val onError: (SCError) -> Unit,
    private val onEnterAddressManually: (() -> Unit)? = null,
    private val onSuggestionsUpdated: ((List<Address>) -> Unit)? = null
) {
    
    /**
     * Immutable state representation for the autocomplete component.
     *
     * @property isExpanded Whether the entire component is visible/active.
     * @property query The current text in the search field.
     * @property suggestions The list of address suggestions to display.
     * @property isInNavContainerMode Whether the view is in container navigation mode.
     * @property isInAutoContainerMode Whether the view is in container auto mode.
     * @property isInW3WMode Whether the view is in w3w navigation mode.
     * @property isW3WModeExpanded Whether the w3w mode is expanded to a full search.
     * @property header An optional header text, typically used for displaying a container's name.
     * @property searchHint An optional resource ID for a hint to be shown in the search bar.
     * @property shouldShowAddressNotFound A flag to indicate that a "no results" message should be displayed.
     */
    @Immutable
    data class SCAutoCompleteState(
        val isExpanded: Boolean = false,
        val query: String = "",
        val suggestions: List<SCAddressItem> = emptyList(),
        val isInNavContainerMode: Boolean = false,
        val isInAutoContainerMode: Boolean = false,
        val isInW3WMode: Boolean = false,
        val isW3WModeExpanded: Boolean = false,
        val header: String? = null,
        @StringRes val searchHint: Int? = null,
        val shouldShowAddressNotFound: Boolean = false
    )

    /**
     * The mutable flow stays private, so state changes only through this class.
     */
    private val _state = MutableStateFlow(SCAutoCompleteState())
    internal val state: StateFlow<SCAutoCompleteState> = _state.asStateFlow()

    /**
     * Job for the text query debounce.
     */
    private var textSearchJob: kotlinx.coroutines.Job? = null

    /**
     * Job for container search and pagination operations.
     */
    private var containerSearchJob: kotlinx.coroutines.Job? = null

    companion object {
        /**
         * Debug tag for logging.
         */
        private const val TAG = "SCPlaceManager"
        /**
         * Type of the container for a postcode.
         */
        private const val TYPE_POSTCODE = "place.area.postcode"
        /**
         * Standard delay for search operations (300ms).
         */
        private const val SEARCH_DEBOUNCE_MS = 300L
        /**
         * Shorter delay for pagination operations (100ms).
         */
        private const val NEXT_PAGE_DEBOUNCE_MS = 100L
        /**
         * Additional HTTP Header.
         */
        private const val HEADER_X_COMPONENT = "X-SC-AS-Component"
    }

    /**
     * Data class for the last query item inside the stack.
     *
     * @property query The current value of the search bar.
     * @property container The current value of the container address.
     * @property results The current list of suggestions.
     * @property isW3WExpanded Whether the what3words mode has been expanded or not.
     * @property biasW3W The bias point for what3words data.
     */
    private data class NavigationStack(
        val query: String? = null,
        val container: Address? = null,
        val results: List<Address> = emptyList(),
        val isW3WExpanded: Boolean = false,
        val biasW3W: String? = null
    )

    /**
     * Updates the component options.
     *
     * @param newOptions The new component options.
     */
    fun updateOptions(newOptions: SCAutoCompleteOptions) {
        /**
         * Options are read when each request is built, so a change affects the next request, not
         * one already in flight.
         */
        options = newOptions
    }

    /**
     * Cleans up resources and cancels ongoing operations.
     */
    fun cleanup() {
        // Cancelling the scope also stops any job launched without being tracked. After this, new
        // launches into the scope never run, so the manager cannot be reused.
        textSearchJob?.cancel()
        containerSearchJob?.cancel()
        // Cancel the main coroutine scope
        coroutineScope.cancel()

        android.util.Log.d(TAG, "SCAutoCompleteManager cleanup called, all jobs cancelled")
    }

    /**
     * Stack of recent user queries and selections.
     */
    private val navigationStack = ArrayDeque<NavigationStack>()

    /**
     * Coroutine-level lock to make all navigationStack operations atomic.
     */
    private val navigationMutex = Mutex()

    /**
     * Default additional headers for all datasource operations.
     *
     * Contains the "X-SC-AS-Component" header with the component version
     * and platform information.
     */
    private val defaultAdditionalHeaders: Map<String, String> = mapOf(
        HEADER_X_COMPONENT to "talbevik-Android/1.0.1 (" +
                "Java ${System.getProperty("java.version")}; " +
                "${System.getProperty("os.name")} ${System.getProperty("os.version")})"
    )

    /**
     * Shows the component by expanding it.
     *
     * This method opens the component and starts an empty query, which fetches
     * suggestions if the `emptyQueryMode` option is enabled. If `emptyQueryMode`
     * is false, the component simply expands without a query.
     */
    fun show() {
        // isExpanded is set first because updateQuery("") may rebuild the state from scratch, and
        // it keeps only the expanded flag.
        _state.update { it.copy(isExpanded = true) }
        updateQuery("") // Start with an empty query
    }

    /**
     * Dismisses the component by collapsing it.
     *
     * This method resets the entire state of the component, including the query,
     * suggestions, and navigation state, to prepare it for a fresh interaction.
     */
    fun dismiss() {
        // The jobs are cancelled first so an in-flight search cannot repopulate the state after
        // the reset below.
        textSearchJob?.cancel()
        containerSearchJob?.cancel()
        // The stack is cleared asynchronously under the mutex, while the state is reset at once on
        // the calling thread.
        coroutineScope.launch(ioDispatcher) {
            navigationMutex.withLock {
                navigationStack.clear() // Clear navigation state when dismissing
            }
        }
        _state.update {
            // Create a completely fresh state with original initial values
            SCAutoCompleteState()
        }
        android.util.Log.d(TAG, "Component dismiss called, state reset to initial values")
    }

    /**
     * Updates the query when the user types and triggers a search with a debounce.
     *
     * If the query is empty and `options.emptyQueryMode` is false, this method
     * resets the state, keeping only the expanded flag, instead of making an API call.
     * Otherwise, it debounces the search operation.
     *
     * @param query The new query string.
     */
    internal fun updateQuery(query: String) {
        // Cancel existing text search job
        textSearchJob?.cancel()
        
        // With emptyQueryMode off, an empty query makes no request. The state resets but the
        // component stays open.
        if (query.isEmpty() && !options.emptyQueryMode) {
            // Empty query and not in emptyQueryMode.
            _state.update { SCAutoCompleteState(isExpanded = it.isExpanded) }
            return
        }
        
        _state.update {
            it.copy(
                query = query,
                // Show the hint only if the query contains "///" and there are no suggestions
                searchHint = if (query.contains("///") && it.suggestions.isEmpty()) R.string.placeholder else null
            )
        }

        // Start debounced search
        textSearchJob = coroutineScope.launch(ioDispatcher) {
            delay(SEARCH_DEBOUNCE_MS)
            fetchPlacesForQuery(query)
        }
    }

    /**
     * Handles a user's selection of an address from the list of suggestions.
     *
     * If the selected item is a container, it triggers a new search for the container's contents.
     * If it's a final address, it fetches the full address details.
     *
     * @param index The index of the selected suggestion.
     */
    internal fun addressSelected(index: Int) {
        coroutineScope.launch(ioDispatcher) {
            // The selection index refers to the results of the top stack entry, the list currently
            // shown.
            val currentSearch = navigationMutex.withLock { navigationStack.lastOrNull() } ?: return@launch

            // Containers drill down into a new list, and anything else resolves to a full address.
            if (currentSearch.results[index].isContainer) {
                // If a container is selected, fetch its contents.
                fetchPlacesForContainer(
                    currentSearch.results[index],
                    currentSearch.isW3WExpanded,
                    currentSearch.biasW3W
                )
            } else {
                // If a final address is selected, fetch its details.
                fetchAddressDetails(index)
            }
        }
    }

    /**
     * Handles the back press event by navigating to the previous view.
     *
     * This function removes the current view from the navigation stack and displays the previous one.
     * If the stack has at most one item, it clears the stack and shows the initial state.
     */
    internal fun onBackPressed() {
        coroutineScope.launch(ioDispatcher) {
            navigationMutex.withLock {
                // Zero or one entry means there is no earlier view. The suggestions and modes are
                // cleared, but query and isExpanded are kept.
                when (navigationStack.size) {
                    0, 1 -> {
                        // No items to go back to, reset to initial state.
                        android.util.Log.d(TAG, "Back button pressed, clearing navigation stack")
                        navigationStack.clear()
                        withContext(uiDispatcher) {
                            _state.update {
                                it.copy(
                                    suggestions = emptyList(),
                                    isInNavContainerMode = false,
                                    isInAutoContainerMode = false,
                                    isInW3WMode = false,
                                    isW3WModeExpanded = false,
                                    header = null,
                                    shouldShowAddressNotFound = false
                                )
                            }
                        }
                    }

                    else -> {
                        // Remove the current view from the stack and show the previous one.
                        navigationStack.removeLast()
                        // After removeLast(), last() is the view the user came from.
                        val currentNavigation = navigationStack.last()
                        // The what3words flag is not stored in the entry, so it is recomputed from
                        // the restored results.
                        val w3wCheckResult = isW3WCheck(currentNavigation.results)
                        android.util.Log.d(
                            TAG,
                            "Back button pressed, last navigation item removed, showing data for query " +
                                    "${currentNavigation.query ?: currentNavigation.container?.container}, " +
                                    "navigation stack count: ${navigationStack.size}"
                        )
                        withContext(uiDispatcher) {
                            _state.update {
                                it.copy(
                                    suggestions = currentNavigation.results.map { address ->
                                        SCAddressItem.fromAddress(address)
                                    },
                                    isInNavContainerMode = currentNavigation.query == null &&
                                            currentNavigation.container != null,
                                    isInAutoContainerMode = currentNavigation.query != null &&
                                            currentNavigation.container != null,
                                    isInW3WMode = w3wCheckResult.isW3W,
                                    isW3WModeExpanded = currentNavigation.isW3WExpanded,
                                    header = currentNavigation.container?.primary?.text,
                                    shouldShowAddressNotFound = currentNavigation.results.isEmpty()
                                )
                            }
                            // Listeners get the restored list just as they would after a fresh
                            // search.
                            onSuggestionsUpdated?.invoke(currentNavigation.results)
                        }
                    }
                }
            }
        }
    }

    /**
     * Expands the w3w mode, if active and not yet expanded, into a full search
     * biased to the what3words location.
     */
    internal fun expandW3WMode() {
        coroutineScope.launch(ioDispatcher) {
            val currentQuery: NavigationStack

            navigationMutex.withLock {
                if (navigationStack.isEmpty()) return@launch
                currentQuery = navigationStack.last()
            }

            // Check if w3w mode is active and not expanded.
            if (currentQuery.biasW3W != null && !currentQuery.isW3WExpanded && currentQuery.query != null) {
                fetchPlacesForW3W(currentQuery.query, currentQuery.biasW3W)
            }
        }
    }

    /**
     * Handles the user's request to enter the address manually.
     *
     * Invokes the corresponding callback and resets the component state.
     */
    internal fun enterAddressManually() {
        // The callback runs before the reset, and the reset also collapses the component.
        onEnterAddressManually?.invoke()
        _state.update { SCAutoCompleteState() } // Reset the state
    }

    /**
     * Loads the next page of results when a container contains more items than the page size.
     *
     * This is typically triggered when the user scrolls to the bottom of the list view and there
     * are more items available from the API.
     */
    internal fun loadNextPage() {
        // Cancel any existing container search job.
        containerSearchJob?.cancel()

        containerSearchJob = coroutineScope.launch(ioDispatcher) {
            // A shorter debounce collapses repeated end-of-list triggers into one request, since
            // each call cancels the previous job.
            delay(NEXT_PAGE_DEBOUNCE_MS)

            navigationMutex.withLock {
                if (navigationStack.isEmpty()) return@launch

                val currentSearch = navigationStack.last()
                val currentItems = currentSearch.results

                // Check if there are more items to load.
                if (currentSearch.container != null && currentItems.size >= options.maxContainerResults) {
                    // The offset equals the number of items already loaded. With 20 loaded, the
                    // next request starts at 20 and new data is appended. A biased first page keeps
                    // its bias, so the pages and the detail fetches share one ordering.
                    val paginatedOptions = options.toContainerSearchOptions().copy(pageFrom = currentItems.size)
                        .let { if (currentSearch.isW3WExpanded && currentSearch.biasW3W != null) it.bias(currentSearch.biasW3W) else it }
                    val result = dataSource.addressAutocomplete(
                        options = paginatedOptions,
                        container = currentSearch.container.container!!,
                        additionalHeaders = defaultAdditionalHeaders
                    )

                    when (result) {
                        is SCResult.Success -> {
                            val data = result.data
                            if (data.isNotEmpty()) {
                                // These suggestions are built from the whole appended list, not
                                // just the new page, because the UI replaces its list.
                                val updatedSuggestions = (currentItems + data).map { SCAddressItem.fromAddress(it) }
                                val newStackItem = currentSearch.copy(results = currentItems + data)

                                // Update the UI and the navigation stack.
                                withContext(uiDispatcher) {
                                    _state.update { it.copy(suggestions = updatedSuggestions) }
                                    // The callback receives raw addresses, on the UI dispatcher,
                                    // after the state update.
                                    onSuggestionsUpdated?.invoke(currentItems + result.data)
                                }
                                // The top entry is replaced rather than mutated, so back
                                // navigation and detail fetches see the appended list. This runs
                                // while the mutex is still held, so no other stack operation can
                                // come between the read and the write.
                                navigationStack.removeLast()
                                navigationStack.addLast(newStackItem)
                            }
                        }
                        is SCResult.Failure -> onError(result.error)
                    }
                }
            }
        }
    }

    /**
     * Fetches places for the provided text query.
     *
     * @param query The search query.
     */
    private suspend fun fetchPlacesForQuery(query: String) {
        var searchOptions = options.toTextSearchOptions()

        // If query is empty and emptyQueryMode is enabled, explicitly set emptyQueryMode.
        if (query.isEmpty() && options.emptyQueryMode) {
            // The flag is set explicitly only for an empty query. Non-empty queries use the
            // converted options unchanged.
            searchOptions = searchOptions.copy(emptyQueryMode = true)
        }

        // Runs inside the debounced job, so a newer keystroke cancels it before its result is
        // applied.
        val result = dataSource.addressAutocomplete(
            text = query,
            options = searchOptions,
            additionalHeaders = defaultAdditionalHeaders
        )
        when (result) {
            is SCResult.Success -> {
                val data = result.data
                val soloPostcodeCheck = isSoloPostcodeCheck(data)
                val w3wCheckResult = isW3WCheck(data)
                navigationMutex.withLock {
                    // Clear the navigation stack to start a new search.
                    if (navigationStack.isNotEmpty()) {
                        navigationStack.clear()
                    }
                    val navigationItem = NavigationStack(
                        query = query,
                        container = if (soloPostcodeCheck.isAutoContainerMode) {
                            // In auto container mode, data[0] is the postcode container, while
                            // results hold its contents.
                            data[0]
                        } else {
                            null
                        },
                        results = soloPostcodeCheck.addresses,
                        isW3WExpanded = false,
                        biasW3W = if (w3wCheckResult.isW3W) {
                            w3wCheckResult.w3wText!!
                        } else {
                            null
                        }
                    )
                    navigationStack.addLast(navigationItem)
                }

                withContext(uiDispatcher) {
                    // Update the UI with the results.
                    _state.update {
                        it.copy(
                            suggestions = soloPostcodeCheck.addresses.map { address ->
                                SCAddressItem.fromAddress(address)
                            },
                            isInNavContainerMode = false,
                            isInAutoContainerMode = soloPostcodeCheck.isAutoContainerMode,
                            isInW3WMode = w3wCheckResult.isW3W,
                            isW3WModeExpanded = false,
                            header = soloPostcodeCheck.container?.primary?.text,
                            shouldShowAddressNotFound = soloPostcodeCheck.addresses.isEmpty()
                        )
                    }
                    // Listeners receive the addresses actually shown, which for a solo postcode
                    // are the container's contents.
                    onSuggestionsUpdated?.invoke(soloPostcodeCheck.addresses)
                }
            }

            is SCResult.Failure -> onError(result.error)
        }
    }

    /**
     * Fetches places within a specified container.
     *
     * @param address The container address to fetch places from.
     * @param isW3W Indicates if the results are related to a what3words query.
     * @param biasW3W Optional what3words bias to apply.
     */
    private fun fetchPlacesForContainer(
        address: Address,
        isW3W: Boolean,
        biasW3W: String?
    ) {
        containerSearchJob?.cancel()

        containerSearchJob = coroutineScope.launch(ioDispatcher) {
            val searchOptions = options.toContainerSearchOptions()
            // The bias is applied only when the parent entry was an expanded what3words search. A
            // plain container drill-down is unbiased.
            val finalSearchOptions = if (isW3W && biasW3W != null) {
                searchOptions.bias(biasW3W)
            } else {
                searchOptions
            }

            when (val result = dataSource.addressAutocomplete(
                options = finalSearchOptions,
                container = address.container!!,
                additionalHeaders = defaultAdditionalHeaders
            )) {
                is SCResult.Success -> {
                    android.util.Log.d(
                        TAG,
                        "Successfully retrieved container places for address ${address.primary.text}, " +
                                "navigation stack count: ${navigationStack.size}"
                    )
                    navigationMutex.withLock {
                        // Pushed on top of the current entry, so back returns to the list the
                        // container was chosen from.
                        navigationStack.addLast(
                            NavigationStack(
                                query = null,
                                container = address,
                                results = result.data,
                                isW3WExpanded = isW3W,
                                biasW3W = biasW3W
                            )
                        )
                    }
                    withContext(uiDispatcher) {
                        _state.update {
                            it.copy(
                                suggestions = result.data.map { item -> SCAddressItem.fromAddress(item) },
                                isInNavContainerMode = true,
                                isInAutoContainerMode = false,
                                header = address.primary.text,
                                shouldShowAddressNotFound = result.data.isEmpty()
                            )
                        }
                        onSuggestionsUpdated?.invoke(result.data)
                    }
                }

                is SCResult.Failure -> onError(result.error)
            }
        }
    }

    /**
     * Fetches what3words bias results based on the provided query and bias string.
     *
     * @param query The search query.
     * @param biasW3W The what3words bias string.
     */
    private suspend fun fetchPlacesForW3W(query: String, biasW3W: String) {
        val searchOptions = options.toTextSearchOptions().bias(biasW3W)

        when (val result = dataSource.addressAutocomplete(
            text = query,
            options = searchOptions,
            additionalHeaders = defaultAdditionalHeaders
        )) {
            is SCResult.Success -> {
                // Pushed rather than replacing, so back returns to the unexpanded what3words view.
                navigationMutex.withLock {
                    // Add a new entry to the navigation stack to show what3words results
                    // while retaining the previous view.
                    navigationStack.addLast(
                        NavigationStack(
                            query = query,
                            container = null,
                            results = result.data,
                            isW3WExpanded = true,
                            biasW3W = biasW3W
                        )
                    )
                }

                withContext(uiDispatcher) {
                    _state.update {
                        it.copy(
                            suggestions = result.data.map { address -> SCAddressItem.fromAddress(address) },
                            isInW3WMode = true,
                            isW3WModeExpanded = true,
                            header = biasW3W,
                            shouldShowAddressNotFound = result.data.isEmpty()
                        )
                    }
                    onSuggestionsUpdated?.invoke(result.data)
                }
            }

            is SCResult.Failure -> onError(result.error)
        }
    }

    /**
     * isAutoContainerMode is true only when the postcode's contents were fetched. In that case
     * addresses holds those contents and container holds the postcode.
     */
    private data class SoloPostcodeCheckResult(
        val isAutoContainerMode: Boolean,
        val addresses: List<Address>,
        val container: Address? = null
    )

    /**
     * Handles the specific case of a single postcode result.
     *
     * When a query returns a single container with a postcode area type,
     * this method triggers a subsequent container query to fetch the actual
     * addresses within that postcode.
     *
     * @param data The list of addresses returned from the initial query
     * @return [SoloPostcodeCheckResult] containing the final address list and container
     */
    private fun isSoloPostcodeCheck(data: List<Address>): SoloPostcodeCheckResult {
        /**
         * Only a lone postcode container triggers this. Several results, or a single non-postcode
         * container, are shown as returned.
         */
        if (data.size == 1 && data[0].isContainer && data[0].type == TYPE_POSTCODE) {
            val containerName = data[0].primary.text
            android.util.Log.d(
                TAG,
                "Just a solo container postcode, will get the places for that postcode: $containerName"
            )

            // This is a second, immediate request for the postcode's contents. If it fails, the
            // original single container is shown instead and auto container mode stays off.
            val result = dataSource.addressAutocomplete(
                options = options.toContainerSearchOptions(),
                container = data[0].container,
                additionalHeaders = defaultAdditionalHeaders
            )
            return when (result) {
                is SCResult.Success -> SoloPostcodeCheckResult(true, result.data, data[0])
                is SCResult.Failure -> SoloPostcodeCheckResult(false, data)
            }
        }
        return SoloPostcodeCheckResult(false, data)
    }

    private data class W3WCheckResult(
        val isW3W: Boolean,
        val w3wText: String?
    )

    /**
     * Checks if all items in the list are what3words addresses.
     *
     * @param data The list of addresses to check.
     * @return [W3WCheckResult] containing `isW3W` boolean and the `w3wText`.
     */
    private fun isW3WCheck(data: List<Address>): W3WCheckResult {
        /**
         * all() is true for an empty list, so isNotEmpty() is needed to keep an empty result out
         * of what3words mode. The distinctBy check also requires every item to share one
         * what3words text, so mixed what3words results do not count.
         */
        val isW3W = data.all { it.type == "what3words" } && data.isNotEmpty() && data.distinctBy { it.record?.what3words?.text }.size == 1
        /**
         * w3wText is the shared text from the first item. It becomes the bias string for the later
         * expanded search.
         */
        return W3WCheckResult(isW3W, if (isW3W) data.firstOrNull()?.record?.what3words?.text else null)
    }

    /**
     * Fetches detailed address information for the selected address.
     */
    private fun fetchAddressDetails(index: Int) {
        coroutineScope.launch(ioDispatcher) {
            val previousQuery: NavigationStack

            navigationMutex.withLock {
                if (navigationStack.isEmpty()) return@launch
                previousQuery = navigationStack.last()
            }
            // Choose detail fetching option and build final options once
            val baseDetailsOptions = if (previousQuery.container?.container != null) {
                options.toContainerSearchOptions()
            } else {
                options.toTextSearchOptions()
            }
            
            // An expanded what3words list was produced with the bias, so the bias is reapplied to
            // reproduce the same ordering.
            val detailsOptions = if (previousQuery.isW3WExpanded) {
                baseDetailsOptions.copy(biasTowards = previousQuery.biasW3W)
            } else {
                baseDetailsOptions
            }

            // Track the effective per-page index after pagination to avoid reusing stale index
            var effectiveIndex = index

            val result = if (previousQuery.container?.container != null) {
                // Container-based: compute page start and local index, then fetch with pagination
                val perPage = (detailsOptions.maxResults ?: options.maxContainerResults)
                // Maps the global list index to a page and a position on it. With perPage 20 and
                // index 45, pageStart is 40 and effectiveIndex is 5. The page at offset 40 is
                // fetched and item 5 of it is taken.
                val pageStart = (index / perPage) * perPage
                effectiveIndex = index % perPage

                // The first page is requested without an offset, matching the original container
                // request.
                val detailsOptionsWithOffset = if (pageStart > 0) detailsOptions.copy(pageFrom = pageStart) else detailsOptions

                dataSource.addressAutocomplete(
                    options = detailsOptionsWithOffset,
                    container = previousQuery.container.container!!,
                    populateIndex = effectiveIndex,
                    addressFormatOptions = addressFormatOptions,
                    additionalHeaders = defaultAdditionalHeaders
                )
            } else {
                dataSource.addressAutocomplete(
                    text = previousQuery.query!!,
                    options = detailsOptions,
                    populateIndex = index,
                    addressFormatOptions = addressFormatOptions,
                    additionalHeaders = defaultAdditionalHeaders
                )
            }

            when (result) {
                is SCResult.Success -> {
                    withContext(uiDispatcher) {
                        // If the returned page is shorter than effectiveIndex, no address is
                        // reported, but the state is still reset.
                        val selectedAddress = result.data.getOrNull(effectiveIndex)
                        if (selectedAddress != null) {
                            onAddressSelected(selectedAddress)
                        }
                        // After a selection, the component returns to its initial collapsed state.
                        _state.update { SCAutoCompleteState() }
                    }
                }

                is SCResult.Failure -> {
                    // On failure, the state and stack are left as they were, so the user stays on
                    // the same list.
                    onError(result.error)
                    return@launch
                }
            }

            // Clear navigation state after address selection completed
            navigationMutex.withLock { navigationStack.clear() }
        }
    }
}
