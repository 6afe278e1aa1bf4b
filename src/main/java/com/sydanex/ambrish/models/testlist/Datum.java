/*
 * Gson-mapped test-list entry with id, test_name, test_title and is_answered from JSON. It also
 * has two flags, isPlaying and showFlag, that have no @SerializedName and default to false. Gson
 * skips these two only when it is built to require @Expose; otherwise it maps them under their
 * field names.
 */
package com.sydanex.ambrish.models.testlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Datum {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("test_name")
    @Expose
    private String testName;
    @SerializedName("test_title")
    @Expose
    private String testTitle;
    /**
     * Boxed Boolean, so it is null when is_answered is missing, and unboxing it in a condition
     * would then throw a NullPointerException.
     */
    @SerializedName("is_answered")
    @Expose
    private Boolean isAnswered;
    private boolean isPlaying;
    private boolean showFlag;

    /**
     * getAnswered and getIsAnswered return the same field, and both setters write that same field.
     */
    public Boolean getAnswered() {
        return isAnswered;
    }

    public void setAnswered(Boolean answered) {
        isAnswered = answered;
    }

    public boolean isShowFlag() {
        return showFlag;
    }

    public void setShowFlag(boolean showFlag) {
        this.showFlag = showFlag;
    }

    /**
     * No args constructor for use in serialization
     */
    public Datum() {
    }

    public Datum(String id, String testName, String testTitle, Boolean isAnswered) {
        super();
        this.id = id;
        this.testName = testName;
        this.testTitle = testTitle;
        this.isAnswered = isAnswered;
        // Repeats the false default already given to the primitive field.
        this.isPlaying = false;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public String getTestTitle() {
        return testTitle;
    }

    public void setTestTitle(String testTitle) {
        this.testTitle = testTitle;
    }

    public Boolean getIsAnswered() {
        return isAnswered;
    }

    public void setIsAnswered(Boolean isAnswered) {
        this.isAnswered = isAnswered;
    }

    /**
     * Boxes the primitive flag into a Boolean; setPlaying unboxes its argument, so passing null
     * throws a NullPointerException.
     */
    public Boolean getPlaying() {
        return isPlaying;
    }

    public void setPlaying(Boolean playing) {
        isPlaying = playing;
    }
}
