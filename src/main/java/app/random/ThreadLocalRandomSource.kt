/*
 * Returns what randomHolder yields, cast to Random; any other object throws ClassCastException.
 */
package app.random

import java.util.Random

class ThreadLocalRandomSource : RandomProvider() {

    val randomHolder = ThreadLocalHolder(0)

    override fun random(): Random = randomHolder.get() as Random
}
