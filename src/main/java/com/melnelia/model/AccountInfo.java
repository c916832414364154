/*
 * Holds an account's expiry and days-left strings; the constructor takes six values but keeps only
 * these two.
 */
package com.melnelia.model;

public class AccountInfo {
    String expire;
    String daysLeft;

    public AccountInfo(String balance, String portShift, String daysLeft, String expire, String deviceLimit, String accountNumber) {

        this.daysLeft = daysLeft;
        this.expire = expire;

    }

    public String getExpire() {
        return expire;
    }

    public String getDaysLeft() {
        return daysLeft;
    }
}
