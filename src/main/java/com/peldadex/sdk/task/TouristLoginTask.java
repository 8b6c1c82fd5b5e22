/*
 * Performs the tourist login through PeldaDexProxy on a background thread, then delivers the
 * resulting token to the listener on the UI thread.
 */
package com.peldadex.sdk.task;

import android.os.AsyncTask;

import com.peldadex.sdk.PeldaDexProxy;
import com.peldadex.sdk.bean.UToken;

/** Logs this device's tourist account in. */
public class TouristLoginTask extends AsyncTask<String, Void, UToken> {
    private final OnLoginFinishedListener listener;

    public interface OnLoginFinishedListener {
        void onResult(UToken token);
    }

    public TouristLoginTask(OnLoginFinishedListener listener) {
        this.listener = listener;
    }

    @Override
    protected UToken doInBackground(String... params) {
        // Takes no input; arguments given to execute are unused.
        return PeldaDexProxy.touristLogin();
    }

    @Override
    protected void onPostExecute(UToken token) {
        // The listener is invoked once per execution, on the UI thread, and must not be null.
        listener.onResult(token);
    }
}
