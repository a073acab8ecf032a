package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.valnofen.android.network.models.AttributeValues

/**
 * Activity-wide hand-over between the filter screens: a value screen saves the attribute with its
 * picks here, the filter screen reads it back by attribute id.
 */
class FilterSharedViewModel : ViewModel() {
    val savedAttributes = HashMap<String, AttributeValues>()
    /** The attribute saved last, until the filter screen has taken it (then null). */
    val lastSaved = MutableLiveData<AttributeValues?>()

    fun SaveAttribute(attribute: AttributeValues) {
        // An attribute without an aId is not kept for getAttribute, but is still posted on
        // lastSaved.
        attribute.aId?.let { savedAttributes[it] = attribute }
        lastSaved.value = attribute
    }

    fun getAttribute(id: String): AttributeValues? = savedAttributes[id]

    /**
     * Only the map is emptied; lastSaved keeps whatever it holds.
     */
    fun clear() = savedAttributes.clear()
}
