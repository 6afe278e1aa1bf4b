/*
 * Gson fills the "content" key of one data entry, and an absent key leaves it null.
 */
package com.sydanex.ambrish.models.gethtmlcontent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Datum {

    @SerializedName("content")
    @Expose
    private String content;

    public String getContent() {
        return content;
    }
}
