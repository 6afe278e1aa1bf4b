/*
 * Saves each pushed notification body to the local database on the IntentService worker thread,
 * one intent at a time; MyFirebaseMessagingService starts it with the body under message_id.
 */
package com.sydanex.ambrish;

import android.app.IntentService;
import android.content.Intent;

import com.sydanex.ambrish.database.DatabaseHelper;

public class SQLService extends IntentService {

    private DatabaseHelper databaseHelper;

    private static final String MESSAGE_ID = "message_id";

    public SQLService() {
        super("test-service");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        databaseHelper = new DatabaseHelper(getApplicationContext());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String message = intent.getStringExtra(MESSAGE_ID);
        // A missing extra yields null here, which is passed on to insertNote unchanged.
        databaseHelper.insertNote(message);
    }

}
