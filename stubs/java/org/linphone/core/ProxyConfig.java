// Stand-in for the linphone SDK's org.linphone.core.ProxyConfig: one SIP account of the core
// (its identity). Nothing registers: there is no SIP traffic.
package org.linphone.core;

public class ProxyConfig {
    private final Core core;
    private Address identityAddress;

    ProxyConfig(Core core) {
        this.core = core;
    }

    public Address getIdentityAddress() {
        return identityAddress;
    }

    public void setIdentityAddress(Address identityAddress) {
        this.identityAddress = identityAddress;
    }

    /** The core's credentials for this account's user and domain, or null. */
    public AuthInfo findAuthInfo() {
        if (identityAddress == null) {
            return null;
        }
        return core.findAuthInfo(null, identityAddress.getUsername(), identityAddress.getDomain());
    }
}
