// Stand-in for the Unity engine's UnityPlayer: the game's C# side is not here, so each message
// meant for it is printed and recorded for the host stand-in and the tests.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Every message sent, as "object method message", oldest first. */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    public static void UnitySendMessage(String obj, String method, String msg) {
        String line = obj + " " + method + " " + msg;
        System.out.println("UnitySendMessage " + line);
        messages.add(line);
    }
}
