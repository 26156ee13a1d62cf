// Stand-in for Unity's engine class (Unity is not rebuilt here): only the members that the bridge
// uses. It keeps each message that Unity would receive, so that a test can read it, and prints it.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;
    /** The messages received so far, in order. */
    public static final List<String> messages = new ArrayList<>();

    public static void UnitySendMessage(String object, String method, String message) {
        messages.add(message);
        System.out.println("Unity " + object + "." + method + ": " + message);
    }
}
