package com.peldevik.overseas.sdk.common.c;

import android.app.Activity;

/**
 * onPreExecute runs on the caller's thread, doInBackground on a new thread, onPostExecute on the
 * activity's UI thread. Nothing more runs once the task is cancelled or the activity is finishing.
 */
public abstract class BackgroundTask<T> {
    private volatile boolean cancelled = false;

    protected void onPreExecute() {
    }

    protected abstract T doInBackground();

    protected void onPostExecute(T result) {
    }

    public abstract Activity getActivity();

    public void execute() {
        onPreExecute();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final T result = doInBackground();
                final Activity activity = getActivity();
                if (cancelled || activity == null || activity.isFinishing()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled && !activity.isFinishing()) {
                            onPostExecute(result);
                        }
                    }
                });
            }
        }).start();
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        boolean was = cancelled;
        cancelled = true;
        return !was;
    }
}
