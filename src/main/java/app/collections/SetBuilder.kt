/*
 * A mutable set that stores its elements as the keys of a MapBuilder and sends every query and
 * change to that map. Each change first calls checkIsMutable on the map, so a read-only map turns
 * the set read-only as well. Serialization goes through writeReplace, which only succeeds once the
 * map is read-only.
 */
package app.collections

import java.io.NotSerializableException
import java.io.Serializable

class SetBuilder<E> : AbstractMutableSet<E>, Serializable {

    val backing: MapBuilder<E, *>

    constructor() : this(MapBuilder<E, Any?>())

    constructor(backing: MapBuilder<E, *>) {
        this.backing = backing
    }
    private fun writeReplace(): Any {
        // A read-only set is serialized as a SetSerialized tagged 1; a set still being built
        // throws instead.
        if (backing.isReadOnly) return SetSerialized(this, 1)
        throw NotSerializableException("The set cannot be serialized while it is being built.")
    }

    override fun add(element: E): Boolean =
        backing.addKey(element) >= 0

    override fun addAll(elements: Collection<E>): Boolean {
        // The check runs up front because the inherited loop never calls add for an empty
        // collection, so without it a read-only set would quietly accept addAll(emptyList()).
        backing.checkIsMutable()
        return super.addAll(elements)
    }

    override fun clear() {
        backing.clear()
    }

    override operator fun contains(element: E): Boolean =
        backing.containsKey(element)

    override val size: Int
        get() = backing.length

    override fun isEmpty(): Boolean = backing.isEmpty()

    // mode 1 iterates over the keys of the backing map
    @Suppress("UNCHECKED_CAST")
    override fun iterator(): MutableIterator<E> = MapBuilderIterator(backing, 1) as MutableIterator<E>

    override fun remove(element: E): Boolean {
        backing.checkIsMutable()
        val i: Int = backing.findKey(element)
        // A negative index from findKey means the element is absent, so nothing is removed.
        if (i < 0) return false
        backing.removeKeyAt(i)
        return true
    }

    override fun removeAll(elements: Collection<E>): Boolean {
        backing.checkIsMutable()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<E>): Boolean {
        backing.checkIsMutable()
        return super.retainAll(elements)
    }

    companion object {
       /**
        * A shared instance over MapBuilder.Empty.
        */
       val EMPTY = SetBuilder(MapBuilder.Empty)
    }
}
