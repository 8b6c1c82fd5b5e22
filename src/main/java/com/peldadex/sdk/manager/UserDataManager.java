/*
 * An eagerly created singleton that turns a map of player details into a query string and passes
 * it to PeldaDexPrivacy to open customer service.
 */
package com.peldadex.sdk.manager;

import android.app.Activity;
import android.net.Uri;

import com.peldadex.sdk.PeldaDexPrivacy;

import java.util.HashMap;
import java.util.Map;

public class UserDataManager {
    private static final UserDataManager instance = new UserDataManager();

    public static UserDataManager getInstance() {
        return instance;
    }

    /** Opens the customer service page with the player's details in its query. */
    public void startCustomerService(Activity activity, HashMap<String, String> params) {
        // A builder with no scheme or host yields only the query, so {"uid":"7"} becomes "?uid=7".
        // Keys and values are percent-encoded, and their order follows the HashMap's iteration
        // order.
        Uri.Builder query = new Uri.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            query.appendQueryParameter(e.getKey(), e.getValue());
        }
        PeldaDexPrivacy.openCustomerService(activity, query.build().toString());
    }
}
