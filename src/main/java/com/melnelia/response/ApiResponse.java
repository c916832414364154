/*
 * Gson maps the JSON "result" object into ResultData; getResult returns null when that key is
 * absent.
 */
package com.melnelia.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiResponse {
    @SerializedName("result")
    @Expose
    private ResultData result;
    public ResultData getResult() {
        return result;
    }

}
