package app.ui.callbacks

import app.valnofen.android.network.models.NotificationHandler
import app.valnofen.android.ui.activities.HomeActivity
import com.google.gson.Gson
import com.onesignal.notifications.INotificationClickEvent
import com.onesignal.notifications.INotificationClickListener
import io.sentry.android.core.SentryLogcatAdapter

class NotificationClickListener(
    private val activity: HomeActivity
) : INotificationClickListener {
    /**
     * The notification's additional data is turned back into a string and parsed into
     * NotificationHandler. Malformed JSON makes Gson throw.
     */
    override fun onClick(event: INotificationClickEvent) {
        val data = Gson().fromJson(
            event.notification.additionalData.toString(),
            NotificationHandler::class.java
        )
        // The parsed payload is logged before it is handed to the activity.
        SentryLogcatAdapter.e("DataFromNotification", data.toString())
        activity.handleNotification(data)
    }
}
