// Stand-in for com.stripe.android.googlepaylauncher.GooglePayEnvironment of Stripe Android, which no
// registry here serves.
package com.stripe.android.googlepaylauncher

enum class GooglePayEnvironment {
    Production, Test
}
