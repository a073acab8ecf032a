/*
 * Standalone helpers for date text, drawable elevation, failure results, threads and jobs.
 * formatDateRange and formatDateSmart choose between day-month text and text with the year by
 * comparing calendar years with today. Both build their text through formatDayMonth and
 * formatDateWithYear. updateBackgroundElevation and updateElevation store the summed elevation of
 * a view's ancestors in an ElevatedDrawable.
 */
package app.util

// Left out of the build: these functions of AppUtils.kt are copies of library internals (Material date
// strings and elevation, Kotlin Result, builders, threads) that nothing calls; they name classes no
// served library has (LaunchCoroutine, LaunchCallback, ValueStore, ScopedJob, ...).

import com.android.billingclient.api.LaunchCoroutine
import com.google.android.material.datepicker.LaunchCallback
import job.ScopedJob
import result.Failure
import shape.AltLaunchCoroutine
import shape.DefaultLaunchCoroutine
import shape.ElevatedDrawable
import store.ValueStore
import threading.BlockThread
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import app.repository.BaseRepository
import java.util.Calendar
import java.util.Date
import java.util.Locale

fun normalizeOrEmpty(storeKey: ValueStore): ValueStore {
    storeKey.builder.build()
    // Sizes of zero or less give the shared EMPTY store; otherwise the same store is returned.
    if (storeKey.size <= 0) {
        return ValueStore.EMPTY
    }
    return storeKey
}

// Any type other than 1 falls back to the default variant
fun createByType(type:Int): LaunchCoroutine {
    return when (type){
        1 -> AltLaunchCoroutine()
        0 -> DefaultLaunchCoroutine()
        else -> DefaultLaunchCoroutine()
    }
}

fun wrapFailure(exception: Throwable) = Failure(exception)

fun formatDateRange(
    startMillis: Long?,
    endMillis: Long?
): Pair<String?, String?> {

    // When only one end is set, formatDateSmart formats that end alone, so it shows the year only
    // when that date is outside the current year.
    if (startMillis == null && endMillis == null) {
        return Pair.create(null, null)
    }

    if (startMillis == null) {
        return Pair.create(
            null,
            formatDateSmart(endMillis!!)
        )
    }

    if (endMillis == null) {
        return Pair.create(
            formatDateSmart(startMillis),
            null
        )
    }

    // Only the YEAR fields are compared; month and day never affect which format is chosen.
    val today = LaunchCallback.todayCalendar()

    val startCal = LaunchCallback.utcCalendar(null).apply {
        timeInMillis = startMillis
    }

    val endCal = LaunchCallback.utcCalendar(null).apply {
        timeInMillis = endMillis
    }

    return when {

        startCal[Calendar.YEAR] == endCal[Calendar.YEAR] -> {

            if (startCal[Calendar.YEAR] == today[Calendar.YEAR]) {
                // Same year as today
                Pair.create(
                    formatDayMonth(startMillis, Locale.getDefault()),
                    formatDayMonth(endMillis, Locale.getDefault())
                )
            } else {
                // Same year but not current year → show year on the end date only
                Pair.create(
                    formatDayMonth(startMillis, Locale.getDefault()),
                    formatDateWithYear(endMillis, Locale.getDefault())
                )
            }
        }

        else -> {
            // For ends in different years, such as a range across New Year, the year is shown on
            // both ends.
            Pair.create(
                formatDateWithYear(startMillis, Locale.getDefault()),
                formatDateWithYear(endMillis, Locale.getDefault())
            )
        }
    }
}

fun formatDateSmart(milliseconds: Long): String {
    val today = LaunchCallback.todayCalendar()
    val date = LaunchCallback.utcCalendar(null).apply {
        timeInMillis = milliseconds
    }

    return if (today[Calendar.YEAR] == date[Calendar.YEAR]) {
        formatDayMonth(milliseconds, Locale.getDefault())
    } else {
        formatDateWithYear(milliseconds, Locale.getDefault())
    }
}

fun updateBackgroundElevation(view: ViewGroup) {
    (view.background as? ElevatedDrawable)?.let { updateElevation(view, it) }
}

// Sums the elevation of all parent views and stores it on the drawable
fun updateElevation(view: View, background: ElevatedDrawable) {
    // Nothing happens unless the drawable has an enabled elevation overlay.
    val overlay = background.drawableState.elevationOverlay
    if (overlay != null && overlay.enabled) {
        var parent = view.parent
        var elevation = 0f
        // Sums the elevations up to the first parent that is not a View; for example, ancestors at
        // 2, 4 and 0 give 6.
        while (parent is View) {
            elevation += ViewCompat.getElevation(parent)
            parent = parent.parent
        }
        val state = background.drawableState
        // updateZ runs only when the sum has changed.
        if (state.parentElevation != elevation) {
            state.parentElevation = elevation
            background.updateZ()
        }
    }
}

fun ViewGroup.applyGroupElevation(elevation: Float) {
    (background as? ElevatedDrawable)?.setElevation(elevation)
}

fun Thread(
    name: String? = null,
    priority: Int = -1,
    block: () -> Unit
) {
    val thread: Thread = BlockThread(block)
    // With the default of -1, the thread keeps its inherited priority, and a null name keeps its
    // default name. The thread is started but not returned.
    if (priority > 0)
        thread.priority = priority
    if (name != null)
        thread.name = name
    thread.start()
}

fun createScopedJob(function: Function2<*, *, *>): ScopedJob {
    val job = ScopedJob()
    // The job is passed to createTask twice, and the task is stored before the job is returned.
    job.task = BaseRepository.createTask(job, job, function)
    return job
}

fun formatDateWithYear(
    milliseconds: Long,
    locale: Locale
): String {

    // The yMMMd skeleton asks for year, abbreviated month and day, and the locale sets their
    // order.
    val skeleton = "yMMMd"

    return LaunchCallback.dateFormat(skeleton, locale)
        .format(Date(milliseconds))
}

fun formatDayMonth(
    milliseconds: Long,
    locale: Locale
): String {
    // Same as formatDateWithYear but without the year.
    val skeleton = "MMMd"

    return LaunchCallback.dateFormat(skeleton, locale)
        .format(Date(milliseconds))
}

// Rethrows the exception held by a failed result
fun throwOnFailure(value: Any?) {
    // Any other value, including null, returns normally.
    if (value is Failure) {
        throw value.exception
    }
}
