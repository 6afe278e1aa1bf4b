/*
 * Gson fills the single "question" string from JSON, and it stays null when the key is absent.
 */
package com.sydanex.ambrish.models.questionList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Question {

    @SerializedName("question")
    @Expose
    private String question;

    public String getQuestion() {
        return question;
    }
}
