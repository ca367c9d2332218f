package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

class CreateJudoSessionKeyResult : BaseResult() {
    @SerializedName("Content")
    var content: JudoAuthorization? = null
}
