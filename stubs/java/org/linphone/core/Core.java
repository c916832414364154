// Stand-in for the linphone SDK's org.linphone.core.Core (the SDK is served by no registry).
// It keeps the accounts (proxy configs and their credentials) and the call history in memory;
// only the members the app uses. There is no SIP traffic: inviteAddress() records the outgoing
// call in the history at once, and receiveCall() (this stand-in's own method) records an
// incoming call, answered or missed, as the network would have delivered it.
package org.linphone.core;

import java.util.ArrayList;
import java.util.List;

public class Core {
    private final List<ProxyConfig> proxyConfigs = new ArrayList<>();
    private final List<AuthInfo> authInfos = new ArrayList<>();
    /** Newest first, as the SDK returns its history. */
    private final List<CallLog> callLogs = new ArrayList<>();
    private ProxyConfig defaultProxyConfig;

    public Core() {
    }

    public synchronized Address createAddress(String address) {
        return Address.parse(address);
    }

    public synchronized ProxyConfig createProxyConfig() {
        return new ProxyConfig(this);
    }

    public synchronized void addProxyConfig(ProxyConfig proxyConfig) {
        if (!proxyConfigs.contains(proxyConfig)) {
            proxyConfigs.add(proxyConfig);
        }
    }

    public synchronized void removeProxyConfig(ProxyConfig proxyConfig) {
        proxyConfigs.remove(proxyConfig);
        if (defaultProxyConfig == proxyConfig) {
            defaultProxyConfig = null;
        }
    }

    public synchronized ProxyConfig[] getProxyConfigList() {
        return proxyConfigs.toArray(new ProxyConfig[0]);
    }

    public synchronized ProxyConfig getDefaultProxyConfig() {
        return defaultProxyConfig;
    }

    /** The config must have been added; another one is refused, as the SDK ignores it. */
    public synchronized void setDefaultProxyConfig(ProxyConfig proxyConfig) {
        if (proxyConfig == null || proxyConfigs.contains(proxyConfig)) {
            defaultProxyConfig = proxyConfig;
        }
    }

    public synchronized void addAuthInfo(AuthInfo authInfo) {
        if (!authInfos.contains(authInfo)) {
            authInfos.add(authInfo);
        }
    }

    public synchronized void removeAuthInfo(AuthInfo authInfo) {
        authInfos.remove(authInfo);
    }

    public synchronized AuthInfo[] getAuthInfoList() {
        return authInfos.toArray(new AuthInfo[0]);
    }

    /** The credentials for this user, and this domain when one is given; the realm is not kept. */
    public synchronized AuthInfo findAuthInfo(String realm, String username, String domain) {
        for (AuthInfo authInfo : authInfos) {
            if (authInfo.getUsername().equals(username)
                    && (domain == null || authInfo.getDomain() == null || domain.equals(authInfo.getDomain()))) {
                return authInfo;
            }
        }
        return null;
    }

    public synchronized CallLog[] getCallLogs() {
        return callLogs.toArray(new CallLog[0]);
    }

    public synchronized void removeCallLog(CallLog callLog) {
        callLogs.remove(callLog);
    }

    /** The calls exchanged with this peer, newest first. */
    public synchronized CallLog[] getCallHistoryForAddress(Address address) {
        List<CallLog> logs = new ArrayList<>();
        for (CallLog log : callLogs) {
            Address peer = log.getDir() == Call.Dir.Incoming ? log.getFromAddress() : log.getToAddress();
            if (address != null && peer != null && peer.asStringUriOnly().equals(address.asStringUriOnly())) {
                logs.add(log);
            }
        }
        return logs.toArray(new CallLog[0]);
    }

    /**
     * Calls this address. Nothing is sent: the call ends unanswered at once and is recorded as an
     * outgoing, aborted call from the default account.
     */
    public synchronized Call inviteAddress(Address address) {
        CallLog log = new CallLog(Call.Dir.Outgoing, Call.Status.Aborted, localAddress(), address, now(), 0);
        callLogs.add(0, log);
        return new Call();
    }

    /**
     * Stand-in only: records an incoming call from this SIP URI, answered (Success, lasting
     * duration seconds) or missed (duration 0), as the network would have delivered it.
     */
    public synchronized CallLog receiveCall(String from, boolean answered, int duration) {
        Address fromAddress = createAddress(from);
        if (fromAddress == null) {
            throw new IllegalArgumentException("Not a SIP address: " + from);
        }
        CallLog log = new CallLog(Call.Dir.Incoming, answered ? Call.Status.Success : Call.Status.Missed,
                fromAddress, localAddress(), now(), answered ? duration : 0);
        callLogs.add(0, log);
        return log;
    }

    private Address localAddress() {
        return defaultProxyConfig != null ? defaultProxyConfig.getIdentityAddress() : null;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
