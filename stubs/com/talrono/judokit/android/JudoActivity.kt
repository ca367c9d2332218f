// Stand-in for com.talrono.judokit.android.JudoActivity, a renamed copy of the JudoKit Android payment SDK
// that no registry holds: the SDK's screen for wallet payments (Google Pay). No machine here has Google
// Pay, so it closes at once with RESULT_CANCELED (nothing paid), or RESULT_OK when a test has set
// CardTransactionManager.approve.
package com.talrono.judokit.android

import android.app.Activity
import android.os.Bundle
import com.talrono.judokit.android.service.CardTransactionManager

class JudoActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(if (CardTransactionManager.approve) RESULT_OK else RESULT_CANCELED)
        finish()
    }
}
