// Stand-in for Facebook's CallbackManager: routes an activity result to the callback registered for
// its request code.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /** Takes the result of one request code. */
    interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    /** Replaces the callback of the request code. */
    void registerCallback(int requestCode, Callback callback);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                private final Map<Integer, Callback> callbacks = new HashMap<>();

                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    Callback callback = callbacks.get(requestCode);
                    if (callback != null) {
                        callback.onActivityResult(resultCode, data);
                    }
                    return callback != null;
                }

                @Override
                public void registerCallback(int requestCode, Callback callback) {
                    callbacks.put(requestCode, callback);
                }
            };
        }
    }
}
