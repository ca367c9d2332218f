/*
 * Checks Google Play for an app update and runs Play's immediate in-app update flow on the
 * activity held by PresentationController. checkForUpdate only stores the info when an immediate
 * update is available, and startAppUpdate must be called later to use it; an update already in
 * progress is resumed at once. onActivityResult opens the store listing when the forced flow
 * reports failure.
 */
package com.ralvirex.premiumapp3.services

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.ActivityResult
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object AppUpdateController : KoinComponent {
    private const val UPDATE_REQUEST_CODE = 542
    private const val FORCE_UPDATE_REQUEST_CODE = 543

    private val presentationController: PresentationController by inject()
    /**
     * Built on first use of this object, from whatever activity PresentationController holds at
     * that moment.
     */
    private val appUpdateManager = AppUpdateManagerFactory.create(presentationController.activity)
    /**
     * Null until a success callback from checkForUpdate stores a result; startAppUpdate returns
     * false while it is null.
     */
    private var appUpdateInfo: AppUpdateInfo? = null

    fun checkForUpdate() {
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo

        appUpdateInfoTask.addOnSuccessListener { appUpdateManagerResult ->
            if (appUpdateManagerResult.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateManagerResult.isUpdateTypeAllowed(
                    AppUpdateType.IMMEDIATE
                )
            ) {
                appUpdateInfo = appUpdateManagerResult
            } else if (appUpdateManagerResult.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                appUpdateInfo = appUpdateManagerResult

                // Resumes with UPDATE_REQUEST_CODE, so a failure here does not lead to the store
                // listing.
                startAppUpdate(UPDATE_REQUEST_CODE)
            }
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int) {
        if (requestCode == FORCE_UPDATE_REQUEST_CODE) {
            if (resultCode == ActivityResult.RESULT_IN_APP_UPDATE_FAILED) {
                presentationController.showStoreListing()
            }
        }
    }

    /**
     * Returns false when no info is stored or starting the flow throws.
     */
    fun startAppUpdate(requestCode: Int = FORCE_UPDATE_REQUEST_CODE): Boolean {
        appUpdateInfo?.let {
            try {
                return appUpdateManager.startUpdateFlowForResult(
                    it,
                    AppUpdateType.IMMEDIATE,
                    presentationController.activity,
                    requestCode
                )
            } catch (exception: Exception) {
                return false
            }
        }
        return false
    }
}
