// Stand-in for the linphone SDK's org.linphone.core.CallLog: one entry of the core's call history.
package org.linphone.core;

public class CallLog {
    private final Call.Dir dir;
    private final Call.Status status;
    private final Address fromAddress;
    private final Address toAddress;
    private final long startDate;
    private final int duration;

    CallLog(Call.Dir dir, Call.Status status, Address fromAddress, Address toAddress, long startDate, int duration) {
        this.dir = dir;
        this.status = status;
        this.fromAddress = fromAddress;
        this.toAddress = toAddress;
        this.startDate = startDate;
        this.duration = duration;
    }

    public Call.Dir getDir() {
        return dir;
    }

    public Call.Status getStatus() {
        return status;
    }

    public Address getFromAddress() {
        return fromAddress;
    }

    public Address getToAddress() {
        return toAddress;
    }

    /** Seconds since the epoch, as the SDK gives it. */
    public long getStartDate() {
        return startDate;
    }

    /** Seconds. */
    public int getDuration() {
        return duration;
    }
}
