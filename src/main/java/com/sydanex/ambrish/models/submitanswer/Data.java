/*
 * Gson maps the reply's "answer_id" number onto answerId, which is boxed so an absent key reads as
 * null.
 */
package com.sydanex.ambrish.models.submitanswer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {

    @SerializedName("answer_id")
    @Expose
    private Integer answerId;

    public Integer getAnswerId() {
        return answerId;
    }
}
