// Stand-in for the linphone SDK's org.linphone.core.Factory: makes the core and credentials.
package org.linphone.core;

import android.content.Context;

public class Factory {
    private static final Factory INSTANCE = new Factory();

    private Factory() {
    }

    public static Factory instance() {
        return INSTANCE;
    }

    /** The configuration paths and context are taken for the SDK's signature; this core keeps its state in memory. */
    public Core createCore(String configPath, String factoryConfigPath, Context context) {
        return new Core();
    }

    /** userid, ha1 and realm are not used by this stand-in (no SIP authentication runs). */
    public AuthInfo createAuthInfo(String username, String userid, String passwd, String ha1, String realm, String domain) {
        return new AuthInfo(username, passwd, domain);
    }
}
