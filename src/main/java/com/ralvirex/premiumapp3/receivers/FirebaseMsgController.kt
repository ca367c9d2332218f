package com.ralvirex.premiumapp3.receivers

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R

/**
 * Push notifications about bookings arrive on one channel, which must exist before the first
 * one is shown (Android 8 and later).
 */
class FirebaseMsgController {
    companion object {
        const val CHANNEL_ID = "bookings"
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
}
