/*
 * Gson maps a submit reply: "code", "message", and a nested "data" object (this package's Data)
 * holding the answer id. Missing keys leave fields null.
 */
package com.sydanex.ambrish.models.submitanswer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetSubmitResult {

    @SerializedName("code")
    @Expose
    private Integer code;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private Data data;

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }
}
