/*
 * Row type and schema for the notes table: the table and column names, the CREATE statement used
 * by DatabaseHelper, and a plain holder for one row's id, text and timestamp.
 */
package com.sydanex.ambrish.database.model;

/**
 * A stored notification message. The timestamp is in "yyyy-MM-dd HH:mm:ss" local time.
 */
public class Note {

    public static final String TABLE_NAME = "notes";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NOTE = "note";
    public static final String COLUMN_TIMESTAMP = "timestamp";

    /**
     * The timestamp column fills itself with the local time when an insert gives no value, which
     * is how insertNote gets its time.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + "("
                    + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + COLUMN_NOTE + " TEXT,"
                    + COLUMN_TIMESTAMP + " DATETIME DEFAULT (datetime('now','localtime'))"
                    + ")";

    private int id;
    private String note;
    private String timestamp;

    public Note() {
    }

    /**
     * Used for notes not read from the table, such as the one NotificationsActivity builds from a
     * broadcast with id 0.
     */
    public Note(int id, String note, String timestamp) {
        this.id = id;
        this.note = note;
        this.timestamp = timestamp;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
