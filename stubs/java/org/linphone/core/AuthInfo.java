// Stand-in for the linphone SDK's org.linphone.core.AuthInfo: the credentials of one account.
package org.linphone.core;

public class AuthInfo {
    private final String username;
    private final String password;
    private final String domain;

    /**
     * This stub builds the credentials with a public constructor, whereas the linphone SDK creates
     * them through its Factory's createAuthInfo.
     */
    public AuthInfo(String username, String password, String domain) {
        this.username = username;
        this.password = password;
        this.domain = domain;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getDomain() {
        return domain;
    }
}
