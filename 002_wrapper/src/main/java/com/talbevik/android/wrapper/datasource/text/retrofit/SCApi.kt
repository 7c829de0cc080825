package com.talbevik.android.wrapper.datasource.text.retrofit

import com.talbevik.android.wrapper.datasource.text.result.dto.addressautocomplete.Address
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Talbevik Autocomplete Address Interface for Retrofit building
 */
internal interface SCApi {
    /**
     * Autocomplete endpoint
     * returns a list of [Address]
     */
    @GET("swiftlookup/")
    suspend fun addressAutocomplete(
        @Query("text") text: String = "",
        @Query("container") container: String? = null,
        @Query("populateIndex") populateIndex: Int? = null,
        @QueryMap options: Map<String, String> = emptyMap(),
        @QueryMap addressFormatOptions: Map<String, String> = emptyMap(),
        @HeaderMap additionalHeaders: Map<String, String> = emptyMap()
    ): Response<List<Address>>
}
