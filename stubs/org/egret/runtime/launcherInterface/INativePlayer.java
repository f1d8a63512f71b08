// Stand-in for the Egret native runtime's player interface (not served by any registry here):
// only the nested callback type the app implements for messages coming from the game.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    /** Receives a message the game sends through an external interface. */
    interface INativeInterface {
        void callback(String message);
    }
}
