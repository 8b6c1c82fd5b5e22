package com.peldadex.sdk.helper;

import android.content.Context;

public class IdentifierUtils {
    /** No advertising-id provider is part of this build: always "". */
    public static String getOAID(Context context) {
        return "";
    }
}
