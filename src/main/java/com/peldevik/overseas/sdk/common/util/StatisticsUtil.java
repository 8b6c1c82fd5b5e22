/*
 * Reports the player's server and role to the SDK's server, tagged with the current session.
 */
package com.peldevik.overseas.sdk.common.util;

import android.content.Context;

import com.peldevik.overseas.sdk.common.c.Logger;
import com.peldevik.overseas.sdk.common.c.SdkConfig;
import com.peldevik.overseas.sdk.common.data.UserData;

import java.util.HashMap;
import java.util.Map;

public class StatisticsUtil {
    /**
     * Sends the player's role with the session on a worker thread. The answer is only logged.
     */
    public static void recordUserRole(Context context, String serverName, String serverId, String roleId,
                                      String roleName, String roleLevel) {
        final Map<String, String> fields = new HashMap<>();
        // With no session open, this sends "0" as the user id and a null token, which post then
        // leaves out of both the signature and the body.
        fields.put("userId", String.valueOf(UserData.getUserId(context)));
        fields.put("token", UserData.getToken(context));
        fields.put("serverName", serverName);
        fields.put("serverId", serverId);
        fields.put("roleId", roleId);
        fields.put("roleName", roleName);
        fields.put("roleLevel", roleLevel);
        // load runs on the caller's thread, so a missing settings file throws here rather than
        // inside the worker thread.
        final SdkConfig config = SdkConfig.getInstance().load(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The response text, or null on failure, goes only to the debug log; the caller is
                // never told the outcome.
                Logger.log("stat/role: " + config.post("/stat/role", fields));
            }
        }).start();
    }
}
