/*
 * Gson-mapped entry for one part of a question list: its id, parts_name, cat_id, a category title,
 * and a nested list of QuestionTitle. Each QuestionTitle holds its own Question list, so the data
 * forms a tree from part to title to question. Gson fills every level from the same JSON response.
 */
package com.sydanex.ambrish.models.questionList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Datum {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("parts_name")
    @Expose
    private String partsName;
    @SerializedName("cat_id")
    @Expose
    private String catId;
    /**
     * The JSON key is spelled ietls_category_title, and it must match the server exactly or the
     * field stays null.
     */
    @SerializedName("ietls_category_title")
    @Expose
    private String ietlsCategoryTitle;
    /**
     * Stays null when the JSON omits question_title or sends null, so check for null before
     * iterating.
     */
    @SerializedName("question_title")
    @Expose
    private List<QuestionTitle> questionTitle = null;

    /**
     * No args constructor for use in serialization
     *
     */
    public Datum() {
    }

    /**
     * Stores the caller's list reference directly, so later changes to that list show through
     * getQuestionTitle.
     */
    public Datum(String id, String partsName, String catId, String ietlsCategoryTitle, List<QuestionTitle> questionTitle) {
        super();
        this.id = id;
        this.partsName = partsName;
        this.catId = catId;
        this.ietlsCategoryTitle = ietlsCategoryTitle;
        this.questionTitle = questionTitle;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPartsName() {
        return partsName;
    }

    public void setPartsName(String partsName) {
        this.partsName = partsName;
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getIetlsCategoryTitle() {
        return ietlsCategoryTitle;
    }

    public void setIetlsCategoryTitle(String ietlsCategoryTitle) {
        this.ietlsCategoryTitle = ietlsCategoryTitle;
    }

    public List<QuestionTitle> getQuestionTitle() {
        return questionTitle;
    }

    public void setQuestionTitle(List<QuestionTitle> questionTitle) {
        this.questionTitle = questionTitle;
    }

}
