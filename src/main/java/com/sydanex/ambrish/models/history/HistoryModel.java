/*
 * Holds the same four test-attempt fields as the history Datum, plus an isPlaying flag. It has no
 * Gson annotations.
 */
package com.sydanex.ambrish.models.history;

public class HistoryModel {

    private String testId;
    private String ansId;
    private String testName;
    /**
     * Both constructors leave this false; only setPlaying changes it.
     */
    private boolean isPlaying;
    /**
     * Typed Object, so readers must check its runtime type before they cast or format it.
     */
    private Object score;

    public HistoryModel() {
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    /**
     * Sets isPlaying to false explicitly, which matches the no-argument constructor's default.
     */
    public HistoryModel(String testId, String ansId, String testName, Object score) {
        super();
        this.testId = testId;
        this.ansId = ansId;
        this.testName = testName;
        this.score = score;
        this.isPlaying = false;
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
