/*
 * Fills a progress value in 100 timed steps, jumping to 1 once finishedState turns true and
 * otherwise stopping at 0.9.
 */
package app.provider

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun ProgressLaunchedEffect(
    delayMillis: Long,
    finishedState: MutableState<Boolean>,
    progressState: MutableState<Float>
) {
    // Advances progress up to 90% in 100 steps until loading finishes
    for (step in 1..100) {
        // Step 50 gives 0.45.
        progressState.value = 0.9f / 100 * step
        delay(delayMillis)
        if (finishedState.value) {
            progressState.value = 1.0f
            break
        }
    }
    if (!finishedState.value) {
        progressState.value = 0.9f
    }
}
