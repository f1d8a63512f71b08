// Stand-in for the Egret native Android runtime (not served by any registry here): no game engine,
// just a dark FrameLayout as the game surface, a map of external interfaces the game side can
// call through callFromGame, and a log of the messages the app sends to the game.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {

    private static final String TAG = "EgretNativeAndroid";

    /** Player options; kept but not used by this stand-in. */
    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public long loadingTimeout;
        public boolean clearCache;
    }

    private static volatile EgretNativeAndroid current;

    public final Config config = new Config();

    private final Context context;
    private final Map<String, INativePlayer.INativeInterface> interfaces =
            Collections.synchronizedMap(new HashMap<String, INativePlayer.INativeInterface>());
    private final List<String> sentMessages = Collections.synchronizedList(new ArrayList<String>());
    private FrameLayout rootLayout;
    private String url;

    public EgretNativeAndroid(Context context) {
        this.context = context;
        current = this;
    }

    /** Host hook: the last instance constructed, or null. */
    public static EgretNativeAndroid getCurrent() {
        return current;
    }

    public boolean checkGlEsVersion() {
        return true;
    }

    /** Keeps the game url; fails only for a null or empty url. */
    public boolean initialize(String url) {
        if (url == null || url.length() == 0) {
            return false;
        }
        this.url = url;
        Log.i(TAG, "initialize " + url);
        return true;
    }

    public String getUrl() {
        return url;
    }

    /** The game surface: one FrameLayout per instance, created on first use. */
    public FrameLayout getRootFrameLayout() {
        if (rootLayout == null) {
            rootLayout = new FrameLayout(context);
            rootLayout.setBackgroundColor(Color.rgb(0x1e, 0x1e, 0x2a));
        }
        return rootLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    /** What the app sends to the game: recorded as "name message" and logged. */
    public void callExternalInterface(String name, String message) {
        sentMessages.add(name + " " + message);
        Log.i(TAG, "to game: " + name + " " + message);
    }

    /** Host hook: the game calling an external interface; runs the callback on the caller's thread. */
    public void callFromGame(String name, String message) {
        INativePlayer.INativeInterface callback = interfaces.get(name);
        if (callback == null) {
            Log.w(TAG, "no external interface named " + name);
            return;
        }
        callback.callback(message);
    }

    /** Host hook: a copy of the messages sent to the game so far, oldest first. */
    public List<String> getSentMessages() {
        synchronized (sentMessages) {
            return new ArrayList<String>(sentMessages);
        }
    }

    public void pause() {
        Log.i(TAG, "pause");
    }

    public void resume() {
        Log.i(TAG, "resume");
    }

    /** Ends the game: the game side can no longer reach the app's interfaces. */
    public void exitGame() {
        interfaces.clear();
        Log.i(TAG, "exitGame");
    }
}
