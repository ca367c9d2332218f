/*
 * Sets up process-wide services when the app starts. It stores itself in a static field, then
 * starts Firebase, crash reporting and analytics, and runs Bootstrap. Next it registers icon fonts
 * and installs a Picasso singleton backed by the TaskClientBuilder client. Last, it creates the
 * notification channel through the injected FirebaseMsgController and starts EmojiCompat.
 */
package com.ralvirex.premiumapp3

import android.app.Application
import androidx.emoji.bundled.BundledEmojiCompatConfig
import androidx.emoji.text.EmojiCompat
import com.ralvirex.premiumapp3.receivers.FirebaseMsgController
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.CrashlyticsController
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.ralvirex.premiumapp3.utils.Bootstrap
import com.ralvirex.premiumapp3.utils.TaskClientBuilder
import com.google.firebase.FirebaseApp
import com.mikepenz.iconics.Iconics
import com.mikepenz.iconics.typeface.library.fontawesome.FontAwesome
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ApplicationInstance : Application(), KoinComponent {
    companion object {
        /**
         * Assigned at the start of onCreate; reading it before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var context: ApplicationInstance
    }

    /**
     * by inject() resolves lazily, on first use in onCreate after Bootstrap.start.
     */
    private val firebaseMsgController: FirebaseMsgController by inject()

    override fun onCreate() {
        context = this
        FirebaseApp.initializeApp(context)
        CrashlyticsController.setup()
        AnalyticsController.setup()
        Bootstrap.start(this)
        Iconics.init(applicationContext)
        Iconics.registerFont(RalvirexIcons)
        Iconics.registerFont(FontAwesome)

        Picasso.setSingletonInstance(
                Picasso.Builder(this)
                        .downloader(OkHttp3Downloader(TaskClientBuilder.getPicassoClient()))
                        .build())

        firebaseMsgController.createNotificationChannel()

        EmojiCompat.init(BundledEmojiCompatConfig(this))
        super.onCreate()
    }
}
