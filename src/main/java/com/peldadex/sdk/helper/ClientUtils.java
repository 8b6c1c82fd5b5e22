/*
 * Thin readers over DeviceUtils: five return static fields that DeviceUtils already holds, and two
 * call into it for the device name and the SSID.
 */
package com.peldadex.sdk.helper;

import android.content.Context;

import com.peldadex.sdk.device.DeviceUtils;

/** The device facts DeviceUtils gathered at init. */
public class ClientUtils {
    public static String acquireOSVersion() {
        return DeviceUtils.sOsVersion;
    }

    public static String acquireDeviceName() {
        return DeviceUtils.acquireDeviceName();
    }

    public static String getSSID(Context context) {
        return DeviceUtils.getSSID(context);
    }

    /**
     * The context is accepted but not used here or in the other field readers; the value is
     * whatever DeviceUtils held at the moment of the call.
     */
    public static String acquireAndroidID(Context context) {
        return DeviceUtils.sAndroidId;
    }

    public static String acquireMacAddress(Context context) {
        return DeviceUtils.sMacAddress;
    }

    public static String acquireDeviceId(Context context) {
        return DeviceUtils.sImei;
    }

    public static String acquireUniqueID(Context context) {
        return DeviceUtils.sUniqueID;
    }
}
