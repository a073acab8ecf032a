package app.valnofen.android.network.models

import app.valnofen.android.network.response.Values

/** Filter choices of a post list: category and tag values, and every attribute group. */
class ValueListFilter {
    /**
     * null and an empty list are kept distinct, and deepCopy copies a null as null. attributeList
     * is never null.
     */
    var categoriesList: ArrayList<Values>? = null
    var tagList: ArrayList<Values>? = null
    var attributeList: ArrayList<AttributeValues> = ArrayList()

    /** The list was opened from a category (or tag), so that filter group is fixed and not offered. */
    var formCategory: Boolean = false
    var formTags: Boolean = false

    /** Copy whose lists can be edited without touching this filter (values are copied too). */
    fun deepCopy(): ValueListFilter = ValueListFilter().also { c ->
        c.categoriesList = categoriesList?.mapTo(ArrayList()) { it.copy() }
        c.tagList = tagList?.mapTo(ArrayList()) { it.copy() }
        // AttributeValues is not a data class, so each group is rebuilt field by field.
        c.attributeList = attributeList.mapTo(ArrayList()) { a ->
            AttributeValues().apply {
                aId = a.aId; aLabel = a.aLabel; aIconName = a.aIconName
                // Every Values is a new object, so setting fields on the copy leaves the original
                // untouched.
                attributeList = a.attributeList?.mapTo(ArrayList()) { it.copy() }
                selectedAttributeList = a.selectedAttributeList?.mapTo(ArrayList()) { it.copy() }
            }
        }
        // Plain Booleans, copied by value.
        c.formCategory = formCategory
        c.formTags = formTags
    }
}

/** One attribute group of the filter screen: all its values and the ones the user selected. */
class AttributeValues {
    var aId: String? = null
    var aLabel: String? = null
    var aIconName: String? = null
    var attributeList: ArrayList<Values>? = null
    var selectedAttributeList: ArrayList<Values>? = null
}
