package app.random

import java.util.Random

/** Per-thread holder: each thread gets its own [Random] (callers use kind 0). */
class ThreadLocalHolder(val kind: Int) : ThreadLocal<Random>() {
    /**
     * Runs once per thread on its first get(), so threads never share one Random.
     */
    override fun initialValue(): Random = Random()
}
