/*
 * Screen that lists stored notification messages from DatabaseHelper and adds live ones as they
 * arrive. onResume registers a local receiver for "pushNotification" broadcasts and reloads the
 * list from the database. onPause unregisters the receiver, so live rows are added only while the
 * screen is in front. loadNotes and the receiver keep the list, the adapter and the empty-state
 * image in step.
 */
package com.sydanex.ambrish.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.sydanex.ambrish.R;
import com.sydanex.ambrish.adapters.NotificationAdapter;
import com.sydanex.ambrish.database.DatabaseHelper;
import com.sydanex.ambrish.database.model.Note;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Lists the stored push notifications, newest first, and puts each one broadcast while this
 * screen is shown at the top.
 */
public class NotificationsActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private ImageView imageViewDNF;
    private NotificationAdapter adapter;
    private ArrayList<Note> noteList = new ArrayList<>();
    private DatabaseHelper databaseHelper;

    private BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The note is stored after this broadcast, so it is shown from the message itself.
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            // The new row goes to index 0 to match the newest-first order of getAllNotes. Id 0
            // marks it as not read from the database, and the text is null if the broadcast has no
            // "message" extra.
            noteList.add(0, new Note(0, intent.getStringExtra("message"), now));
            adapter.notifyDataSetChanged();
            imageViewDNF.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.rv_notifications);
        imageViewDNF = findViewById(R.id.iv_dnf);
        databaseHelper = new DatabaseHelper(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Notifications");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NotificationAdapter(this, noteList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and reloading right after means a note stored while the screen was
        // hidden still shows, since it comes back from the database.
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, new IntentFilter("pushNotification"));
        loadNotes();
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
        super.onPause();
    }

    private void loadNotes() {
        // Clearing first drops any rows the receiver added, so after a resume the list holds only
        // what the database returns.
        noteList.clear();
        noteList.addAll(databaseHelper.getAllNotes());
        adapter.notifyDataSetChanged();
        imageViewDNF.setVisibility(noteList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // true is returned for every item, not only the up arrow.
        return true;
    }
}
