/*
 * Runs the server bind of a tourist to a channel account off the main thread, then hands the
 * resulting token to the listener on the UI thread.
 */
package com.peldadex.sdk.task;

import android.os.AsyncTask;

import com.peldadex.sdk.PeldaDexProxy;
import com.peldadex.sdk.bean.UToken;

/** Binds the tourist (first argument) to the channel account of the sid (second argument). */
public class BindTouristTask extends AsyncTask<String, Void, UToken> {
    private final OnBindTouristLoginListener listener;

    public interface OnBindTouristLoginListener {
        void onResult(UToken token);
    }

    public BindTouristTask(OnBindTouristLoginListener listener) {
        this.listener = listener;
    }

    @Override
    protected UToken doInBackground(String... params) {
        // Expects at least two strings; with fewer, indexing fails inside the background thread.
        return PeldaDexProxy.bindTourist(params[0], params[1]);
    }

    @Override
    protected void onPostExecute(UToken token) {
        // Runs on the UI thread after the background step returns; the listener must not be null.
        listener.onResult(token);
    }
}
