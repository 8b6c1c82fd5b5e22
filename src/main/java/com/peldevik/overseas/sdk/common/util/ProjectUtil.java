package com.peldevik.overseas.sdk.common.util;

import android.content.Context;

import com.peldevik.overseas.sdk.common.c.SdkConfig;

public class ProjectUtil {
    /** The project id of the SDK's settings (assets/cmge_sdk_config.json). */
    public static String getProjectId(Context context) {
        return SdkConfig.getInstance().load(context).getProjectId();
    }
}
