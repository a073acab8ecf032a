package app.valnofen.android.ui.listener

import app.valnofen.android.network.models.AttributeValues
import app.valnofen.android.network.models.ValueListFilter

/** The screen that opened the filter screen: it hands over its filters and takes the result. */
interface FilterListener {
    /** The filter being edited (a copy of the applied one until Apply). */
    fun getPendingFilter(): ValueListFilter

    /** The filter in force; Clear goes back to it. */
    fun getAppliedFilter(): ValueListFilter

    /** Apply was tapped with these attributes and their selected values. */
    fun onFilterApplied(attributeValues: ArrayList<AttributeValues>) {}
}
