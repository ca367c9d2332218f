/*
 * Decides whether a picker result came from the camera and loads a picked image upright. The
 * bitmap is decoded from one stream and the EXIF orientation is read from a second one. The bitmap
 * is then rotated to match, and failures are recorded with CrashlyticsController.
 */
package com.ralvirex.premiumapp3.utils

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.provider.MediaStore
import androidx.exifinterface.media.ExifInterface
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.services.CrashlyticsController
import kotlin.io.use

object ImageUtility {

    /**
     * True when there is no intent, when the intent carries no data Uri, or when its action is
     * image capture.
     */
    fun isCamera(data: Intent?): Boolean {
        val isCamera: Boolean

        isCamera = data?.data == null ||
                data?.action == MediaStore.ACTION_IMAGE_CAPTURE

        return isCamera
    }

    fun getBitmapFromIntent(outputImageUri: Uri?): Bitmap? {
        var bitmap = ApplicationInstance.context.contentResolver.openInputStream(outputImageUri ?: return null)?.use {
            try {
                BitmapFactory.decodeStream(it)
            } catch (e: Exception) {
                CrashlyticsController.recordException(e)
                return@use null
            }
        } ?: return null
        // A second stream is opened because decoding the bitmap consumed the first.
        var ei = ApplicationInstance.context.contentResolver.openInputStream(outputImageUri)?.use {
            try {
                ExifInterface(it)
            } catch (e: Exception) {
                CrashlyticsController.recordException(e)
                return@use null
            }
        }

        // Missing or unreadable EXIF falls back to 0, which is ORIENTATION_UNDEFINED, so the
        // bitmap is returned as decoded.
        val orientation = ei?.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
            ?: 0

        val rotatedBitmap: Bitmap? = when (orientation) {

            ExifInterface.ORIENTATION_UNDEFINED, ExifInterface.ORIENTATION_NORMAL -> return bitmap

            ExifInterface.ORIENTATION_ROTATE_90 -> rotateImage(bitmap, 90f)

            ExifInterface.ORIENTATION_ROTATE_180 -> rotateImage(bitmap, 180f)

            // A rotation of -90 degrees is the same turn as 270.
            ExifInterface.ORIENTATION_ROTATE_270 -> rotateImage(bitmap, -90f)

            else -> rotateImage(bitmap, 0f)
        }

        // createBitmap may hand back its source, so the original is recycled only when a different
        // bitmap came back.
        if (rotatedBitmap != bitmap) {
            try {
                bitmap.recycle()
            } catch (e: Exception) {
                CrashlyticsController.recordException(e)
            }
            return rotatedBitmap
        }

        return bitmap
    }

    private fun rotateImage(img: Bitmap?, degree: Float): Bitmap? {
        val matrix = Matrix()
        matrix.postRotate(degree)

        return img?.let {
            Bitmap.createBitmap(it, 0, 0, img.width, img.height, matrix, true)
        }
    }

}
