// Stand-in for the linphone SDK's org.linphone.core.Address: a SIP address "sip:user@domain",
// optionally with a display name.
package org.linphone.core;

public class Address {
    private final String username;
    private final String domain;
    private String displayName;

    private Address(String username, String domain) {
        this.username = username;
        this.domain = domain;
    }

    /** Reads "sip:user@domain" or "user@domain"; null when it is neither. */
    static Address parse(String uri) {
        if (uri == null) {
            return null;
        }
        String s = uri.trim();
        if (s.startsWith("sip:")) {
            s = s.substring(4);
        }
        int at = s.indexOf('@');
        // Unlike the SDK, a display name before <sip:...> is not parsed here.
        if (at <= 0 || at == s.length() - 1 || s.indexOf('@', at + 1) >= 0) {
            return null;
        }
        return new Address(s.substring(0, at), s.substring(at + 1));
    }

    public String getUsername() {
        return username;
    }

    public String getDomain() {
        return domain;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String asStringUriOnly() {
        return "sip:" + username + "@" + domain;
    }
}
