package com.melnelia.response;

public class ResultData {

    /**
     * Any call throws a NullPointerException, because throw null raises one.
     */
    public String getValue() {
        throw null;
    }
}
