/*
 * Gson model of one category: its id, its name and its question count, all held as strings. The
 * serialized names bind each field to its JSON key, such as categoryName to "category_name".
 */
package com.sydanex.ambrish.models.categorylist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Datum {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("category_name")
    @Expose
    private String categoryName;
    @SerializedName("total_question")
    @Expose
    private String totalQuestion;

    public String getId() {
        return id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getTotalQuestion() {
        return totalQuestion;
    }
}
