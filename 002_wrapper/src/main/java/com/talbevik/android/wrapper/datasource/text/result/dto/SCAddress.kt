/*
 * Describes one address result as primary and secondary text parts with a type, plus optional
 * country, container, record, geometry and distance details that default to null or false.
 */
package com.talbevik.android.wrapper.datasource.text.result.dto

data class SCAddress(
    val primary: SCAddressInfo,
    val secondary: SCAddressInfo,
    val type: String,
    val isContainer: Boolean = false,
    val countryCode: String? = null,
    val container: String? = null,
    val record: SCRecord? = null,
    val geometry: SCGeometry? = null,
    val populatedRecord: SCPopulatedRecord? = null,
    val distance: SCDistance? = null
)
