package app.premium2

import android.graphics.Canvas
import android.util.Log
import android.view.View
import android.view.Window

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import app.valnofen.android.MainActivity
import app.premium.PremiumAccessHelper
import app.provider.LanguageProgressComposable
import app.screens.LoadingDialog
import app.ui.SplashFragment
import app.ui.SplashResultHandler
import app.ui.callbacks.PostedAction

import com.obvomex.baselibrary.utils.CommonUtils
import com.google.android.datatransport.TransportScheduleCallback
import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.pusher.client.connection.ConnectionEventListener
import com.pusher.client.connection.websocket.WebSocketConnection

import io.sentry.ILogger
import io.sentry.IScopes
import io.sentry.SentryOptions
import io.sentry.android.core.BuildInfoProvider
import io.sentry.android.core.EnvelopeFileObserverIntegration
import io.sentry.android.core.internal.util.FirstDrawDoneListener
import io.sentry.android.core.internal.util.ScreenshotUtils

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
        // Values are cast only in run(), so a value of the wrong type fails there with
        // ClassCastException, not here.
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

                // These casts sit outside the try, so a wrong type escapes run() instead of
                // reaching the callback.
                val transportContext = subject as TransportContext
                val backendName = transportContext.backendName
                val callback1 = callback as TransportScheduleCallback
                val event = payload as EventInternal?
                val transportRuntime = target as TransportRuntime
                val logger = TransportRuntime.LOGGER
                var error: Exception? = null
                try {
                    val registered = transportRuntime.backendRegistry
                    val backend = registered[backendName]


                    // An unregistered backend is reported to the callback and nothing is stored.
                    if(backend==null){
                        val message= "Transport backend '$backendName' is not registered"
                        logger.warning(message)
                        callback1.onSchedule(
                            IllegalArgumentException(message)
                        )
                    }else {
                        // Decoration runs outside the guard; only the persist and schedule in
                        // BillingResultHandler.execute run inside the critical section.
                        val extras = backend.decorate(event)
                         transportRuntime.guard.runCriticalSection( BillingResultHandler(
                            transportRuntime,
                            transportContext,
                            extras
                        ))

                        // Null signals success only after the critical section has returned.
                        callback1.onSchedule(null)
                    }
                }catch(e: java.lang.Exception){
                    // Failures from lookup, decoration, storage or a throwing success callback go
                    // to the callback instead of leaving run().
                    error = e
                    logger.warning("Error scheduling event " +e.message)
                    callback1.onSchedule(error)
                }

            }
            1-> WebSocketConnection.d(
                target as ConnectionEventListener?,
                subject as String?,
                callback as String?,
                payload as Exception?)
            2-> EnvelopeFileObserverIntegration.a(
                target as EnvelopeFileObserverIntegration?,
                subject as IScopes?,
                callback as SentryOptions?,
                payload as String?)
            3-> FirstDrawDoneListener.b(
                target as Window?,
                subject as Window.Callback?,
                callback as Runnable?,
                payload as BuildInfoProvider?)
            4-> ScreenshotUtils.a(
                target as View?,
                subject as Canvas?,
                callback as ILogger?,
                payload as CountDownLatch?)
            5-> {
                // Recorded before the fragment check, so the purchase counts even when navigation
                // is skipped.
                PremiumAccessHelper.onPurchaseSuccess()
                @Suppress("UNCHECKED_CAST")
                val dialogRef = target as Ref.ObjectRef<Any?>
                val dialog = dialogRef.element as LoadingDialog?
                dialog?.dismissDialog()
                // The dialog is dismissed and the reference cleared whether or not the fragment is
                // still active.
                dialogRef.element = null
                val fragment = subject as Fragment
                // Navigation runs only while the fragment is attached.
                if (fragment.isAdded && !fragment.isDetached) {
                    val window = (callback as FragmentActivity).window
                    val function = payload as Function0<*>
                    if (window != null) {
                        val decorView = window.decorView
                        if (decorView != null) {
                            // Posting to the decor view runs the action on the UI thread; the
                            // return keeps it from also being invoked directly.
                            decorView.post(PostedAction(function, 27))
                            return
                        }
                    }
                    // Without a window or decor view the action runs at once on the current
                    // thread.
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
                val fragment: Fragment = target as SplashFragment
                // isAdded is checked first because requireActivity() throws when the fragment has
                // no activity.
                if (fragment.isAdded && fragment.requireActivity() is MainActivity) {
                    val activity = fragment.requireActivity() as MainActivity
                    val languageCode = (subject as Ref.ObjectRef<*>).element as String
                    val onLanguageApplied = androidx.room.support.c(
                        callback as B_2,
                        payload as SplashResultHandler,
                        fragment,
                        5
                    )
                    // Marked not ready before the overlay appears.
                    activity.isLanguageReady = false
                    activity.group.visibility = View.VISIBLE
                    activity.progressOverlay.visibility = View.VISIBLE
                    // Raised and elevated so the overlay draws above its siblings; the background
                    // stays transparent.
                    activity.progressOverlay.bringToFront()
                    activity.progressOverlay.elevation = 100.0f
                    activity.progressOverlay.setBackgroundColor(0)
                    // The composition is disposed when the view tree's lifecycle is destroyed.
                    activity.progressOverlay.setViewCompositionStrategy(
                        ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
                    )
                    activity.progressOverlay.setContent(
                        composableLambdaInstance(
                            -1478353054,
                            true,
                            LanguageProgressComposable(activity, languageCode, onLanguageApplied)
                        ) as (@Composable () -> Unit)
                    )
                }
            }

        }
    }
}
