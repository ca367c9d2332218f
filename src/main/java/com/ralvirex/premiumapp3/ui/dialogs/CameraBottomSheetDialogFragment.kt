/*
 * Lets the user pick a profile picture from any installed camera app or image picker and passes
 * the result on. onViewCreated asks the package manager for activities that handle a capture
 * intent and a get-content intent, and adds one row per activity. A tap checks the matching
 * permission through openIntent. It then either launches that exact activity or keeps it in
 * intentActivity until handle receives the permission event. The result returns to onCameraResult,
 * which loads a bitmap and, depending on the SAVE_KEY argument, uploads a thumbnail or posts the
 * full image on the bus.
 */
package com.ralvirex.premiumapp3.ui.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.CameraOptionItemBinding
import com.ralvirex.premiumapp3.databinding.FragmentCameraDialogBinding
import com.ralvirex.premiumapp3.events.EVENT_NEW_PROFILE_IMAGE
import com.ralvirex.premiumapp3.events.EVENT_PERMISSION_ACTION_REQUEST
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_TOAST
import com.ralvirex.premiumapp3.services.CrashlyticsController
import com.ralvirex.premiumapp3.services.PermissionsController
import com.ralvirex.premiumapp3.services.PermissionsController.Modules
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.ImageUtility
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.greenrobot.eventbus.Subscribe
import java.io.File

class CameraBottomSheetDialogFragment : BottomSheetDialogFragment() {
    private var _binding: FragmentCameraDialogBinding? = null
    /**
     * Non-null access to _binding; it throws if read before onCreateView or after onDestroy clears
     * it.
     */
    private val binding: FragmentCameraDialogBinding
        get() {
            return _binding!!
        }
    /**
     * Both intents are built once in onViewCreated and reused for every launch, so openIntent's
     * category and component changes stay on these same objects.
     */
    private lateinit var galleryIntent: Intent
    private lateinit var cameraIntent: Intent
    /**
     * Activity the user tapped while its permission was missing; handle relaunches it when the
     * permission event arrives. It is never cleared, so later events reuse the last choice.
     */
    private var intentActivity: ResolveInfo? = null

    /**
     * Created as a property initializer because the Activity Result API needs registration before
     * the fragment starts; every launch from openIntent reports here.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onCameraResult(result)
    }

    companion object {
        const val SAVE_KEY = "SAVE_KEY"
        const val URI_KEY = "URI_KEY"

        const val FRAGMENT_TAG = "CameraBottomSheetDialogFragment"

        // Entry point of CameraSheetOrLocationClickListener (index 0): what an option row's click
        // listener in onViewCreated does.
        @JvmStatic
        fun onOptionClick(cameraActivities: List<ResolveInfo>, activity: ResolveInfo, fragment: CameraBottomSheetDialogFragment, view: View) {
            // Being in the camera query result decides both the permission module and the intent;
            // any other row is treated as a gallery picker.
            if (cameraActivities.contains(activity)) {
                fragment.openIntent(PermissionsController.Modules.Camera, activity, fragment.cameraIntent)
            } else {
                fragment.openIntent(PermissionsController.Modules.Storage, activity, fragment.galleryIntent)
            }
        }
    }

    private fun onCameraResult(activityResult: ActivityResult?) {
        // Returns without dismissing when the user cancels, so the sheet stays open for another
        // choice.
        if (activityResult == null || activityResult.resultCode != Activity.RESULT_OK) {
            return
        }

        val isCamera = ImageUtility.isCamera(activityResult.data)
        // This is the same Uri that onViewCreated passed as EXTRA_OUTPUT; the !! throws if the
        // argument is missing, even for a gallery result.
        val uri = arguments?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable(URI_KEY, Uri::class.java)
            } else {
                it.getParcelable<Uri>(URI_KEY)
            }
        }!!
        // A capture app writes into the supplied Uri, so the camera case reads it from arguments,
        // while a picker returns the chosen content Uri in the result intent.
        val selectedImageUri = if (isCamera) uri else activityResult.data?.data
        val bitmap = ImageUtility.getBitmapFromIntent(selectedImageUri)

        if (bitmap == null) {
            EVENT_UI_SHOW_TOAST(
                R.string.error_profile_image,
                R.string.error_profile_image_message
            )
            dismiss()
            return
        }

        try {
            val save = arguments?.getBoolean(SAVE_KEY)!!
            if (save) {
                // OPTIONS_RECYCLE_INPUT allows the original bitmap to be recycled, so bitmap must
                // not be used after this call; the thumbnail is cropped and scaled to the size
                // from SettingsController.
                val thumbImage = ThumbnailUtils.extractThumbnail(bitmap, SettingsController.userProfileImageWidth, SettingsController.userProfileImageHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT)
                ProfileController.sendPassengerImageData(thumbImage!!)
            } else {
                // Without saving, the full-size bitmap goes to subscribers of
                // EVENT_NEW_PROFILE_IMAGE.
                EVENT_NEW_PROFILE_IMAGE(bitmap)
            }
        } catch (e: Exception) {
            CrashlyticsController.recordException(e)

            try {
                // For a capture, the file in filesDir named after the Uri's last path segment is
                // deleted; a delete failure is only recorded, and the toast still shows.
                if (isCamera) {
                    uri.lastPathSegment?.let { localUri ->
                        val file = File(requireContext().filesDir, localUri)
                        file.delete()
                    }
                }
            } catch (e: Exception) {
                CrashlyticsController.recordException(e)
            }

            EVENT_UI_SHOW_TOAST(
                R.string.error_profile_image,
                R.string.error_profile_image_message
            )
        }

        // Reached after both success and a handled failure, so any OK result closes the sheet.
        dismiss()
    }

    @Subscribe
    fun handle(event: EVENT_PERMISSION_ACTION_REQUEST) {
        // With no remembered activity there is nothing to resume, so the event is ignored.
        val intent = intentActivity ?: return

        when (event.moduleId) {
            Modules.Camera -> openIntent(cameraIntent, intent)
            Modules.Storage -> openIntent(galleryIntent, intent)
            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with unregisterSubscriber in onDestroy, so handle gets bus events for the whole
        // fragment lifetime, not only while the view exists.
        Bus.registerSubscriber(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val behavior = dialog.behavior
        // Any move to the expanded state is reset to collapsed at once, so the sheet never stays
        // fully open.
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    dialog.behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
        return dialog
    }

    override fun getTheme(): Int {
        return R.style.CustomBottomSheetDialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentCameraDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()

        Bus.unregisterSubscriber(this)
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val packageManager = requireContext().packageManager

        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val uri = arguments?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable(URI_KEY, Uri::class.java)
            } else {
                it.getParcelable<Uri>(URI_KEY)
            }
        }!!
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        // Ask the camera app to open the front camera
        cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", 1)
        cameraIntent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1)
        cameraIntent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true)
        this.cameraIntent = cameraIntent

        val cameraActivities: List<ResolveInfo>
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            cameraActivities = packageManager.queryIntentActivities(cameraIntent, PackageManager.ResolveInfoFlags.of(0))
        } else {
            cameraActivities = packageManager.queryIntentActivities(cameraIntent, 0)
        }

        val galleryIntent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "image/*"
        }
        this.galleryIntent = galleryIntent

        val galleryActivities: List<ResolveInfo>
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            galleryActivities = packageManager.queryIntentActivities(galleryIntent, PackageManager.ResolveInfoFlags.of(0))
        } else {
            galleryActivities = packageManager.queryIntentActivities(galleryIntent, 0)
        }

        // Camera apps are listed first, then pickers; an app that handles both intents gets one
        // row for each.
        val activities = mutableListOf<ResolveInfo>()
        activities.addAll(cameraActivities)
        activities.addAll(galleryActivities)

        val layoutInflater = LayoutInflater.from(requireContext())
        for (activity in activities) {
            // Each row is inflated without attaching, then added to binding.options after its icon
            // and label are set.
            val item = CameraOptionItemBinding.inflate(layoutInflater, binding.options, false)
            item.root.setOnClickListener {
                val isCamera = cameraActivities.contains(activity)
                if (isCamera) {
                    openIntent(PermissionsController.Modules.Camera, activity, this.cameraIntent)
                } else {
                    openIntent(PermissionsController.Modules.Storage, activity, this.galleryIntent)
                }
            }
            item.appIcon.setImageDrawable(activity.loadIcon(packageManager))
            item.appName.text = activity.loadLabel(packageManager)
            binding.options.addView(item.root)
        }
    }

    private fun openIntent(module: Modules, activity: ResolveInfo, intent: Intent) {
        // If the permission is already granted, the activity opens at once. Otherwise the choice
        // is stored in intentActivity and the request starts, and handle finishes the launch.
        if (PermissionsController.hasModulePermission(module)) {
            openIntent(intent, activity)
        } else {
            intentActivity = activity
            PermissionsController.checkModulePermission(module, true)
        }
    }

    private fun openIntent(intent: Intent, activity: ResolveInfo) {
        try {
            // Added only below API 33; because the intent object is shared, the category stays on
            // it for later launches.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                intent.addCategory(Intent.CATEGORY_LAUNCHER)
            }

            intent.flags = intent.flags or Intent.FLAG_GRANT_READ_URI_PERMISSION
            val activityInfo = activity.activityInfo
            // Makes the intent explicit, so it goes to the tapped app; the component is
            // overwritten on each launch.
            intent.setComponent(ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name))
            resultLauncher.launch(intent)
        } catch (e: Exception) {
            // Launch failures, such as an activity that is no longer installed, are only recorded,
            // and the sheet stays open.
            CrashlyticsController.recordException(e)
        }
    }
}
