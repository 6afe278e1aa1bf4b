package com.sydanex.ambrish.models.questionslist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Datum {

    @SerializedName("question")
    @Expose
    private String question;
    /**
     * Set while this question is being read aloud; it has no JSON key.
     */
    private boolean isPlaying;

    public String getQuestion() {
        return question;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }
}
