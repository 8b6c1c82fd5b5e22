// Stand-in for a Facebook Graph request. There is no Graph API here: every request answers, on the
// main looper, with no data and the error "Graph API unavailable".
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
                        Callback callback) {
        this.callback = callback;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onCompleted(new GraphResponse(null, new FacebookRequestError(-1, "Graph API unavailable"))));
    }
}
