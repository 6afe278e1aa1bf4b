/*
 * Gson fills one result entry's "feedback" text, and the field stays null if that key is missing.
 */
package com.sydanex.ambrish.models.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Datum {

    @SerializedName("feedback")
    @Expose
    private String feedback;

    public String getFeedback() {
        return feedback;
    }
}
