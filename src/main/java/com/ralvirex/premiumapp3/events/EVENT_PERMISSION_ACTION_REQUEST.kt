package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.services.PermissionsController
import com.ralvirex.premiumapp3.utils.Bus

/**
 * The module whose permission request has been answered.
 */
class EVENT_PERMISSION_ACTION_REQUEST(val moduleId: PermissionsController.Modules) {
    init { Bus.postEvent(this) }
}
