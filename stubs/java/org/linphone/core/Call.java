// Stand-in for the linphone SDK's org.linphone.core.Call (the SDK is served by no registry).
// Only the members the app uses. No SIP traffic: a call exists only as the log it leaves.
package org.linphone.core;

public class Call {
    public enum Dir {
        Outgoing,
        Incoming
    }

    public enum Status {
        Success,
        Aborted,
        Missed
    }

    Call() {
    }
}
