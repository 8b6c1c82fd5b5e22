// Stand-in for the Unity image picker plugin: it opens the system picker (request 30000) and sends
// the picked image's Uri to Unity ("ImageBridge" "OnImagePicked"), or "" when nothing was picked.
package com.camelgames.image;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

public class ImageBridge {
    public static void openAlbum() {
        UnityPlayer.currentActivity.startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), 30000);
    }

    public static void handleActivityResult(int resultCode, Intent data) {
        boolean picked = resultCode == Activity.RESULT_OK && data != null && data.getData() != null;
        UnityPlayer.UnitySendMessage("ImageBridge", "OnImagePicked", picked ? data.getData().toString() : "");
    }
}
