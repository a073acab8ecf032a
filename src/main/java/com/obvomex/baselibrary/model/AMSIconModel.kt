package com.obvomex.baselibrary.model

/**
 * Model representing an icon resource.
 *
 * This class holds the URL for an icon and a flag indicating whether the
 * icon is black.
 *
 * @property iconUrl The URL of the icon.
 * @property isBlack Whether the icon is black.
 */
data class AMSIconModel(
    var iconUrl: String = "",
    var isBlack: Boolean = true
)
