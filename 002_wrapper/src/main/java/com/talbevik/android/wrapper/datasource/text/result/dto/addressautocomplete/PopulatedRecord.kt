/*
 * Holds a record's text lines, license strings and a label; toString quotes only the label.
 */
package com.talbevik.android.wrapper.datasource.text.result.dto.addressautocomplete

data class PopulatedRecord(val lines: List<String>, val licenses: List<String>, val label: String) {
    override fun toString(): String = "PopulatedRecord(lines=$lines, licenses=$licenses, label='$label')"
}
