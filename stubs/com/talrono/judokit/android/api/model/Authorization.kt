// Stand-in for com.talrono.judokit.android.api.model.Authorization, a renamed copy of the JudoKit Android
// payment SDK that no registry holds: how a transaction is authorised.
package com.talrono.judokit.android.api.model

import android.os.Parcelable

interface Authorization : Parcelable
