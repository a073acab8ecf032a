package app.provider

import io.sentry.IScope
import io.sentry.ScopeCallback
import io.sentry.Sentry
import io.sentry.SentryOptions
import io.sentry.android.core.SentryAndroidOptions
import kotlin.jvm.internal.Ref

class SentryInitializer(val settings: Ref.ObjectRef<Any?>, val kind: Int) :
    Sentry.OptionsConfiguration<SentryOptions>,
    ScopeCallback {
    override fun configure(options: SentryOptions) {
        // Throws ClassCastException unless these are Android options.
        options as SentryAndroidOptions
        // The environment comes from the shared ref and may be null.
        val value = settings.element as String?
        options.environment = value
        options.beforeSend = SentryScopeConfigurer(1)
        // Only the exact string "production" selects the production DSN; null and any other
        // environment report to staging.
        if (value == "production") {
            options.dsn =
                "https://PUBLIC_KEY@sentry.example/PRODUCTION_PROJECT_ID"
        } else {
            options.dsn =
                "https://PUBLIC_KEY@sentry.example/STAGING_PROJECT_ID"
        }
    }

    override fun run(scope: IScope) {
        // Values other than 1, 2 and 3 all take the last branch.
        when (kind) {
            // 1 and the last branch read the current transaction, 2 the screen's simple name and 3 a
            // copy of the breadcrumbs, as the Sentry fragment, replay and compose callbacks do.
            1 -> settings.element = scope.transaction
            2 -> settings.element = scope.screen?.substringAfterLast('.')
            3 -> settings.element = ArrayList(scope.breadcrumbs)

            else -> settings.element = scope.transaction
        }
    }
}
