// Stand-in for com.talrono.judokit.android.model.ChallengeRequestIndicator, a renamed copy of the JudoKit Android payment SDK that no registry holds:
// what the merchant asks of the 3-D Secure 2 challenge.
package com.talrono.judokit.android.model

enum class ChallengeRequestIndicator {
    CHALLENGE_AS_MANDATE
}
