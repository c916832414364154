package com.melnelia.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResultData {

    @SerializedName("msg")
    @Expose
    private String value;

    /**
     * The server's message, from the "msg" JSON key.
     */
    public String getValue() {
        return value;
    }
}
