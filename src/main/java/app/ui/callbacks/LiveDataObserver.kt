package app.ui.callbacks

import androidx.lifecycle.Observer

/**
 * LiveData observer that hands each value to [onChanged]; its result is ignored. [kind] only tells
 * apart the screens that share one callback.
 */
class LiveDataObserver<T>(private val onChanged: (T) -> Any?, val kind: Int) : Observer<T> {
    /**
     * Observers that need no kind get 0.
     */
    constructor(onChanged: (T) -> Any?) : this(onChanged, 0)

    override fun onChanged(value: T) {
        onChanged.invoke(value)
    }
}
