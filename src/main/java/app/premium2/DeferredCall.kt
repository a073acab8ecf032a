/*
 * A Runnable that holds four untyped values and an integer type, and performs one of several
 * deferred actions when run. Types 0 to 5 cover the following: scheduling a transport event,
 * forwarding a connection error, registering an envelope file observer, watching a window's next
 * draw, drawing a view for a screenshot, and finishing a purchase flow. Any other type runs the
 * splash-screen language download overlay. Each branch casts the stored values to the types it
 * needs, so the construction arguments must match the chosen type.
 */
package app.premium2

import android.graphics.Canvas
import android.util.Log
import android.view.View
import android.view.Window

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import app.valnofen.android.MainActivity
import app.premium.PremiumAccessHelper
import app.ui.SplashFragment
import app.ui.SplashResultHandler
import app.ui.callbacks.PostedAction

import com.obvomex.baselibrary.utils.CommonUtils
import com.google.android.datatransport.TransportScheduleCallback
import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler
import com.pusher.client.connection.ConnectionEventListener

import io.sentry.ILogger
import io.sentry.IScopes
import io.sentry.SentryOptions
import io.sentry.android.core.BuildInfoProvider
import io.sentry.android.core.EnvelopeFileObserverIntegration
import io.sentry.android.core.internal.util.FirstDrawDoneListener
import io.sentry.SentryLevel

import java.util.concurrent.CountDownLatch

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Ref.BooleanRef as B_2
import kotlin.jvm.internal.Ref

// type selects which deferred action run() performs with the four stored values
class DeferredCall : Runnable {

    val type: Int

    constructor(
        c1: Any?,
        d1: Any?,
        g: Any?,
        e1: Any?,
        f1: Int
    ) {
        // The parameter order differs from the field order. The third argument, g, becomes
        // callback and the fourth, e1, becomes payload.
        type = f1
        target = c1
        subject = d1
        callback = g
        payload = e1

    }

    val target: Any?
    val subject: Any?
    val callback: Any?
    val payload: Any?

    override fun run() {
        when (type){
            0-> {
                val transportContext = subject as TransportContext
                val callback1 = callback as TransportScheduleCallback
                val event = payload as EventInternal
                // The scheduler's public entry point looks the backend up, decorates the event and,
                // inside its guard, persists it and schedules upload work; failures and an
                // unregistered backend are reported to the callback.
                (target as DefaultScheduler).schedule(transportContext, event, callback1)
            }
            // A null listener makes this a no-op because of the safe call. The two strings and the
            // exception are passed in the order they were stored.
            1-> (target as ConnectionEventListener?)?.onError(
                subject as String?,
                callback as String?,
                payload as Exception?)
            // payload (the outbox path) is derived again from the options by register.
            2-> (target as EnvelopeFileObserverIntegration).register(
                subject as IScopes,
                callback as SentryOptions)
            3-> {
                // Content changed: watch the decor view's next draw, then restore the old callback.
                val window = target as Window
                // If the decor view does not exist yet, no draw listener is registered, but the
                // previous window callback is still restored.
                window.peekDecorView()?.let {
                    FirstDrawDoneListener.registerForNextDraw(it, callback as Runnable, payload as BuildInfoProvider)
                }
                window.callback = subject as Window.Callback?
            }
            // The latch is counted down only after a successful draw. On failure the error is
            // logged, and this call does not release a thread waiting on the latch.
            4-> try {
                (target as View).draw(subject as Canvas)
                (payload as CountDownLatch).countDown()
            } catch (e: Throwable) {
                (callback as ILogger).log(SentryLevel.ERROR, "Taking screenshot failed (view.draw).", e)
            }
            5-> {
                // The in-progress flag is cleared first, so it resets even when navigation is
                // skipped later.
                PremiumAccessHelper.isPurchaseInProgress = false
                @Suppress("UNCHECKED_CAST")
                val dialogRef = target as Ref.ObjectRef<Any?>
                val dialog = dialogRef.element as android.app.Dialog?
                dialog?.dismiss()
                // Clearing the ref prevents a later use from dismissing the same dialog again.
                dialogRef.element = null
                val fragment = subject as Fragment
                // Navigation runs only while the fragment is still added and attached. It is
                // posted to the decor view as a PostedAction tagged 27 when one exists; otherwise
                // the function is invoked directly on this thread.
                if (fragment.isAdded && !fragment.isDetached) {
                    val window = (callback as FragmentActivity).window
                    val function = payload as Function0<*>
                    if (window != null) {
                        val decorView = window.decorView
                        if (decorView != null) {
                            decorView.post(PostedAction(function, 27))
                            return
                        }
                    }
                    function.invoke()
                } else {
                    Log.d(
                        "PremiumAccessHelper",
                        "Fragment no longer active, skipping navigation. Fragment: " +
                            fragment.javaClass.simpleName + ", isAdded: " + fragment.isAdded +
                            ", isDetached: " + fragment.isDetached
                    )
                    CommonUtils.showLogs("[IAP Feature] Purchase successful but fragment is no longer active - navigation skipped")
                }
            }
            else->{
                // The language overlay runs only when the fragment is added and hosted by
                // MainActivity; otherwise nothing happens.
                val fragment: Fragment = target as SplashFragment
                if (fragment.isAdded && fragment.requireActivity() is MainActivity) {
                    val activity = fragment.requireActivity() as MainActivity
                    val languageCode = (subject as Ref.ObjectRef<*>).element as String
                    // Without the overlay view, the handler is told false at once and no download
                    // UI is shown.
                    val progressOverlay = activity.findViewById<ComposeView>(app.valnofen.android.R.id.languageProgressView)
                        ?: return (payload as SplashResultHandler).invoke(false)
                    // Download finished (or failed): hide the progress and let the splash go on.
                    val onLanguageApplied: (Boolean) -> Unit = { downloaded ->
                        (callback as B_2).element = true
                        activity.group.visibility = View.GONE
                        if (fragment.isAdded) (payload as SplashResultHandler).invoke(downloaded)
                    }
                    // The group and the overlay are made visible and raised above their siblings
                    // with elevation 100 and a fully transparent background, so the overlay covers
                    // the splash.
                    activity.group.visibility = View.VISIBLE
                    progressOverlay.visibility = View.VISIBLE
                    progressOverlay.bringToFront()
                    progressOverlay.elevation = 100.0f
                    progressOverlay.setBackgroundColor(0)
                    // The composition is disposed when the view tree's lifecycle owner is
                    // destroyed, not when the view is detached.
                    progressOverlay.setViewCompositionStrategy(
                        ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
                    )
                    progressOverlay.setContent {
                        // Both exits go through onLanguageApplied: the completion callback with
                        // its own result, and the second lambda with false. Either way the
                        // BooleanRef is set and the group is hidden.
                        activity.LanguageDownloadProgressView(languageCode, onLanguageApplied) { onLanguageApplied(false) }
                    }
                }
            }

        }
    }
}
