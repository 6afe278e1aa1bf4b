/*
 * Gson-mapped middle level of the question tree: a title id, its text, and the list of Question
 * entries under it.
 */
package com.sydanex.ambrish.models.questionList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QuestionTitle {

    @SerializedName("que_title_id")
    @Expose
    private String queTitleId;
    @SerializedName("question_title")
    @Expose
    private String questionTitle;
    /**
     * Remains null when the JSON omits question or sends null, so guard before looping.
     */
    @SerializedName("question")
    @Expose
    private List<Question> question = null;

    /**
     * No args constructor for use in serialization
     *
     */
    public QuestionTitle() {
    }

    /**
     * Keeps the given list reference rather than a copy.
     */
    public QuestionTitle(String queTitleId, String questionTitle, List<Question> question) {
        super();
        this.queTitleId = queTitleId;
        this.questionTitle = questionTitle;
        this.question = question;
    }

    public String getQueTitleId() {
        return queTitleId;
    }

    public void setQueTitleId(String queTitleId) {
        this.queTitleId = queTitleId;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    public List<Question> getQuestion() {
        return question;
    }

    public void setQuestion(List<Question> question) {
        this.question = question;
    }

}
