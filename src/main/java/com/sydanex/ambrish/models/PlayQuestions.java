/*
 * Holds one item to be played: a type code, a part id, the text to play, and an optional delay.
 * The static TYPE_ constants supply the type codes that go in questionType.
 */
package com.sydanex.ambrish.models;

public class PlayQuestions {
	/**
	 * These are consecutive codes from 100 to 104, stored in questionType.
	 */
	public static int TYPE_PART = 100;
	public static int TYPE_PART_CAT_TITLE = 101;
	public static int TYPE_PART_QUE_TITLE = 102;
	public static int TYPE_PART_QUE = 103;
	public static int TYPE_PART_PROMPT = 104;
	
	private int questionType;
	private int partID;
	private String texttoplay;
	/**
	 * Only the four-argument constructor sets this field, and no getter reads it.
	 */
	private long delayTime;
	
	public PlayQuestions(int questionType, int partID, String texttoplay,long delayTime) {
		this.partID = partID;
		this.texttoplay=texttoplay;
		this.questionType=questionType;
		this.delayTime = delayTime;
	}
	
	/**
	 * Leaves delayTime at its default of 0.
	 */
	public PlayQuestions(int questionType, int partID, String texttoplay) {
		this.partID = partID;
		this.texttoplay=texttoplay;
		this.questionType=questionType;
	}

		
	public int getQuestionType() {
		return questionType;
	}

	public void setQuestionType(int questionType) {
		this.questionType = questionType;
	}

	public int getPartID() {
		return partID;
	}

	public void setPartID(int partID) {
		this.partID = partID;
	}

	public String getTexttoplay() {
		return texttoplay;
	}

	public void setTexttoplay(String texttoplay) {
		this.texttoplay = texttoplay;
	}
}
