package com.melnelia;

import org.linphone.core.AuthInfo;
import org.linphone.core.CallLog;
import org.linphone.core.Core;
import org.linphone.core.ProxyConfig;

/** The shared core outlives each test: these put it back to a fresh install's state. */
public final class CallingTestSupport {
    public static final String DOMAIN = "sip.calling.example";

    private CallingTestSupport() {
    }

    public static Core freshCore() {
        Core core = CoreManager.getCore();
        // Logs, accounts and credentials all go, so no test sees another test's calls or account.
        for (CallLog log : core.getCallLogs()) {
            core.removeCallLog(log);
        }
        for (ProxyConfig config : core.getProxyConfigList()) {
            core.removeProxyConfig(config);
        }
        for (AuthInfo authInfo : core.getAuthInfoList()) {
            core.removeAuthInfo(authInfo);
        }
        return core;
    }

    /** An account as the assistant leaves it on the core. */
    public static ProxyConfig addAccount(Core core, String username) {
        // Credentials first, then an identity under DOMAIN, made the default so that calls go out
        // through it.
        core.addAuthInfo(new AuthInfo(username, "secret", DOMAIN));
        ProxyConfig config = core.createProxyConfig();
        config.setIdentityAddress(core.createAddress("sip:" + username + "@" + DOMAIN));
        core.addProxyConfig(config);
        core.setDefaultProxyConfig(config);
        return config;
    }
}
