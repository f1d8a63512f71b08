// Stand-in for the JPush client SDK (not served by any registry here): a plain push client that
// only keeps the state the app gives it (the alias and whether push is stopped) in static fields.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    private static final String TAG = "JPushInterface";

    private static volatile boolean debugMode;
    private static volatile boolean pushStopped;
    private static volatile String alias;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        log("init");
    }

    public static void stopPush(Context context) {
        pushStopped = true;
        log("stopPush");
    }

    public static void resumePush(Context context) {
        pushStopped = false;
        log("resumePush");
    }

    /** Keeps the alias; the sequence number only appears in the log. */
    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
        log("setAlias seq=" + sequence + " alias=" + newAlias);
    }

    public static boolean isPushStopped(Context context) {
        return pushStopped;
    }

    /** The last alias given to setAlias, or null. */
    public static String getAlias() {
        return alias;
    }

    private static void log(String message) {
        if (debugMode) {
            Log.d(TAG, message);
        }
    }
}
