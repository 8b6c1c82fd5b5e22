/*
 * Asks PeldaDexProxy, off the main thread, whether tourist login is allowed, then passes the
 * answer to the listener on the UI thread.
 */
package com.peldadex.sdk.task;

import android.os.AsyncTask;

import com.peldadex.sdk.CanTouristLoginListener;
import com.peldadex.sdk.PeldaDexProxy;

/** Asks the server whether a tourist may log in. */
public class CanTouristloginTask extends AsyncTask<String, Void, Boolean> {
    private final CanTouristLoginListener listener;

    public CanTouristloginTask(CanTouristLoginListener listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Any strings passed to execute are ignored.
        return PeldaDexProxy.canTouristLogin();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        listener.onTouristResult(result);
    }
}
