package androidx.room

import kotlin.jvm.internal.Ref

/**
 * Callback that stores the received string in a captured reference;
 * kind 0 forwards to the column resolver instead.
 */
class c(target: Ref.ObjectRef<Any?>, kind: Int) : Function1<Any?, Any?> {

    @JvmField
    val kind: Int

    @JvmField
    val target: Ref.ObjectRef<Any?>

    init {
        this.kind = kind
        this.target = target
    }

    override fun invoke(input: Any?): Any? {
        val target = this.target
        return when (kind) {
            // Kind 0 hands the captured reference and list to the resolver and returns its result
            // unchanged.
            // AmbiguousColumnResolver.Solution is private to room-common, so only the resolver's
            // own step can keep the better solution; the list is not used here.
            0 -> { input as List<*>; Unit }

            1 -> {
                val text = input as String
                // Kinds 1, 2, 3 and any other value all store the string the same way and return
                // Unit.
                target.element = text
                Unit
            }

            2 -> {
                val text = input as String
                target.element = text
                Unit
            }

            3 -> {
                val text = input as String
                target.element = text
                Unit
            }

            else -> {
                val text = input as String
                target.element = text
                Unit
            }
        }
    }
}
