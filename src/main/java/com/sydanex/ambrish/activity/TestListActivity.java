/*
 * Lists the user's tests from a server, lets one row expand at a time, opens the exam screen for a
 * test, plays back a test's recordings from external storage, and submits them. A submit fills
 * mFilePathList from the test's folder, a background CompressFiles task zips those files, and
 * onPostExecute passes the archive to uploadFile as a multipart request whose progress feeds the
 * shared dialog. A success response marks the row answered and copies the folder into a per-answer
 * backup. Playback uses one MediaPlayer in mp, a playlist indexed by currentTrack, and a Handler
 * task that moves the seek bar every 100 ms.
 */
package com.sydanex.ambrish.activity;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sydanex.ambrish.R;
import com.sydanex.ambrish.adapters.TestListAdapter;
import com.sydanex.ambrish.listeners.RecyclerTouchListener;
import com.sydanex.ambrish.models.submitanswer.GetSubmitResult;
import com.sydanex.ambrish.models.testlist.Datum;
import com.sydanex.ambrish.models.testlist.TestListReponseModel;
import com.sydanex.ambrish.network.ApiClient;
import com.sydanex.ambrish.network.ApiInterface;
import com.sydanex.ambrish.network.ConnectionChecker;
import com.sydanex.ambrish.network.ProgressRequestBody;
import com.sydanex.ambrish.utils.Mylogger;
import com.sydanex.ambrish.utils.SessionManager;
import com.sydanex.ambrish.utils.Utilities;
import com.sydanex.ambrish.utils.audioplayer.Audio;
import com.sydanex.ambrish.utils.audioplayer.MediaPlayerService;
import com.sydanex.ambrish.utils.audioplayer.StorageUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity listens to its own seek bar to support dragging within a track, and receives the
 * upload progress, finish and error callbacks of the ProgressRequestBody it builds in uploadFile.
 */
public class TestListActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, ProgressRequestBody.UploadCallbacks {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    /**
     * Backs the adapter. Each Datum carries the showFlag (expanded) and playing marks that the row
     * handlers set, so the rows redraw from these items. The list is cleared and refilled in
     * place, so the adapter keeps the same reference.
     */
    private ArrayList<Datum> testList = new ArrayList<>();
    private TestListAdapter adapter;

    private ImageView imageViewDNF;

    private ImageView imageViewBelow;
    private LinearLayout lnrLayoutBelow;

    private TextView textViewTestItem;
    private Button btn_listen_test;
    private Button buttonTakeTest;
    private ProgressDialog progressDialog;

    private TextView txt_testname;


    //Recording
    private MediaRecorder recorder = null;

    private int currentFormat = 0;
    /**
     * currentFormat indexes this array, and with its starting value of 0 it selects MPEG_4.
     */
    private int[] output_formats = {MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.OutputFormat.THREE_GPP};
    private String[] file_exts = {AUDIO_RECORDER_FILE_EXT_MP4};
    private static final String AUDIO_RECORDER_FILE_EXT_MP4 = ".mp4";
    private static final String AUDIO_RECORDER_FOLDER = "AudioRecorder";

    /**
     * Action of the broadcast that playAudio sends to an already bound MediaPlayerService to make
     * it play the newly stored index.
     */
    public static final String Broadcast_PLAY_NEW_AUDIO = "com.sydanex.tts.PlayNewAudio";
    MediaPlayer mp;
    SessionManager sessionManager;
    CardView player_view;
    private ImageView img_player_control, img_player_controlNext, img_player_controlPrev;
    private SeekBar songProgressBar;

    /**
     * Created when the activity is constructed, so it posts to the main thread's looper, and
     * mUpdateTimeTask touches views on the UI thread.
     */
    private Handler mHandler = new Handler();
    private MediaPlayerService player;
    /**
     * Set and cleared by serviceConnection, and carried across recreation under the
     * "serviceStatus" key.
     */
    boolean serviceBound = false;
    ArrayList<Audio> audioList;
    Utilities utilities = new Utilities();
    boolean isPlaying = false;
    int n = 1;
    /**
     * Absolute paths of the recordings of the test being listened to, rebuilt on each listen
     * click; playAnswer plays the entry at currentTrack.
     */
    private ArrayList<String> playlist = new ArrayList<>();
    private int currentTrack = 0;
    /**
     * Paths handed to the zip task. It is filled on the main thread before the task starts and is
     * read again by publish.
     */
    private ArrayList<String> mFilePathList = new ArrayList<>();

    /**
     * tid is the id of the test being submitted and selectedItem is its row; both keep their last
     * values after the submit completes.
     */
    String tid = "";
    int selectedItem = 0;

    /**
     * Views are looked up before the recycler is set up. The fetch is queued before the adapter
     * exists, but Retrofit delivers its callback later on the main thread, so the adapter is ready
     * when hideShowRv runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_list);
        sessionManager = new SessionManager(this);
        findViews();

        player_view = findViewById(R.id.player_view);
        img_player_control = findViewById(R.id.img_player_control);
        img_player_controlNext = findViewById(R.id.img_player_control_next);
        img_player_controlPrev = findViewById(R.id.img_player_control_prev);

        img_player_control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon shows the action now available: pause while playing, play while paused.
                if (mp.isPlaying()) {
                    if (mp != null) {
                        mp.pause();
                        img_player_control.setImageResource(R.drawable.img_btn_play);
                    }
                } else {
                    // Resume song
                    if (mp != null) {
                        mp.start();
                        img_player_control.setImageResource(R.drawable.img_btn_pause);
                    }
                }
            }
        });

        img_player_controlNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the last recording next does nothing.
                if (currentTrack + 1 >= playlist.size()) {
                    return;
                }
                // The poller is cancelled before the player is stopped; playAnswer posts it again
                // for the new track.
                mHandler.removeCallbacks(mUpdateTimeTask);
                stopPlaying();
                currentTrack++;
                playAnswer();
            }
        });

        img_player_controlPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the first recording previous does nothing.
                if (currentTrack <= 0) {
                    return;
                }
                mHandler.removeCallbacks(mUpdateTimeTask);
                stopPlaying();
                currentTrack--;
                playAnswer();
            }
        });

        // The activity is the listener, so dragging runs onStartTrackingTouch and
        // onStopTrackingTouch below.
        songProgressBar = findViewById(R.id.songProgressBar);
        songProgressBar.setOnSeekBarChangeListener(this);


        // With no connection the request is skipped and hideShowRv never runs, so the list and the
        // empty-state image keep their layout visibility.
        if (ConnectionChecker.isInternetAvailable(TestListActivity.this)) {
            getTestsList();
        } else {
            Toast.makeText(this, "Internet not available !!", Toast.LENGTH_SHORT).show();
        }
        setupRecyclerView();
    }

    /**
     * The toolbar has to be set as the support action bar before getSupportActionBar is called, or
     * the calls that follow would have no action bar to work on. One ProgressDialog is created
     * here and used for loading, zipping and uploading.
     */
    private void findViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Test List");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        recyclerView = findViewById(R.id.rv_moketest);
        imageViewDNF = findViewById(R.id.iv_dnf);
        txt_testname = findViewById(R.id.txt_testname);
        progressDialog = new ProgressDialog(this);

    }

    /**
     * The buttons inside a row get their handlers only when the row itself is tapped through
     * RecyclerTouchListener. Each tap sets them again, replacing earlier handlers and capturing
     * the position of that tap, so a button works for the row that was last tapped.
     */
    private void setupRecyclerView() {

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new TestListAdapter(testList, TestListActivity.this);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(TestListActivity.this, recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {


                // These fields point at the views of the most recently tapped row. The playback
                // completion listener later changes btn_listen_test, so that icon change lands on
                // that row.
                imageViewBelow = view.findViewById(R.id.iv_below);
                lnrLayoutBelow = view.findViewById(R.id.rltv_below);
                textViewTestItem = view.findViewById(R.id.tv_item_moketest);
                buttonTakeTest = view.findViewById(R.id.btn_take_test);
                final Button buttonSubmitTest = view.findViewById(R.id.btn_submit_test);
                btn_listen_test = view.findViewById(R.id.btn_listen_test);

                // Opens ExamActivityHeadset with the test's id and name as the "testid" and
                // "testname" extras.
                buttonTakeTest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(TestListActivity.this, ExamActivityHeadset.class);
                        intent.putExtra("testid", testList.get(position).getId());
                        intent.putExtra("testname", testList.get(position).getTestName());
                        startActivity(intent);
                    }
                });

                textViewTestItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Behaves like an accordion, so at most one row has showFlag set. Tapping
                        // the open row closes every row. Tapping a closed row clears every flag
                        // and then opens that row; with row 1 open, a tap on row 2 leaves only row
                        // 2 open.
                        if (testList.get(position).isShowFlag()) {
                            for (int i = 0; i < testList.size(); i++) {
                                testList.get(i).setShowFlag(false);
                            }
                            adapter.notifyDataSetChanged();

                        } else {
                            for (int i = 0; i < testList.size(); i++) {
                                testList.get(i).setShowFlag(false);
                            }
                            testList.get(position).setShowFlag(true);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });

                imageViewBelow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The arrow toggles the row exactly as tapping its title does.
                        if (testList.get(position).isShowFlag()) {
                            for (int i = 0; i < testList.size(); i++) {
                                testList.get(i).setShowFlag(false);
                            }
                            adapter.notifyDataSetChanged();

                        } else {
                            for (int i = 0; i < testList.size(); i++) {
                                testList.get(i).setShowFlag(false);
                            }
                            testList.get(position).setShowFlag(true);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });


                buttonSubmitTest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // selectedItem and tid are read later by the upload callback and by
                        // makeCopyOfThis. A second submit before the response arrives replaces
                        // both.
                        // While a zip is being made, another submit waits for it to finish.
                        if (mCompressFiles != null && mCompressFiles.getStatus() != AsyncTask.Status.FINISHED) {
                            return;
                        }
                        selectedItem = position;
                        Mylogger.getInstance().printLog("zipping", " btn_submit_test clicked");
                        tid = testList.get(position).getId();
                        // Connectivity is checked before zipping, because the archive goes
                        // straight to the upload once it is made.
                        if (ConnectionChecker.isInternetAvailable(TestListActivity.this)) {
                            addFilesToZip(position);
                        } else {
                            Toast.makeText(getApplicationContext(), "Internet not available ,try again after turn ON", Toast.LENGTH_SHORT).show();
                        }

                    }
                });


                btn_listen_test.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A row not yet playing becomes the only playing row, any current track
                        // stops, and a playlist is built from its folder. A second tap on the
                        // playing row clears every playing mark, stops playback and hides the
                        // player card.
                        if (!(testList.get(position).getPlaying())) {

                            txt_testname.setText(testList.get(position).getTestName());

                            for (int i = 0; i < testList.size(); i++) {
                                testList.get(i).setPlaying(false);
                            }
                            testList.get(position).setPlaying(true);
                            adapter.notifyDataSetChanged();

                            // The poller is removed before stopping so that it no longer reads the
                            // player that is being replaced.
                            mHandler.removeCallbacks(mUpdateTimeTask);
                            stopPlaying();

                            String path = Environment.getExternalStorageDirectory().getPath();
                            // Every file in the test's folder becomes one track, in the order
                            // listFiles returns them. A test never taken has no folder, and
                            // listFiles gives null.
                            File testFolder = new File(path, "ielts/" + testList.get(position).getId());
                            File[] fileArray = testFolder.listFiles();
                            // Start a fresh playlist for the selected test
                            playlist.clear();
                            // An empty folder gives an empty playlist; playlist.get in playAnswer
                            // then throws, the catch there prints it, and no track starts.
                            for (File aFileArray : fileArray != null ? fileArray : new File[0]) {
                                playlist.add(aFileArray.getAbsolutePath());
                            }
                            currentTrack = 0;
                            playAnswer();
                        } else {
                            for (int i = 0; i < testList.size(); i++) {
                                testList.get(i).setPlaying(false);
                            }
                            adapter.notifyDataSetChanged();
                            if (mp != null) {
                                stopPlaying();
                            }
                            player_view.setVisibility(View.INVISIBLE);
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
     * Reads ielts/<test id> under external storage, the same folder that the listen button plays
     * from and that makeCopyOfThis backs up.
     */
    private void addFilesToZip(int position) {
        Mylogger.getInstance().printLog("zipping", " addFilesToZip");
        String path = Environment.getExternalStorageDirectory().getPath();
        File testFolder = new File(path, "ielts/" + testList.get(position).getId());
        File[] fileArray = testFolder.listFiles();

        // Only the files of the selected test go into the zip
        mFilePathList.clear();
        // mFilePathList is read by the background zip task, so it is filled completely before that
        // task starts. A test never taken has no folder, and listFiles gives null.
        for (File aFileArray : fileArray != null ? fileArray : new File[0]) {
            Mylogger.getInstance().printLog("zipping", aFileArray.getAbsolutePath());
            mFilePathList.add(aFileArray.getAbsolutePath());
        }
        // A new task is made for every submit because an AsyncTask can run only once. The thread
        // pool executor lets it run without waiting behind other tasks on the default serial
        // executor.
        mCompressFiles = new CompressFiles();
        mCompressFiles.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Releases any previous player, then opens the path at currentTrack and prepares it
     * synchronously on the main thread before starting it. Any failure, such as an unreadable file
     * or an index outside the playlist, is caught and printed, and no new track plays. The
     * completion listener moves on to the next track.
     */
    private void playAnswer() {
        try {
            if (mp != null) {
                mp.release();
            }
            mp = new MediaPlayer();
            // A new MediaPlayer is created for every track, once the previous one is released,
            // and currentTrack indexes into playlist.
            mp.setDataSource(playlist.get(currentTrack));
            mp.prepare();
            mp.start();
            // The seek bar works in percent, 0 to 100, and the poller turns position and duration
            // into that scale.
            songProgressBar.setProgress(0);
            songProgressBar.setMax(100);
            updateProgressBar(mp.getCurrentPosition(), mp.getDuration());
            player_view.setVisibility(View.VISIBLE);
            img_player_control.setImageResource(R.drawable.img_btn_pause);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {

                    // currentTrack moves forward before the bounds check. With three tracks, the
                    // end of track 2 sets it to 3, which is not below 3, so the reset branch runs.
                    currentTrack++;

                    if (currentTrack <= 0)
                        return;

                    // Past the last track, the listen icon, progress bar, play icon and the test's
                    // playing mark are reset and the player view is hidden.
                    if (currentTrack < playlist.size()) {
                        playAnswer();
                    } else {
                        Drawable top = getResources().getDrawable(R.mipmap.ic_listen);
                        // setCompoundDrawables draws a drawable with its own bounds, so the icon
                        // is given a 120 by 120 pixel box before it is placed on the right side of
                        // the button.
                        top.setBounds(0, 0, 120, 120);
                        btn_listen_test.setCompoundDrawables(null, null, top, null);

                        mHandler.removeCallbacks(mUpdateTimeTask);
                        songProgressBar.setProgress(0);
                        songProgressBar.setMax(100);
                        img_player_control.setImageResource(R.drawable.img_btn_play);
                        isPlaying = !isPlaying;
                        player_view.setVisibility(View.INVISIBLE);
                        for (int i = 0; i < testList.size(); i++) {
                            testList.get(i).setPlaying(false);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws every row when the screen returns, so the playing marks cleared in onPause and any
     * answered state are shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    /**
     * Removing before posting keeps at most one pending poller, so repeated calls do not stack up
     * several update loops.
     */
    private void updateProgressBar(long currentDuration, long totalDuration) {
        mHandler.removeCallbacks(mUpdateTimeTask);
        // Running this thread after 100 milliseconds
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * An empty list shows the not-found image in place of the recycler; otherwise the recycler is
     * shown and refreshed.
     */
    private void hideShowRv() {
        if (testList.size() == 0) {
            imageViewDNF.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            imageViewDNF.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The Up arrow acts like Back. True is returned for every item, so any selection counts as
     * handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * The request body has the shape {"function":"getTest","data":{"user_id":...}}. Code 100
     * replaces the list with the returned data. Any other code shows the server's message and
     * keeps the old list, and hideShowRv runs in both cases. An HTTP error shows a toast, and a
     * network failure is only logged.
     */
    private void getTestsList() {
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        JSONObject fullJson = new JSONObject();
        try {
            JSONObject root = new JSONObject();
            root.put("user_id", sessionManager.getUserID());
            fullJson.put("function", "getTest");
            fullJson.put("data", root);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<TestListReponseModel> call = apiInterface.getTestsList(fullJson);
        call.enqueue(new Callback<TestListReponseModel>() {
            @Override
            public void onResponse(Call<TestListReponseModel> call, Response<TestListReponseModel> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    // Within a successful HTTP response, the body's code 100 marks success, as it
                    // does for the submit response.
                    if (response.body().getCode() == 100) {
                        testList.clear();
                        testList.addAll(response.body().getData());
                    } else {
                        Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    hideShowRv();
                } else {
                    Toast.makeText(getApplicationContext(), "Please contact Administrator", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<TestListReponseModel> call, Throwable t) {
                Log.d("Mainn", "fail : " + t.toString());
                progressDialog.dismiss();
            }
        });
    }

    /**
     * super.onDestroy runs first, then playback stops and the poller is removed before the player
     * is released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback and polling stop whenever the screen leaves the foreground, so no audio
        // continues in the background. onDestroy repeats the same steps and releases the player.
        stopPlaying();
        if (mHandler != null)
            mHandler.removeCallbacks(mUpdateTimeTask);
        if (mp != null)
            mp.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopPlaying();
        if (mHandler != null)
            mHandler.removeCallbacks(mUpdateTimeTask);
        // The stopped player can't resume, so its card closes and no test stays marked playing;
        // onResume redraws the rows.
        player_view.setVisibility(View.INVISIBLE);
        for (int i = 0; i < testList.size(); i++) {
            testList.get(i).setPlaying(false);
        }
    }

    /**
     * The zip is sent as the "file" part, wrapped in a ProgressRequestBody that reports back to
     * this activity's upload callbacks, with text parts for the file name, user id and tid. The
     * dialog opened by CompressFiles is still showing and now becomes non-cancelable. On code 100
     * the row at selectedItem is marked answered and the folder is backed up. The server message
     * is shown for every code, and any exception while reading the response shows "Could not
     * Submit".
     */
    private void uploadFile(File file) {
        progressDialog.setTitle("Submiting......");
        progressDialog.setCancelable(false);
        ProgressRequestBody fileBody = new ProgressRequestBody(file, this);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(), fileBody);

        RequestBody fileName = RequestBody.create(MediaType.parse("text/plain"), file.getName());
        RequestBody userId = RequestBody.create(MediaType.parse("text/plain"), sessionManager.getUserID());
        RequestBody testId = RequestBody.create(MediaType.parse("text/plain"), tid);

        Log.d("Testt", "resp : " + file.getName());

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<GetSubmitResult> call = apiInterface.submitAnswer(filePart, fileName, userId, testId);
        call.enqueue(new Callback<GetSubmitResult>() {
            @Override
            public void onResponse(Call<GetSubmitResult> call, Response<GetSubmitResult> response) {
                progressDialog.dismiss();
                Log.d("Testt", "resp : done");
                try {
                    if (response.body().getCode() == 100) {
                        testList.get(selectedItem).setIsAnswered(true);
                        adapter.notifyItemChanged(selectedItem);
                        // The answer id from the response names the backup subfolder.
                        makeCopyOfThis(String.valueOf(response.body().getData().getAnswerId()));
                    }
                    Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Could not Submit !!!", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<GetSubmitResult> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Builds ielts/<testId>/<answerID> under external storage, creating any missing directories,
     * and returns its absolute path.
     */
    private String getFilename(String testId, String answerID) {
        String path = Environment.getExternalStorageDirectory().getPath();

        File allFile = new File(path, "ielts/" + testId + "/" + answerID);
        if (!allFile.exists()) {
            allFile.mkdirs();
        }

        return allFile.getAbsolutePath();
    }

    /**
     * Copies ielts/<tid> into ielts-submited/<tid>/<answerId>; with tid "7" and answer 42 the
     * target is ielts-submited/7/42. Both folders are created first, so copyFolder sees a
     * directory as its source. The source folder is left in place, so the recordings can still be
     * played.
     */
    private void makeCopyOfThis(String answerId) {
        Log.d("Testt", "makeCopyOfThis");
        String path = Environment.getExternalStorageDirectory().getPath();
        File target = new File(path, "ielts/" + tid);
        File backup = new File(path, "ielts-submited/" + tid + "/" + answerId);
        if (!target.exists()) {
            target.mkdirs();
            Log.d("Testt", " folder create");
        }
        if (!backup.exists()) {
            backup.mkdirs();
            Log.d("Testt", " folder create");
        }

        try {
            copyFolder(target, backup);
            Log.d("Testt", "copyFolder");
        } catch (IOException e) {
            Log.d("Testt", "IOException");
            e.printStackTrace();
        }
    }

    /**
     * Walks the tree recursively. A directory makes sure its destination directory exists and then
     * recurses on each child name, while a file is streamed byte for byte in 1 KB chunks.
     * FileOutputStream truncates, so an existing destination file is overwritten.
     */
    public static void copyFolder(File src, File dest) throws IOException {
        if (src.isDirectory()) {

            if (!dest.exists()) {
                dest.mkdir();
                System.out.println("Directory copied from " + src + "  to " + dest);
            }

            String files[] = src.list();

            for (String file : files) {
                File srcFile = new File(src, file);
                File destFile = new File(dest, file);
                copyFolder(srcFile, destFile);
            }
        } else {
            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dest);

            byte[] buffer = new byte[1024];

            int length;
            //copy the file content in bytes
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }

            in.close();
            out.close();
            System.out.println("File copied from " + src + " to " + dest);
        }
    }

    private void stopPlaying() {
        // Only a player that is currently playing is stopped and reset to idle; a paused player is
        // left as it is.
        if (mp != null) {
            if (mp.isPlaying()) {
                mp.stop();
                mp.reset();
            }
        }
    }

    /**
     * Stores serviceBound under "serviceStatus", the key onRestoreInstanceState reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(savedInstanceState, outPersistentState);
        savedInstanceState.putBoolean("serviceStatus", serviceBound);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        serviceBound = savedInstanceState.getBoolean("serviceStatus");
    }

    /**
     * When no service is bound, the one-item audio list and its index are stored with StorageUtil,
     * and the service is started and then bound. Starting it as well as binding keeps it alive
     * after an unbind. When a service is bound, only the new index is stored and the service is
     * told by broadcast to play it.
     */
    private void playAudio(int audioIndex) {
        //Check is service is active
        initAudioList(audioIndex);
        if (!serviceBound) {
            //Store the audio list and index
            StorageUtil storage = new StorageUtil(getApplicationContext());
            storage.storeAudio(audioList);
            storage.storeAudioIndex(audioIndex);

            Intent playerIntent = new Intent(this, MediaPlayerService.class);
            startService(playerIntent);
            bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            //Store the new audio index
            StorageUtil storage = new StorageUtil(getApplicationContext());
            storage.storeAudioIndex(audioIndex);

            //Service is active
            //Send a broadcast to the service -> PLAY_NEW_AUDIO
            Intent broadcastIntent = new Intent(Broadcast_PLAY_NEW_AUDIO);
            sendBroadcast(broadcastIntent);
        }
    }

    /**
     * audioIndex is a position in testList. The list holds a single Audio built from that test's
     * id, so index 0 is its only valid entry.
     */
    private void initAudioList(int audioIndex) {
        audioList = new ArrayList<>();
        String id = testList.get(audioIndex).getId();
        audioList.add(new Audio(id, "IELTS App", "Album", "Artist"));
    }

    /**
     * Records the bound MediaPlayerService and the bound state, which playAudio reads to choose
     * between starting the service and sending a broadcast.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
            player = binder.getService();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };


    /**
     * Runs on the main thread. It reads the current position and duration from mp, converts them
     * into a percentage for the bar, and posts itself again every 100 ms until something removes
     * it.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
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

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // remove message Handler from updating progress bar
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    /**
     * The poller stays off while the new position is applied. progressToTimer converts the bar's
     * percentage back into a position in the track from its duration, and polling resumes once the
     * seek is done.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mHandler.removeCallbacks(mUpdateTimeTask);
        int totalDuration = mp.getDuration();
        int currentPosition = utilities.progressToTimer(seekBar.getProgress(), totalDuration);

        // forward or backward to certain seconds
        mp.seekTo(currentPosition);
        // update timer progress again
        updateProgressBar(seekBar.getProgress(), totalDuration);
    }

    /**
     * The percentage from ProgressRequestBody becomes the dialog text; 45 shows "45% Completed".
     */
    @Override
    public void onProgressUpdate(int percentage) {
        Mylogger.getInstance().printLog("onProgressUpdate", "" + percentage);
        progressDialog.setMessage(percentage + "% Completed");
    }

    /**
     * Closes the dialog and asks the user to retry. The row is not marked answered.
     */
    @Override
    public void onError() {
        progressDialog.dismiss();
        Toast.makeText(getApplicationContext(), "Could not submit,please retry again !!", Toast.LENGTH_LONG).show();
    }

    /**
     * The request body has been written in full; the dialog stays open until the response callback
     * dismisses it.
     */
    @Override
    public void onFinish() {
        progressDialog.setMessage("sent..");
    }


    /**
     * Puts the archive in a "ziptest" folder under external storage. Null is returned when that
     * folder cannot be created, and doInBackground then makes no archive.
     */
    public static File getOutputZipFile(String fileName) {

        File zipDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "ziptest");

        if (!zipDir.exists()) {
            if (!zipDir.mkdirs())
                return null;
        }

        return new File(zipDir.getPath() + File.separator + fileName);
    }

    /**
     * Size of the read buffer in zip and of the BufferedInputStream that wraps each source file.
     */
    private static final int BUFFER = 2048;
    private CompressFiles mCompressFiles;
    String zipFileName;

    /**
     * Each path becomes one entry named by the text after its last '/', so the zip has no folders.
     * ZipOutputStream rejects a second entry with the same name by throwing, which lands in the
     * catch.
     */
    public void zip(ArrayList<String> files, String zipFile) {
        try {
            BufferedInputStream origin;
            FileOutputStream dest = new FileOutputStream(zipFile);
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
                    dest));
            byte data[] = new byte[BUFFER];

            for (int i = 0; i < files.size(); i++) {
                Log.v("Compress", "Adding: " + files.get(i));
                FileInputStream fi = new FileInputStream(files.get(i));
                origin = new BufferedInputStream(fi, BUFFER);

                // "/storage/emulated/0/ielts/7/q1.mp4" becomes the entry "q1.mp4".
                ZipEntry entry = new ZipEntry(files.get(i).substring(files.get(i).lastIndexOf("/") + 1));
                out.putNextEntry(entry);
                int count;

                while ((count = origin.read(data, 0, BUFFER)) != -1) {
                    out.write(data, 0, count);
                }
                origin.close();
            }
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            // A partial zip is not sent as the answer.
            new File(zipFile).delete();
        }
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground runs on a worker
     * thread. The archive's path travels from the worker to onPostExecute through the zipFileName
     * field.
     */
    private class CompressFiles extends AsyncTask<Void, Integer, Boolean> {
        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Processing...");
            progressDialog.show();
            Mylogger.getInstance().printLog("zipping", " onPreExecute");
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // create output file
            File outputFile = getOutputZipFile("zipped_filetest.zip");

            if (outputFile != null) {
                // zipFileName is set before the old file is deleted, so onPostExecute checks the
                // same path whether or not a new archive is written.
                zipFileName = outputFile.getAbsolutePath();
                // The last submission's zip goes first. With no recordings, nothing is zipped;
                // onPostExecute decides by checking whether the file exists.
                outputFile.delete();
                if (mFilePathList.size() > 0)
                    zip(mFilePathList, zipFileName);
            }
            return true;
        }

        protected void onProgressUpdate(Integer... progress) {

        }


        /**
         * Turns a count of files into a percentage with integer division; the 3rd of 4 files gives
         * 75.
         */
        public void publish(int progress) {
            publishProgress(progress * 100 / mFilePathList.size());
        }


        @Override
        protected void onPostExecute(Boolean result) {
            Mylogger.getInstance().printLog("zipping", " onPostExecute");

            // The file exists only if zip finished, because zip deletes a partial archive, so a
            // failed zip and a test with no recordings both show the same toast.
            File file = zipFileName != null ? new File(zipFileName) : null;
            if (file != null && file.exists()) {
                uploadFile(file);
            } else {
                Toast.makeText(getApplicationContext(), "You haven't taken test", Toast.LENGTH_LONG).show();
            }
        }
    }

}
