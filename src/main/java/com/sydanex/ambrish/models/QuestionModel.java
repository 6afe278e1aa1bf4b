package com.sydanex.ambrish.models;

/**
 * A question built on the device, not parsed from a response.
 */
public class QuestionModel {

    private int id;
    private String question;

    public QuestionModel(int id, String question) {
        this.id = id;
        this.question = question;
    }

    public String getQuestion() {
        return question;
    }
}
