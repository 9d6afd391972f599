/*
 * Stand-in for the Unity player bridge: currentActivity is a plain field the host (or a test)
 * sets; UnitySendMessage records each message in sentMessages and prints
 * "UnitySendMessage obj.method: msg" to System.out.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    public static Activity currentActivity;

    /** One message sent to a Unity GameObject. */
    public static final class Message {
        public final String gameObject;
        public final String method;
        public final String message;

        public Message(String gameObject, String method, String message) {
            this.gameObject = gameObject;
            this.method = method;
            this.message = message;
        }

        @Override
        public String toString() {
            return gameObject + "." + method + ": " + message;
        }
    }

    /** Test hook: every message sent, in order. */
    public static final List<Message> sentMessages = Collections.synchronizedList(new ArrayList<Message>());

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Message m = new Message(gameObject, method, message);
        sentMessages.add(m);
        System.out.println("UnitySendMessage " + m);
    }
}
