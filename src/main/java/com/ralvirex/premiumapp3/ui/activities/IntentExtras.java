/*
 * Collects typed reads of Intent and Bundle extras, one static method each. They use the platform
 * overloads that take a class token, so results come back already checked against the expected
 * type. Fixed-key getters each name one screen argument: the addresses, booking stages, flow and
 * use-case enums, meeting point, travel program, and the SMS-retriever status and consent intent.
 * The ByKey and IntentExtra variants take the key from the caller. Two methods build
 * PackageManager flag objects instead of reading extras. No state is kept, and each call reads
 * only its argument.
 */
package com.ralvirex.premiumapp3.ui.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.ralvirex.premiumapp3.feeddata.AppAddress;
import com.ralvirex.premiumapp3.feeddata.BookingContent;
import com.ralvirex.premiumapp3.feeddata.EnhancedPopular;
import com.ralvirex.premiumapp3.feeddata.GetTravelProgramContent;
import com.ralvirex.premiumapp3.services.AnalyticsController;
import com.ralvirex.premiumapp3.services.PresentationController;
import com.google.android.gms.common.api.Status;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class IntentExtras {
    /**
     * The class-token overloads exist only on newer platform levels, so callers must check the
     * running level before using any method here. The platform returns null when the key is absent
     * or the stored value is not of the requested class.
     */
    public static Serializable getFlow(Bundle bundle) {
        return bundle.getSerializable("FLOW", AnalyticsController.FLOW.class);
    }

    public static Serializable getStage(Bundle bundle) {
        return bundle.getSerializable("STAGE", BookingContent.StageType.class);
    }

    /**
     * PICKUP, VIA1, VIA2, DESTINATION and ADDRESS all read as AppAddress, so a value stored under
     * one of those keys as any other class yields null.
     */
    public static Serializable getPickup(Bundle bundle) {
        return bundle.getSerializable("PICKUP", AppAddress.class);
    }

    public static Serializable getVia1(Bundle bundle) {
        return bundle.getSerializable("VIA1", AppAddress.class);
    }

    /**
     * Wraps a raw flag value in the typed flags object that the newer PackageManager query
     * overloads take.
     */
    public static PackageManager.ApplicationInfoFlags getApplicationInfoFlags() {
        return PackageManager.ApplicationInfoFlags.of(128L);
    }

    public static PackageManager.ResolveInfoFlags getResolveInfoFlags() {
        return PackageManager.ResolveInfoFlags.of(131072L);
    }

    /**
     * Returns the boxed Integer or null, so callers must not unbox it without a null check.
     */
    public static Serializable getBookingIdExtra(Intent intent) {
        return intent.getSerializableExtra("booking_id", Integer.class);
    }

    /**
     * Requesting Serializable.class accepts any serializable value, leaving the cast to the
     * concrete type to the caller.
     */
    public static Serializable getSerializableIntentExtra(Intent intent, String str) {
        return intent.getSerializableExtra(str, Serializable.class);
    }

    public static Serializable getEvent(Bundle bundle) {
        return bundle.getSerializable("event", Serializable.class);
    }

    public static Serializable getSerializableByKey(Bundle bundle, String str) {
        return bundle.getSerializable(str, Serializable.class);
    }

    /**
     * Generic key-based variant: Parcelable.class accepts any parcelable value, so the caller does
     * the concrete cast.
     */
    public static Object getParcelableIntentExtra(Intent intent, String str) {
        return intent.getParcelableExtra(str, Parcelable.class);
    }

    public static Object getSuper(Bundle bundle) {
        return bundle.getParcelable("SUPER", Parcelable.class);
    }

    public static Object getParcelableByKey(Bundle bundle, String str) {
        return bundle.getParcelable(str, Parcelable.class);
    }

    /**
     * Returns null, not an empty list, when the key is missing.
     */
    public static ArrayList getParcelableListIntentExtra(Intent intent, String str) {
        return intent.getParcelableArrayListExtra(str, Parcelable.class);
    }

    public static ArrayList getParcelableListByKey(Bundle bundle, String str) {
        return bundle.getParcelableArrayList(str, Parcelable.class);
    }

    public static Serializable getStageType(Bundle bundle) {
        return bundle.getSerializable("STAGE_TYPE", BookingContent.StageType.class);
    }

    public static Object getUriKey(Bundle bundle) {
        return bundle.getParcelable("URI_KEY", Uri.class);
    }

    public static Serializable getVia2(Bundle bundle) {
        return bundle.getSerializable("VIA2", AppAddress.class);
    }

    public static Serializable getDestination(Bundle bundle) {
        return bundle.getSerializable("DESTINATION", AppAddress.class);
    }

    public static Serializable getUseCase(Bundle bundle) {
        return bundle.getSerializable("USE_CASE", PresentationController.UseCase.class);
    }

    public static Serializable getAddress(Bundle bundle) {
        return bundle.getSerializable("ADDRESS", AppAddress.class);
    }

    /**
     * These key strings must match exactly the ones the SMS retriever puts into its broadcast
     * extras.
     */
    public static Object getSmsRetrieverStatus(Bundle bundle) {
        return bundle.getParcelable("com.google.android.gms.auth.api.phone.EXTRA_STATUS", Status.class);
    }

    public static Serializable getSelectedMeetingPoint(Bundle bundle) {
        return bundle.getSerializable("selectedMeetingPoint", EnhancedPopular.MeetingPoint.class);
    }

    public static Object getConsentIntent(Bundle bundle) {
        return bundle.getParcelable("com.google.android.gms.auth.api.phone.EXTRA_CONSENT_INTENT", Intent.class);
    }

    /**
     * STAGE, STAGE_TYPE and PARAM_STAGE are three separate keys that hold the same stage enum, so
     * reading one does not see values put under another.
     */
    public static Serializable getParamStage(Bundle bundle) {
        return bundle.getSerializable("PARAM_STAGE", BookingContent.StageType.class);
    }

    public static Serializable getTravelProgram(Bundle bundle) {
        return bundle.getSerializable("TRAVEL_PROGRAM", GetTravelProgramContent.class);
    }
}
