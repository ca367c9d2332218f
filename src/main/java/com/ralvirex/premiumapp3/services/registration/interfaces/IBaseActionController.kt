package com.ralvirex.premiumapp3.services.registration.interfaces

import com.ralvirex.premiumapp3.services.AnalyticsController

/**
 * What every screen controller tells its view model: the analytics flow its screens belong to
 * (null while the flow is not known yet, e.g. before a sign-in provider was chosen).
 */
interface IBaseActionController {
    val flowName: () -> AnalyticsController.FLOW?
}
