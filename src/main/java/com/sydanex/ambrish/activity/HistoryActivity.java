/*
 * Lists the user's submitted answers for one test and plays the audio files saved on external
 * storage for each answer. onCreate reads the "test_id" extra, sets up the RecyclerView with a
 * HistoryAdapter over historyList, and calls getHistoryList, which fills that list from a
 * "getHistory" request. Tapping a row's play image builds a playlist from the files in
 * ielts-submited/<test_id>/<ansId>, and playAnswer plays them in turn through one MediaPlayer.
 * mUpdateTimeTask polls that player every 100 ms to move the seek bar, and the paths that stop
 * playback also remove the task.
 */
package com.sydanex.ambrish.activity;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sydanex.ambrish.R;
import com.sydanex.ambrish.adapters.HistoryAdapter;
import com.sydanex.ambrish.listeners.RecyclerTouchListener;
import com.sydanex.ambrish.models.history.GetHistory;
import com.sydanex.ambrish.models.history.HistoryModel;
import com.sydanex.ambrish.network.ApiClient;
import com.sydanex.ambrish.network.ApiInterface;
import com.sydanex.ambrish.network.ConnectionChecker;
import com.sydanex.ambrish.utils.Mylogger;
import com.sydanex.ambrish.utils.SessionManager;
import com.sydanex.ambrish.utils.Utilities;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the seek bar's listener, so dragging the bar seeks the current track.
 */
public class HistoryActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private HistoryAdapter mAdapter;
    /**
     * Only ever cleared and refilled in place, never reassigned, so the instance given to the
     * adapter in setUpRecyclerView is the one that gets updated.
     */
    private ArrayList<HistoryModel> historyList = new ArrayList<>();

    private ProgressDialog progressDialog;
    private ImageView imageViewDNF;
    SessionManager sessionManager;
    /**
     * Read from the intent extra in onCreate. It is used both in the history request and in the
     * storage path of the recordings.
     */
    String test_id;
    /**
     * The single player for all tracks. It is null until the first playAnswer, which releases and
     * replaces it for every track.
     */
    MediaPlayer mp;

    CardView player_view;
    boolean isPlaying = false;
    private ImageView img_player_control;
    private ImageView img_player_controlNext;
    private ImageView img_player_controlPrev;
    /**
     * The play image of the row whose click listener ran last. It stays null until a row is
     * clicked, which is why onPause checks it.
     */
    private ImageView btn_listen_test;

    /**
     * Index into playlist. Next and previous keep it within 0 to size-1; the completion listener
     * can push it to size, which marks the end of the list.
     */
    private int currentTrack = 0;


    /**
     * Created on the main thread, so mUpdateTimeTask runs there and can touch views.
     */
    private Handler mHandler = new Handler();
    /**
     * Absolute paths of the current answer's files, in the order listFiles returned them.
     */
    private ArrayList<String> playlist = new ArrayList<String>();

    private SeekBar songProgressBar;
    Utilities utilities = new Utilities();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);
        findViews();
        sessionManager = new SessionManager(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("History : Submited Answer");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        test_id = getIntent().getStringExtra("test_id");

        setUpRecyclerView();

        if (ConnectionChecker.isInternetAvailable(this)) {
            getHistoryList();
        } else {
            Toast.makeText(this, "Internet not available !!", Toast.LENGTH_SHORT).show();
        }
    }

    private void findViews() {
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recycler_view);
        imageViewDNF = findViewById(R.id.iv_dnf);
        progressDialog = new ProgressDialog(this);

        player_view = findViewById(R.id.player_view);
        // The player card starts hidden and is only shown once a track actually starts.
        player_view.setVisibility(View.GONE);
        img_player_control = findViewById(R.id.img_player_control);
        img_player_controlNext = findViewById(R.id.img_player_control_next);
        img_player_controlPrev = findViewById(R.id.img_player_control_prev);
        // Toggles pause and resume on the existing player and swaps the icon to match. It does not
        // change the track or the polling.
        img_player_control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // check for already playing
                if (mp.isPlaying()) {
                    if (mp != null) {
                        mp.pause();

                        img_player_control.setImageResource(R.drawable.img_btn_play);
                    }
                } else {
                    // Resume song
                    if (mp != null) {
                        mp.start();
                        // Changing button image to pause button
                        img_player_control.setImageResource(R.drawable.img_btn_pause);

                    }
                }
            }
        });

        img_player_controlNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Polling is removed before the old player is stopped, so the task never reads a
                // player that is being reset. On the last file next does nothing.
                if (currentTrack + 1 >= playlist.size()) {
                    return;
                }
                mHandler.removeCallbacks(mUpdateTimeTask);
                stopPlaying();
                currentTrack++;
                playAnswer();
            }
        });

        img_player_controlPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first file previous does nothing.
                if (currentTrack <= 0) {
                    return;
                }
                mHandler.removeCallbacks(mUpdateTimeTask);
                stopPlaying();
                currentTrack--;
                playAnswer();
            }
        });

        songProgressBar = findViewById(R.id.songProgressBar);
        songProgressBar.setOnSeekBarChangeListener(this);

    }


    /**
     * Stops and resets only a player that is playing. A paused one is left as it is until
     * playAnswer or onDestroy releases it.
     */
    private void stopPlaying() {
        if (mp != null) {
            if (mp.isPlaying()) {
                mp.stop();
                mp.reset();
            }
        }
    }




    /**
     * Each call releases the previous MediaPlayer, creates a new one for playlist[currentTrack]
     * and prepares it synchronously on the main thread. It then starts playback and begins 100 ms
     * progress polling. Any exception, such as a bad path or index, is printed and nothing plays.
     */
    private void playAnswer() {
        try {
            if (mp != null) {
                mp.release();
            }
            mp = new MediaPlayer();

            mp.setDataSource(playlist.get(currentTrack));

            mp.prepare();

            mp.start();
            // The bar uses a 0 to 100 scale, and mUpdateTimeTask writes its values on that scale.
            songProgressBar.setProgress(0);
            songProgressBar.setMax(100);
            // The arguments are not used. This call only (re)schedules the polling task to start
            // in 100 ms.
            updateProgressBar(mp.getCurrentPosition(), mp.getDuration());
            player_view.setVisibility(View.VISIBLE);
            img_player_control.setImageResource(R.drawable.img_btn_pause);

            // Registered after start, but each new player gets its own listener, so every file in
            // the list chains to the next one.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mplayer) {
                    // Moves on after each file. With 3 files, when index 2 finishes, currentTrack
                    // becomes 3, polling stops, the bar resets, the card is hidden and the row
                    // shows play again.
                    currentTrack++;
                    if (currentTrack > 0) {
                        if (currentTrack < playlist.size()) {
                            playAnswer();
                        } else {
                            getResources().getDrawable(R.mipmap.ic_listen).setBounds(0, 0, 120, 120);
                            mHandler.removeCallbacks(mUpdateTimeTask);
                            songProgressBar.setProgress(0);
                            songProgressBar.setMax(100);
                            img_player_control.setImageResource(R.drawable.img_btn_play);
                            isPlaying = !isPlaying;
                            player_view.setVisibility(View.INVISIBLE);
                            mAdapter.reset();
                            btn_listen_test.setImageResource(R.drawable.img_btn_play);


                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Periodically updates the seek bar with the playback progress
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        // Reads mp on every run and reposts itself, so it keeps running until removed. It must be
        // removed before mp is released or replaced.
        public void run() {
            long totalDuration = mp.getDuration();
            long currentDuration = mp.getCurrentPosition();

            // Updating progress bar
            int progress = utilities.getProgressPercentage(currentDuration, totalDuration);
            songProgressBar.setProgress(progress);

            // Running this thread after 100 milliseconds
            mHandler.postDelayed(this, 100);
        }
    };

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {

    }

    /**
     * When user starts moving the progress handler
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // remove message Handler from updating progress bar
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    /**
     * When user stops moving the progress hanlder
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Polling stays off while the seek is applied, so a pending run cannot overwrite the
        // dragged position. progressToTimer maps the bar value back to milliseconds for seekTo.
        mHandler.removeCallbacks(mUpdateTimeTask);
        int totalDuration = mp.getDuration();
        int currentPosition = utilities.progressToTimer(seekBar.getProgress(), totalDuration);

        // forward or backward to certain seconds
        mp.seekTo(currentPosition);

        // update timer progress again
        updateProgressBar(seekBar.getProgress(), totalDuration);
    }

    /**
     * Update timer on seekbar
     */
    private void updateProgressBar(long currentDuration, long totalDuration) {
        // Removing before posting keeps at most one copy of the task queued. Without it, repeated
        // calls would stack polls.
        mHandler.removeCallbacks(mUpdateTimeTask);
        // Running this thread after 100 milliseconds
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Each click that RecyclerTouchListener reports replaces the listener on that row's play image
     * and makes the image btn_listen_test. The new listener captures the row's position.
     */
    private void setUpRecyclerView() {

        mAdapter = new HistoryAdapter(this, historyList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {


                btn_listen_test = view.findViewById(R.id.img_play);
                btn_listen_test.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view2) {

                        // The row's playing flag picks the action: start this answer's files, or
                        // stop them.
                        if (!historyList.get(position).isPlaying()) {
                            mHandler.removeCallbacks(mUpdateTimeTask);
                            stopPlaying();
                            String rootPath = Environment.getExternalStorageDirectory().getPath();
                            // listFiles returns null when the directory does not exist. Together
                            // with the length check, a missing or empty folder leads to the "No
                            // Files to Play" toast, and current state is left as it was.
                            File file = new File(rootPath, "ielts-submited/" + test_id + "/" + historyList.get(position).getAnsId());
                            File[] files = file.listFiles();
                            if (files != null && files.length > 0) {
                                ((TextView) findViewById(R.id.txt_testname)).setText(historyList.get(position).getTestName());
                                // The adapter is reset before this row is marked playing, so the
                                // mark set next is the one that stands.
                                mAdapter.reset();
                                historyList.get(position).setPlaying(true);
                                player_view.setVisibility(View.VISIBLE);
                                btn_listen_test.setImageResource(R.drawable.img_btn_pause);
                                playlist.clear();
                                // listFiles gives no guaranteed order, so the play order of an
                                // answer's files is not sorted.
                                for (File fl : files) {
                                    playlist.add(fl.getAbsolutePath());
                                }
                                // Each answer starts from its first file, whatever track the
                                // previous answer had reached.
                                currentTrack = 0;
                                playAnswer();
                            } else {
                                Toast.makeText(getApplicationContext(), "No Files to Play", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Stopping a playing row removes polling, stops the player, resets the
                            // adapter and hides the card. The player is kept for reuse.
                            mHandler.removeCallbacks(mUpdateTimeTask);
                            stopPlaying();
                            mAdapter.reset();
                            player_view.setVisibility(View.GONE);
                            btn_listen_test.setImageResource(R.drawable.img_btn_play);
                        }

                    }
                });
                }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }

    /**
     * Stops playback and polling when the screen leaves the foreground. Otherwise the task would
     * keep reposting itself. The player card closes, as when the row's playing is stopped.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopPlaying();
        if (mHandler != null) {
            mHandler.removeCallbacks(mUpdateTimeTask);
        }
        mAdapter.reset();
        player_view.setVisibility(View.GONE);
        if (btn_listen_test != null) {
            btn_listen_test.setImageResource(R.drawable.img_btn_play);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        int id = item.getItemId();
        // Home goes back. All other items fall through to the default handling.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends {"function":"getHistory","data":{"user_id","test_id"}} and logs the request body
     * through Mylogger first.
     */
    private void getHistoryList() {
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        JSONObject jsonObject = new JSONObject();
        JSONObject dataJSONObject = new JSONObject();
        try {
            jsonObject.put("function", "getHistory");
            dataJSONObject.put("user_id", sessionManager.getUserID());
            dataJSONObject.put("test_id", test_id);
            jsonObject.put("data", dataJSONObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Mylogger.getInstance().printLog("getHistoryList", jsonObject.toString());
        Call<GetHistory> call = apiService.getHistory(jsonObject);

        call.enqueue(new Callback<GetHistory>() {
            @Override
            public void onResponse(Call<GetHistory> call, Response<GetHistory> response) {
                progressDialog.dismiss();
                // Only code 100 replaces the list. Any other code or an HTTP error keeps the
                // previous rows.
                if (response.body() != null && response.body().getCode() == 100) {
                    historyList.clear();
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        // Only ansId, score, testId and testName are copied from each returned
                        // entry into a new row model.
                        HistoryModel historyModel = new HistoryModel();

                        historyModel.setAnsId(response.body().getData().get(i).getAnsId());
                        historyModel.setScore(response.body().getData().get(i).getScore());
                        historyModel.setTestId(response.body().getData().get(i).getTestId());
                        historyModel.setTestName(response.body().getData().get(i).getTestName());

                        historyList.add(historyModel);
                    }
                }
                // Runs after every reply, including non-100 codes, so an empty list shows the
                // not-found image. A network failure skips it and leaves the view as it was.
                hideShowRv();
            }

            @Override
            public void onFailure(Call<GetHistory> call, Throwable t) {
                Log.d("Mainn", "fail : " + t.toString());
                progressDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Polling is removed and the player released when the screen is destroyed, so no queued
        // task or native player outlives the activity.
        super.onDestroy();
        stopPlaying();
        if (mHandler != null) {
            mHandler.removeCallbacks(mUpdateTimeTask);
        }
        if (mp != null) {
            mp.release();
        }
    }

    /**
     * With no rows, the not-found image replaces the list. Otherwise the list is shown and the
     * adapter refreshed. Going from some rows to none hides the RecyclerView rather than
     * refreshing it.
     */
    private void hideShowRv() {
        if (historyList.size() == 0) {
            imageViewDNF.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            imageViewDNF.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        }
    }
}
