/*
 * Gson maps a registration reply's "code" and "message" onto fields with getters only, and a
 * missing key yields null.
 */
package com.sydanex.ambrish.models.register;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegisterReponseModel {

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
