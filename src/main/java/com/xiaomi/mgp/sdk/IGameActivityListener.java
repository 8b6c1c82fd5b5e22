package com.xiaomi.mgp.sdk;

import android.content.Intent;

/** Hears the game activity's lifecycle, as the SDK forwards it. */
public interface IGameActivityListener {
    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
