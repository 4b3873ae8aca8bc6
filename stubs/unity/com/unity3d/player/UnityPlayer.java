// Stand-in for the game engine's player class (package com.unity3d.player), which is not in this
// project: it keeps the engine's current activity and takes the messages that plug-ins send to
// the engine's scripts, which here are printed and kept for a reader.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Each message sent to the engine, as "gameObject.method(message)". */
    public static final List<String> sentMessages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        String line = gameObject + "." + methodName + "(" + message + ")";
        synchronized (sentMessages) {
            sentMessages.add(line);
        }
        System.out.println("[engine] " + line);
    }
}
