package com.melnelia;

import org.linphone.core.Core;

/**
 * Holds the one linphone Core the whole app shares, created on first use, and its call manager.
 */
public class CoreManager {
    private static Core core;
    private static CallManager callManager;

    /**
     * Synchronized so that two threads on first use still share one core.
     */
    public static synchronized Core getCore() {
        if (core == null) {
            core = new Core();
        }
        return core;
    }

    /**
     * Synchronized for the same reason: one call manager per process.
     */
    public static synchronized CallManager getCallManager() {
        if (callManager == null) {
            callManager = new CallManager();
        }
        return callManager;
    }
}
