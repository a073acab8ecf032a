package app.valnofen.android.network.response.settingsResponse

import com.obvomex.baselibrary.model.AMSColorItem

/** First stop of the header separator colour as a colour item, or null when none is set. */
val BaseStyle.headerSeparatorColor: AMSColorItem?
    get() = header_separator_color_object?.app_data?.colors?.firstOrNull()?.let { c ->
        AMSColorItem().apply { hex = c.hex ?: "#E5E5E5"; alpha = c.alpha ?: 1f; location = c.location ?: "" }
    }
