/*
 * Gson maps a result reply: "code", "message", and a "data" array of this package's Datum feedback
 * entries. Absent keys leave fields null, so a caller checks them before use.
 */
package com.sydanex.ambrish.models.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetResult {

    @SerializedName("code")
    @Expose
    private Integer code;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private List<Datum> data;

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<Datum> getData() {
        return data;
    }
}
