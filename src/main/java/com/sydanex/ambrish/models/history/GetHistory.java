/*
 * Gson maps a reply's "code" and its "data" array of this package's Datum entries, and absent keys
 * leave the fields null.
 */
package com.sydanex.ambrish.models.history;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetHistory {

    @SerializedName("code")
    @Expose
    private Integer code;
    @SerializedName("data")
    @Expose
    private List<Datum> data;

    public Integer getCode() {
        return code;
    }

    public List<Datum> getData() {
        return data;
    }
}
