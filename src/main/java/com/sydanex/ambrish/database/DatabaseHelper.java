/*
 * SQLite helper for the "notes_db" database, which holds the one table defined by Note. Each call
 * opens the database, does one insert or one query, and closes it again, so no connection is held
 * between calls.
 */
package com.sydanex.ambrish.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sydanex.ambrish.database.model.Note;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite store for received notification messages.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "notes_db";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(Note.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change drops the table with all stored notes and creates it again empty.
        db.execSQL("DROP TABLE IF EXISTS " + Note.TABLE_NAME);
        onCreate(db);
    }

    /**
     * Inserts a note; the timestamp column gets its default. Returns the new row id, or -1.
     */
    public long insertNote(String note) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(Note.COLUMN_NOTE, note);
        long id = db.insert(Note.TABLE_NAME, null, values);
        db.close();
        return id;
    }

    /**
     * All notes, newest first.
     */
    public List<Note> getAllNotes() {
        List<Note> notes = new ArrayList<>();
        // The timestamp text has fixed-width fields, so sorting it as text sorts it by time. The
        // id breaks ties between notes stored in the same second, putting the later insert first.
        String selectQuery = "SELECT * FROM " + Note.TABLE_NAME + " ORDER BY "
                + Note.COLUMN_TIMESTAMP + " DESC, " + Note.COLUMN_ID + " DESC";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            while (cursor.moveToNext()) {
                Note note = new Note();
                note.setId(cursor.getInt(cursor.getColumnIndex(Note.COLUMN_ID)));
                note.setNote(cursor.getString(cursor.getColumnIndex(Note.COLUMN_NOTE)));
                note.setTimestamp(cursor.getString(cursor.getColumnIndex(Note.COLUMN_TIMESTAMP)));
                notes.add(note);
            }
        } finally {
            // Closing in finally releases the cursor and the database even if reading a row
            // throws; an empty table gives an empty list.
            cursor.close();
            db.close();
        }
        return notes;
    }
}
