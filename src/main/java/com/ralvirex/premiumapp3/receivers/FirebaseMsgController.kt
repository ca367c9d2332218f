package com.ralvirex.premiumapp3.receivers

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.feeddata.AppEventType
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.EventController
import com.ralvirex.premiumapp3.services.ServiceController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.ui.activities.MainActivity

/**
 * Push notifications about bookings arrive on one channel, which must exist before the first
 * one is shown (Android 8 and later). A message names its booking (booking_id) and event
 * (event_type); tapping its notification opens MainActivity on that booking, a completed one
 * with its rating (action event_rate_booking). A running app also polls its events at once.
 */
class FirebaseMsgController : FirebaseMessagingService() {
    companion object {
        const val CHANNEL_ID = "bookings"
        private const val ACTION_RATE_BOOKING = "event_rate_booking"
    }

    fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val context = ApplicationInstance.context
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(
            NotificationChannel(
                CHANNEL_ID,
                context.getString(R.string.notification_channel_bookings),
                NotificationManager.IMPORTANCE_HIGH
            )
        )
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val context = ApplicationInstance.context
        val data = message.data
        val bookingId = data["booking_id"]?.toIntOrNull()
        val eventType = data["event_type"]
        AnalyticsController.logNotificationEvent(eventType, ServiceController.isRunning)
        if (ServiceController.isRunning) ServiceController.postWhenRunning { EventController.startEventsCycle(fromFirebase = true) }

        val intent = Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        if (bookingId != null) intent.putExtra("booking_id", bookingId).putExtra("event_type", eventType)
        if (eventType == AppEventType.Completed.name) intent.action = ACTION_RATE_BOOKING
        val tap = PendingIntent.getActivity(context, bookingId ?: 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(data["title"] ?: SettingsController.appTitle)
            .setContentText(data["body"])
            .setAutoCancel(true)
            .setContentIntent(tap)
            .build()
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(bookingId ?: 0, notification)
    }
}
