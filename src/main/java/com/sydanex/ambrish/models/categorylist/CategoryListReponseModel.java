/*
 * Gson model of the category list response: a status code and the list of categories, each a Datum
 * of this package.
 */
package com.sydanex.ambrish.models.categorylist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryListReponseModel {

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
