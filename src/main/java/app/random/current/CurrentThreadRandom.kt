/*
 * Returns the calling thread's ThreadLocalRandom, so threads never share one generator.
 */
package app.random.current

import app.random.RandomProvider
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class CurrentThreadRandom : RandomProvider() {

    override fun random(): Random = ThreadLocalRandom.current()
}
