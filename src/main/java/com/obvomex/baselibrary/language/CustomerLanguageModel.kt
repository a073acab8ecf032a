/*
 * Describes one selectable language; only isChecked is mutable, so selection can change in place.
 */
package com.obvomex.baselibrary.language

data class CustomerLanguageModel(
    val name: String,
    val title: String,
    val code: String,
    val systemCode: String,
    var isChecked: Boolean = false
)
