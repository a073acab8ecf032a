/*
 * One class is used for two roles, and each constructor fills the same five untyped slots. Built
 * with providers, it acts as the dependency factory that creates a DefaultScheduler from them.
 * Built with an activity, a BillingClient, a string and two callbacks, it acts as a billing
 * connection listener that moves the outcome to the main thread. A method only works on an
 * instance built by the constructor for its role.
 */
package app.premium2

import android.app.Activity
import android.os.Handler
import android.os.Looper


import com.google.android.datatransport.runtime.scheduling.SchedulingModule_WorkSchedulerFactory as WorkSchedulerProvider
import app.premium.BillingSetupRunnable
import app.ui.callbacks.PostedAction

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.google.android.datatransport.runtime.backends.BackendRegistry
import com.google.android.datatransport.runtime.dagger.internal.Factory
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard

import java.util.concurrent.Executor

import javax.inject.Provider

// the five slots hold either the runtime providers or the billing setup values
class TransportFactory : Factory<DefaultScheduler>, BillingClientStateListener {

    val first: Any?
    val second: Any?
    val third: Any?
    val fourth: Any?
    val fifth: Any?

    constructor(
        c1: Provider<*>?,
        d1: Provider<*>?,
        g1: WorkSchedulerProvider?,
        e1: Provider<*>?,
        f1: Provider<*>?
    ) {
        first = c1
        second = d1
        // The work-scheduler factory goes into fifth, not third. get() reads the slots in the
        // order DefaultScheduler's constructor expects.
        fifth = g1
        third = e1
        fourth = f1

    }

    constructor(
        c1: Activity?,
        d1: BillingClient?,
        e1: String?,
        f1: (() -> Unit)?,
        g1: ((String) -> Unit)?
    ) {
        first = c1
        second = d1
        third = e1
        fourth = f1
        fifth = g1
    }

    override fun onBillingSetupFinished( billingResult: BillingResult) {
        val mainHandler = Handler(Looper.getMainLooper())
        // The setup result and all five stored values are handed to a BillingSetupRunnable, posted
        // to the main looper.
        val myRunnable = BillingSetupRunnable(
            billingResult,
            first as Activity,
            second as BillingClient,
            third as String,
            fourth as () -> Unit,
            fifth as (String) -> Unit
        )
        mainHandler.post(myRunnable)

    }

    override fun onBillingServiceDisconnected() {
        val mainHandler = Handler(Looper.getMainLooper())
        // On disconnect, only the String callback is wrapped, in a PostedAction tagged 28, and run
        // on the main thread.
        val mRunnable = PostedAction(fifth as ((String) -> Unit)?, 28)
        mainHandler.post(mRunnable)


    }

    /**
     * Each call builds a new DefaultScheduler and asks every provider for its value at that
     * moment.
     */
    override fun get(): DefaultScheduler {
        return DefaultScheduler(
            (((first as Provider<*>).get()) as Executor),
            (((second as Provider<*>).get())) as BackendRegistry,
            ((fifth as WorkSchedulerProvider).get()) as WorkScheduler,
            (((third as Provider<*>).get())) as EventStore,
            (((fourth as Provider<*>).get())) as SynchronizationGuard
        )
    }
}
