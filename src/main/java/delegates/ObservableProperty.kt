/*
 * Holds one value for a delegated property: reads return it, and writes pass through beforeChange,
 * which may veto them, then afterChange with the old and new value.
 */
package delegates

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

abstract class ObservableProperty(private var value: Any?) : ReadWriteProperty<Any?, Any?> {

    override fun getValue(thisRef: Any?, property: KProperty<*>): Any? = value

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Any?) {
        val oldValue = this.value
        // A false veto keeps the old value and skips afterChange; setting an equal value is not
        // filtered out.
        if (!beforeChange(property, oldValue, value)) return
        this.value = value
        afterChange(property, oldValue, value)
    }

    abstract fun beforeChange(property: KProperty<*>, oldValue: Any?, newValue: Any?): Boolean

    open fun afterChange(property: KProperty<*>, oldValue: Any?, newValue: Any?) {}

    override fun toString(): String = "ObservableProperty(value=$value)"
}
