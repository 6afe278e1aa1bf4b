/*
 * Gson-mapped record of one past test attempt, read from the JSON keys test_id, ans_id, test_name
 * and score. @Expose keeps each field when Gson is built to require that annotation.
 */
package com.sydanex.ambrish.models.history;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Datum {

    @SerializedName("test_id")
    @Expose
    private String testId;
    @SerializedName("ans_id")
    @Expose
    private String ansId;
    @SerializedName("test_name")
    @Expose
    private String testName;
    /**
     * Typed Object, so Gson stores whatever JSON value arrives: a number becomes a Double, text a
     * String, and null stays null.
     */
    @SerializedName("score")
    @Expose
    private Object score;


    /**
     * Gives Gson a no-argument way to create the object before it sets the fields.
     */
    public Datum() {
    }


    public Datum(String testId, String ansId, String testName, Object score) {
        super();
        this.testId = testId;
        this.ansId = ansId;
        this.testName = testName;
        this.score = score;
    }

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getAnsId() {
        return ansId;
    }

    public void setAnsId(String ansId) {
        this.ansId = ansId;
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public Object getScore() {
        return score;
    }

    public void setScore(Object score) {
        this.score = score;
    }

}
