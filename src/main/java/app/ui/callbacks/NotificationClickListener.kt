package app.ui.callbacks

import app.valnofen.android.network.models.NotificationHandler
import app.valnofen.android.ui.activities.HomeActivity
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.onesignal.notifications.INotificationClickEvent
import com.onesignal.notifications.INotificationClickListener
import io.sentry.android.core.SentryLogcatAdapter

class NotificationClickListener(
    private val activity: HomeActivity
) : INotificationClickListener {
    /**
     * The notification's additional data is turned back into a string and parsed into
     * NotificationHandler. Missing data or malformed JSON ends the click unhandled.
     */
    override fun onClick(event: INotificationClickEvent) {
        val data = try {
            Gson().fromJson(
                event.notification.additionalData?.toString() ?: return,
                NotificationHandler::class.java
            )
        } catch (e: JsonParseException) {
            null
        } ?: return
        // The parsed payload is logged before it is handed to the activity.
        SentryLogcatAdapter.e("DataFromNotification", data.toString())
        activity.handleNotification(data)
    }
}
