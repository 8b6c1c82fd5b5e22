/*
 * Receives the game Activity's lifecycle events and onActivityResult calls, and logs each one
 * under the MiGameSDK tag. It keeps no state and takes no other action.
 */
package com.xiaomi.mgp.sdk.plugins.utils;

import android.content.Intent;
import android.util.Log;

import com.xiaomi.mgp.sdk.IGameActivityListener;

public class OverseaActivityListener implements IGameActivityListener {

    @Override
    public void onCreate() {
        Log.d("MiGameSDK", "CnActivityListener onCreate");
    }

    @Override
    public void onStart() {
        Log.d("MiGameSDK", "CnActivityListener onStart");
    }

    @Override
    public void onResume() {
        Log.d("MiGameSDK", "CnActivityListener onResume");
    }


    @Override
    public void onPause() {
        Log.d("MiGameSDK", "CnActivityListener onPause");
    }


    @Override
    public void onStop() {
        Log.d("MiGameSDK", "CnActivityListener onStop");
    }

    @Override
    public void onDestroy() {
        Log.d("MiGameSDK", "CnActivityListener onDestroy");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code is logged. The result code and the Intent are not used.
        Log.d("MiGameSDK", "CnActivityListener onActivityResult -->" + requestCode);
    }


}
