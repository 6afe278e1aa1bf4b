/*
 * Gson maps a take-test reply's "code" and "message" onto read-only fields, and either one is null
 * when its key is absent.
 */
package com.sydanex.ambrish.models.taketestreq;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TakeTestRequestReponseModel {

    @SerializedName("code")
    @Expose
    private Integer code;
    @SerializedName("message")
    @Expose
    private String message;

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
