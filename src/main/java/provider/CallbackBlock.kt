package provider

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** Coroutine body that hands Unit to a callback once the launching scope runs it. */
class CallbackBlock(private val callback: (Unit) -> Unit, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    /**
     * completion is never used. Each run calls the callback once.
     */
    override suspend fun invoke(scope: CoroutineScope) = callback(Unit)
}
