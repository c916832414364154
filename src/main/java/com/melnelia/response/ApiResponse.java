package com.melnelia.response;

import e.b.c.v.c_2;

public class ApiResponse {
    /**
     * The field is bound to the "result" JSON key through the imported annotation, so renaming the
     * Java field keeps parsing intact.
     */
    @c_2("result")
    @e.b.c.v.a
    private ResultData result;
    public ResultData getResult() {
        return result;
    }

}
