package com.ralvirex.premiumapp3.utils

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

/**
 * Extension function to retrieve a [Parcelable] from a Bundle.
 * Handles API level differences.
 */
inline fun <reified T : Parcelable> Bundle.parcelable(key: String): T? {
    // The typed getter exists only on API 33 (TIRAMISU) and later; older releases fall back to the
    // deprecated untyped call.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getParcelable(key, T::class.java)
    } else {
        // On older releases the result is cast to T, and generics are erased, so a value of
        // another Parcelable type is not rejected here.
        @Suppress("DEPRECATION")
        getParcelable(key) as T?
    }
}

/**
 * Extension function to retrieve an [ArrayList] of [Parcelable] objects from a Bundle.
 * Handles API level differences.
 */
inline fun <reified T : Parcelable> Bundle.parcelableArrayList(key: String): ArrayList<T>? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // On API 33 and later the class argument makes the framework check element types.
        getParcelableArrayList(key, T::class.java)
    } else {
        // Before API 33 the list is returned unchecked, so elements are not verified to be T.
        @Suppress("DEPRECATION")
        getParcelableArrayList<T>(key)
    }
}

/**
 * Extension function to retrieve a [Serializable] from a Bundle.
 * Handles API level differences.
 */
inline fun <reified T : Serializable> Bundle.serializable(key: String): T? {
    // The unchecked cast on older releases defers type errors to the first use of the value.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getSerializable(key, T::class.java)
    } else {
        @Suppress("DEPRECATION")
        getSerializable(key) as T?
    }
}

/**
 * Extension function to retrieve a [Parcelable] from an Intent.
 * Handles API level differences.
 */
inline fun <reified T : Parcelable> Intent.parcelable(key: String): T? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // Intent extras follow the same API 33 split as the Bundle helpers.
        getParcelableExtra(key, T::class.java)
    } else {
        @Suppress("DEPRECATION")
        getParcelableExtra(key) as T?
    }
}

/**
 * Extension function to retrieve an [ArrayList] of [Parcelable] objects from an Intent.
 * Handles API level differences.
 */
inline fun <reified T : Parcelable> Intent.parcelableArrayList(key: String): ArrayList<T>? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getParcelableArrayListExtra(key, T::class.java)
    } else {
        @Suppress("DEPRECATION")
        getParcelableArrayListExtra<T>(key)
    }
}

/**
 * Extension function to retrieve a [Serializable] from an Intent.
 * Handles API level differences.
 */
inline fun <reified T : Serializable> Intent.serializable(key: String): T? {
    // Returns null when the key is missing, on either branch.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getSerializableExtra(key, T::class.java)
    } else {
        @Suppress("DEPRECATION")
        getSerializableExtra(key) as T?
    }
}
