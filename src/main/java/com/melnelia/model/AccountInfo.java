package com.melnelia.model;

public class AccountInfo {
    String secondValue;
    String firstValue;

    /**
     * Only daysLeft and expire are kept; the other four arguments are accepted and dropped.
     */
    public AccountInfo(String balance, String portShift, String daysLeft, String expire, String deviceLimit, String accountNumber) {

        this.firstValue = daysLeft;
        this.secondValue = expire;

    }

    public String getSecondValue() {
        return secondValue;
    }

    public String getFirstValue() {
        return firstValue;
    }
}
