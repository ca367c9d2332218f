package com.ralvirex.premiumapp3.services.registration.interfaces

/**
 * A controller for the captcha screen.
 */
interface ICaptchaActionController : IBaseActionController {
    fun captchaSuccess(tokenResult: String)
    fun onCaptchaBackClicked()
}
