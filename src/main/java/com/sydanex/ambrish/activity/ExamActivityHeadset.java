/*
 * Runs a spoken, timed test: it fetches the test's questions over Retrofit and flattens them into
 * playQuestionsList, then plays that list one item at a time. Each item is spoken by tts and also
 * written to a numbered file by tts2, and a new audio recording starts after each utterance.
 * Control moves in a loop: speakOut → speak → the utterance listener's onDone → either an answer
 * countdown in setNextPlayQuestion or the Next handler. The Next handler advances currentTrack and
 * calls speakOut or showPrompt again. Once currentTrack passes the end, the Cancel handler tears
 * everything down and shows the completion dialog. The shared state is currentTrack, the single
 * playNextQuestion countdown, the file counter n and the firstClick flag.
 */
package com.sydanex.ambrish.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.sydanex.ambrish.R;
import com.sydanex.ambrish.models.PlayQuestions;
import com.sydanex.ambrish.models.questionList.GetQuestionList;
import com.sydanex.ambrish.network.ApiClient;
import com.sydanex.ambrish.network.ApiInterface;
import com.sydanex.ambrish.utils.Mylogger;
import com.sydanex.ambrish.utils.SessionManager;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExamActivityHeadset extends AppCompatActivity {
    private Button btnStart, btnNext, btnCancel, btn_next2;
    private TextView textViewTimer, txt_q_number, txt_current_question, txt_current_part;
    private CircularProgressBar circularProgressBar;
    /**
     * Starts out empty so it is never null before the response arrives; it is replaced only when
     * the server answers with code 100.
     */
    private GetQuestionList getQuestionList = new GetQuestionList();
    private MediaRecorder recorder = null;
    /**
     * Index into file_exts, which has one entry, so only 0 gives getFilename a valid extension.
     */
    private int currentFormat = 0;
    private int[] output_formats = {MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.OutputFormat.THREE_GPP};
    private static final String AUDIO_RECORDER_FILE_EXT_MP4 = ".mp4";
    private String[] file_exts = {AUDIO_RECORDER_FILE_EXT_MP4};


    private String test_ID = "", testname = "";
    private ImageView img_infor, img_infor2;
    private ArrayList<String> part1 = new ArrayList<String>();
    private ArrayList<String> part2 = new ArrayList<String>();
    private ArrayList<String> part3 = new ArrayList<String>();
    /**
     * Holds the text of part 2's first question; showPrompt puts it in the prompt dialog.
     */
    private String textToprompt = "";
    private boolean isPrompt = true;
    private boolean mSpeechAvailable = false;
    private TextToSpeech tts, tts2;
    private RelativeLayout question_progress;
    private ArrayList<File> fileTomerge = new ArrayList<>();
    private ProgressDialog progressDialog;
    private SessionManager sessionManager;
    /**
     * Set when the first utterance starts; timeSwapBuff stays 0 here, so the clock shows the time
     * since that moment.
     */
    private long startTime = 0L;
    private Handler customHandler = new Handler();
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    Dialog dialog;
    /**
     * The one countdown in flight, whether a part 1 or part 3 answer timer, the part 2 answer
     * timer or the prompt timer. Each new timer cancels the old one first, so only one of them can
     * advance the test.
     */
    private CountDownTimer playNextQuestion;
    private Toolbar toolbar;
    /**
     * True only between Accept and the first utterance's onStart.
     */
    boolean firstClick = false;
    /**
     * currentTrack indexes playQuestionsList and is advanced only by the Next handler.
     */
    private int currentPartNumber = 1, currentTrack = 0;
    private ArrayList<PlayQuestions> playQuestionsList = new ArrayList<>();
    /**
     * Views inside the prompt dialog, assigned only once showPrompt has run; the part 2 branch of
     * setNextPlayQuestion needs them.
     */
    TextView text_timer;
    ProgressBar progressbar;
    TextView txt_top_msg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam);
        test_ID = getIntent().getStringExtra("testid");
        testname = getIntent().getStringExtra("testname");
        sessionManager = new SessionManager(this);
        findViews();
        // Both engines share one init listener, which sets language and rate on both whenever
        // either one finishes starting. Only tts gets the progress listener, so only its
        // utterances drive the test; tts2 only writes audio files.
        tts = new TextToSpeech(this, mTextToSpeechListener);
        tts2 = new TextToSpeech(this, mTextToSpeechListener);
        tts.setOnUtteranceProgressListener(utteranceProgressListener);
        // Start stays disabled until getAllQuestions gets a successful list.
        btnStart.setEnabled(false);
        setListener();
        getAllQuestions();


    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }


    private void setListener() {
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNotice();
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the running countdown so its onFinish cannot advance the test a second
                // time after a manual Next.
                if (playNextQuestion != null) {
                    playNextQuestion.cancel();
                }
                // Increments before the bounds check; going past the last item sends control to
                // Cancel, which is the completion path.
                currentTrack++;
                question_progress.setVisibility(View.GONE);
                if (currentTrack < playQuestionsList.size()) {
                    // Prompt items are never spoken here; they open the prompt dialog, whose
                    // timers lead back to Next.
                    if(playQuestionsList.get(currentTrack).getQuestionType()==PlayQuestions.TYPE_PART_PROMPT){
                        showPrompt();
                    }else {
                        // Disabled while speaking; setNextPlayQuestion enables it again for part 1
                        // and part 3 answers.
                        btnNext.setEnabled(false);
                        speakOut();
                    }
                } else {
                    btnCancel.callOnClick();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            // Serves both a tap and the automatic end of the test, reached from Next, speakOut or
            // onDone once currentTrack reaches the list size.
            @Override
            public void onClick(View v) {
                if (customHandler != null) {
                    customHandler.removeCallbacks(updateTimerThread);
                }
                stopRecording();
                if (tts != null) {
                    tts.stop();
                    // After shutdown neither engine can speak again, so this handler is only for
                    // ending the test.
                    tts.shutdown();
                    tts2.shutdown();
                }
                if (playNextQuestion != null) {
                    playNextQuestion.cancel();
                }
                question_progress.setVisibility(View.GONE);
                textViewTimer.setText("Completed");
                AlertDialog.Builder builder = new AlertDialog.Builder(ExamActivityHeadset.this);
                builder.setTitle("Congratulations !!");
                builder.setMessage("completed");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (tts != null) {
                            tts.stop();
                        }
                        if (tts2 != null) {
                            tts2.stop();
                        }
                        finish();
                    }
                });
                // Not cancelable, so OK, which finishes the screen, is the only way out.
                builder.setCancelable(false);
                builder.show();

            }
        });
    }

    private void findViews() {


        circularProgressBar = findViewById(R.id.yourCircularProgressbar);
        circularProgressBar.setProgressBarWidth(10f);
        circularProgressBar.setBackgroundProgressBarWidth(15f);

        toolbar = findViewById(R.id.toolbar);
        img_infor = findViewById(R.id.img_infor);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(testname);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressDialog = new ProgressDialog(this);
        textViewTimer = findViewById(R.id.txt_timer);
        txt_q_number = findViewById(R.id.txt_q_number);
        txt_current_question = findViewById(R.id.txt_current_question);
        txt_current_part = findViewById(R.id.txt_current_part);
        btnStart = findViewById(R.id.btn_start);
        btnNext = findViewById(R.id.btn_next);
        btnCancel = findViewById(R.id.btn_cancel);
        // Next and Cancel stay off until the user accepts the notice.
        btnNext.setEnabled(false);
        btnCancel.setEnabled(false);

        question_progress = findViewById(R.id.question_progress);
    }


    /**
     * Waits 1000 ms on the main looper and then speaks the current item. The index is checked only
     * when the delay ends, so an index already past the end finishes the test instead.
     */
    private void speakOut() {
        long speakwithdelay = 1000;
        Mylogger.getInstance().printLog("sizeerror", "speakwithdelay " + speakwithdelay);
        Mylogger.getInstance().printLog("sizeerror", "speakwithdelay " + currentTrack);
        Mylogger.getInstance().printLog("sizeerror", "speakwithdelay " + playQuestionsList.size());
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if (currentTrack < playQuestionsList.size()) {
                            speak(playQuestionsList.get(currentTrack).getTexttoplay());
                        } else {
                            btnCancel.callOnClick();
                        }
                    }
                }, speakwithdelay);
    }

    private void setDelayToPlayQuestion() {

        setNextPlayQuestion();


    }

    private void speak(String text) {
        HashMap<String, String> myHash = new HashMap<>();
        myHash.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "test");
        Mylogger.getInstance().printLog("speakOut", text);

        // Each call takes one number from n, so synthesized files and recordings share a single
        // numbering sequence.
        tts2.synthesizeToFile(text, myHash, getFilename());

        // Android 5.0 and later use the Bundle overload, older versions the HashMap one.
        // QUEUE_FLUSH drops anything still queued on tts. The listener ignores utterance IDs, so
        // either ID drives the flow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//Version 5.0
            Bundle bundle2 = new Bundle();
            bundle2.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "test");   // use same utteranceID like synthesizeToFile()
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, bundle2, "toastText");

        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "UniqueID");
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, map);
        }

    }

    private TextToSpeech.OnInitListener mTextToSpeechListener =
            new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    // Only the result from tts decides mSpeechAvailable; the result of
                    // tts2.setLanguage is not checked. A rate of 0.7 is slower than the engine's
                    // normal 1.0.
                    if (status == TextToSpeech.SUCCESS) {
                        int result = tts.setLanguage(new Locale("en", "IN"));
                        tts2.setLanguage(new Locale("en", "IN"));
                        tts.setSpeechRate(0.7f);
                        tts2.setSpeechRate(0.7f);
                        if (result == TextToSpeech.LANG_MISSING_DATA
                                || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            mSpeechAvailable = false;
                        } else {
                            mSpeechAvailable = true;

                        }
                    } else {
                        mSpeechAvailable = false;
                    }

                }
            };

    private UtteranceProgressListener utteranceProgressListener = new UtteranceProgressListener() {
        // The engine calls these methods off the main thread, so every view change is posted
        // through runOnUiThread.
        @Override
        public void onStart(String utteranceId) {
            Mylogger.getInstance().printLog("btnNext", "started");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Runs only for the first utterance after Accept. It starts the elapsed-time
                    // clock and hides the wait dialog, then clears firstClick so later utterances
                    // leave the clock running. Speech has started, so it runs even when the engine
                    // lacks the en-IN data.
                    if (firstClick) {
                        startTime = SystemClock.uptimeMillis();
                        customHandler.postDelayed(updateTimerThread, 0);
                        progressDialog.dismiss();
                        firstClick = false;
                    }
                    question_progress.setVisibility(View.GONE);
                    txt_current_question.setText("");
                    txt_current_part.setText("Part : " + playQuestionsList.get(currentTrack).getPartID());
                    // Ends the recording from the previous answer before the new item is heard.
                    stopRecording();
                }
            });


        }

        @Override
        public void onDone(String utteranceId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Mylogger.getInstance().printLog("PARTTYPE", "" + playQuestionsList.get(currentTrack).getQuestionType());
                    Mylogger.getInstance().printLog("PARTTYPE", "" + playQuestionsList.get(currentTrack).getPartID());
                    Mylogger.getInstance().printLog("PARTTYPE", "" + currentTrack);
                    // Part 1 and part 3 questions start an answer countdown, and the other items
                    // in those parts move straight on. In part 2 a prompt item opens the dialog
                    // and other items move straight on.
                    if (currentTrack < playQuestionsList.size()) {
                        if (playQuestionsList.get(currentTrack).getPartID() == 1 || playQuestionsList.get(currentTrack).getPartID() == 3) {
                            if (playQuestionsList.get(currentTrack).getQuestionType() == PlayQuestions.TYPE_PART_QUE) {
                                img_infor.setImageResource(R.mipmap.microphone_settings);
                                setDelayToPlayQuestion();
                            } else {

                                btnNext.callOnClick();
                            }
                        } else if (playQuestionsList.get(currentTrack).getPartID() == 2) {
                            if (playQuestionsList.get(currentTrack).getQuestionType() == PlayQuestions.TYPE_PART_PROMPT) {
                                showPrompt();
                            } else {

                                btnNext.callOnClick();
                            }

                        }
                    } else {
                        // When onDone runs after the last item, Next has already raised
                        // currentTrack to the size. For example, with 10 items, Next moves the
                        // index from 9 to 10 and calls Cancel, so the check below skips recording.
                        btnCancel.callOnClick();
                    }
                    // Runs after every finished utterance, whichever branch was taken above, so
                    // each spoken item is followed by a new recording file, until the test is
                    // complete.
                    if (currentTrack < playQuestionsList.size()) {
                        startRecording();
                    }


                }
            });
        }

        @Override
        public void onError(String utteranceId) {
            Mylogger.getInstance().printLog("ExamActivity", "started");
            // The test moves on past an item the engine failed to speak.
            onDone(utteranceId);
        }
    };


    @Override
    public void onDestroy() {
        // Stops the engines, the pending countdown and the clock runnable, so none of them can
        // fire against a finished screen.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts2.shutdown();
        }
        if (playNextQuestion != null) {
            playNextQuestion.cancel();
        }
        customHandler.removeCallbacks(updateTimerThread);
        super.onDestroy();
    }


    /**
     * Sends {"function":"getTestQuestion","data":{"user_id":…,"test_id":…}}. The wait dialog
     * cannot be dismissed until the call returns.
     */
    private void getAllQuestions() {
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        Call<GetQuestionList> call;
        JSONObject mainObject = new JSONObject();
        JSONObject objSend = new JSONObject();

        try {
            mainObject.put("function", "getTestQuestion");
            objSend.put("user_id", sessionManager.getUserID());
            objSend.put("test_id", test_ID);
            mainObject.put("data", objSend);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Mylogger.getInstance().printLog("getAllQuestions", mainObject.toString());
        call = api.getQuestions(mainObject);
        call.enqueue(new Callback<GetQuestionList>() {
            @Override
            public void onResponse(Call<GetQuestionList> call, Response<GetQuestionList> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    // A 2xx reply with any other code changes nothing and shows no message, so
                    // Start stays disabled.
                    if (response.body().getCode() == 100) {
                        getQuestionList = response.body();
                        btnStart.setEnabled(true);
                        // Only data entries 0, 1 and 2 produce items, as parts 1 to 3; any further
                        // entries are ignored.
                        for (int i = 0; i < getQuestionList.getData().size(); i++) {
                            if (i == 0) {
                                // For part 1, one title with two questions gives six items: PART,
                                // CAT_TITLE, QUE_TITLE, QUE, QUE and the closing line.
                                PlayQuestions pq = new PlayQuestions(PlayQuestions.TYPE_PART, i + 1, getQuestionList.getData().get(i).getPartsName());
                                playQuestionsList.add(pq);
                                PlayQuestions pq_cat_title = new PlayQuestions(PlayQuestions.TYPE_PART_CAT_TITLE, i + 1, getQuestionList.getData().get(i).getIetlsCategoryTitle());
                                playQuestionsList.add(pq_cat_title);
                                for (int j = 0; j < getQuestionList.getData().get(i).getQuestionTitle().size(); j++) {
                                    PlayQuestions pq_title = new PlayQuestions(PlayQuestions.TYPE_PART_QUE_TITLE, i + 1, getQuestionList.getData().get(i).getQuestionTitle().get(j).getQuestionTitle());
                                    playQuestionsList.add(pq_title);
                                    for (int k = 0; k < getQuestionList.getData().get(i).getQuestionTitle().get(j).getQuestion().size(); k++) {
                                        // 26000 ms matches the length of the part 1 answer timer,
                                        // though setNextPlayQuestion uses its own constant and not
                                        // this value.
                                        PlayQuestions pq_que = new PlayQuestions(PlayQuestions.TYPE_PART_QUE, i + 1, getQuestionList.getData().get(i).getQuestionTitle().get(j).getQuestion().get(k).getQuestion(), 26000L);
                                        playQuestionsList.add(pq_que);
                                    }
                                }
                                PlayQuestions pq_end = new PlayQuestions(PlayQuestions.TYPE_PART_QUE_TITLE, 1, "This is the end of part 1 of the speaking test.");
                                playQuestionsList.add(pq_end);
                            } else if (i == 1) {
                                PlayQuestions pq = new PlayQuestions(PlayQuestions.TYPE_PART, i + 1, getQuestionList.getData().get(i).getPartsName());
                                playQuestionsList.add(pq);
                                PlayQuestions pq_cat_title = new PlayQuestions(PlayQuestions.TYPE_PART_CAT_TITLE, i + 1, getQuestionList.getData().get(i).getIetlsCategoryTitle());
                                playQuestionsList.add(pq_cat_title);
                                // Part 2 uses only the first question of its first title, stored
                                // both as the prompt item and in textToprompt.
                                PlayQuestions pq_prompt = new PlayQuestions(PlayQuestions.TYPE_PART_PROMPT, i + 1, getQuestionList.getData().get(i).getQuestionTitle().get(0).getQuestion().get(0).getQuestion());
                                textToprompt = getQuestionList.getData().get(i).getQuestionTitle().get(0).getQuestion().get(0).getQuestion();
                                playQuestionsList.add(pq_prompt);
                                PlayQuestions pq_end = new PlayQuestions(PlayQuestions.TYPE_PART_QUE_TITLE, 2, "This is the end of the part 2 of the speaking test.");
                                playQuestionsList.add(pq_end);
                            } else if (i == 2) {
                                PlayQuestions pq = new PlayQuestions(PlayQuestions.TYPE_PART, i + 1, getQuestionList.getData().get(i).getPartsName());
                                playQuestionsList.add(pq);
                                PlayQuestions pq_cat_title = new PlayQuestions(PlayQuestions.TYPE_PART_CAT_TITLE, i + 1, getQuestionList.getData().get(i).getIetlsCategoryTitle());
                                playQuestionsList.add(pq_cat_title);
                                // Part 3 adds no title items, only its questions, each carrying
                                // 31000 ms like the part 3 timer.
                                for (int j = 0; j < getQuestionList.getData().get(i).getQuestionTitle().size(); j++) {
                                    for (int k = 0; k < getQuestionList.getData().get(i).getQuestionTitle().get(j).getQuestion().size(); k++) {
                                        PlayQuestions pq_que = new PlayQuestions(PlayQuestions.TYPE_PART_QUE, i + 1, getQuestionList.getData().get(i).getQuestionTitle().get(j).getQuestion().get(k).getQuestion(), 31000L);

                                        playQuestionsList.add(pq_que);
                                    }
                                }
                                // The closing items use the literal part IDs 1, 2 and 3, which
                                // match the i + 1 values of their parts.
                                PlayQuestions pq_end = new PlayQuestions(PlayQuestions.TYPE_PART_QUE_TITLE, 3, "This is the end of your speaking test");
                                playQuestionsList.add(pq_end);
                            }


                        }

                        for (int i = 0; i < playQuestionsList.size(); i++) {
                            Mylogger.getInstance().printLog("playQuestionsList-1", "" + playQuestionsList.get(i).getQuestionType());
                            Mylogger.getInstance().printLog("playQuestionsList-2", "" + playQuestionsList.get(i).getPartID());
                            Mylogger.getInstance().printLog("playQuestionsList-3", playQuestionsList.get(i).getTexttoplay());
                            Mylogger.getInstance().printLog("playQuestionsList-3", "---------------------------------------------\n");
                        }
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Please contact Administrator", Toast.LENGTH_SHORT).show();
                }

            }

            @Override

            public void onFailure(Call<GetQuestionList> call, Throwable t) {
                // On failure Start stays disabled, so the test cannot begin.
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Numbers both synthesized files and recordings, starting at 1 and rising by one on each
     * getFilename call.
     */
    int n = 1;

    /**
     * Builds <external storage>/ielts/<test_ID>/test_<test_ID>_<n>.mp4 and creates the folder if
     * it is missing. With test_ID "7" and n 3 the name ends in ielts/7/test_7_3.mp4.
     */
    private String getFilename() {
        String filepath = Environment.getExternalStorageDirectory().getPath();
        File file = new File(filepath, "ielts/" + test_ID);
        if (!file.exists()) {
            file.mkdirs();
        }
        String name = file.getAbsolutePath() + "/test_" + test_ID + "_" + n + file_exts[currentFormat];
        n++;

        return name;
    }

    /**
     * A new recorder is made for every answer. MediaRecorder needs this order: source, then
     * format, then encoder and output file, then prepare before start. It records AAC-ELD at 44.1
     * kHz and 96 kbps into the next numbered file.
     */
    private void startRecording() {

        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC_ELD);
        recorder.setAudioSamplingRate(44100);
        recorder.setAudioEncodingBitRate(96000);
        recorder.setOutputFile(getFilename());
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void stopRecording() {
        // Release frees the recorder's resources and is also what ends the recording here.
        if (recorder != null) {
            recorder.release();
        }
    }

    /**
     * Elapsed time is timeSwapBuff + (now - startTime), shown as m:ss, so 125000 ms displays
     * "2:05". The runnable reposts itself every second until it is removed on completion or
     * when the screen is destroyed.
     */
    private Runnable updateTimerThread = new Runnable() {

        public void run() {

            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            // Integer division truncates, so 59999 ms shows 0:59.
            int secs = (int) (updatedTime / 1000);
            int mins = secs / 60;
            secs = secs % 60;
            textViewTimer.setText("" + mins + ":"
                    + String.format("%02d", secs));
            customHandler.postDelayed(this, 1000);
        }

    };


    /**
     * The notice gates the start. Accept disables Start, enables Cancel and waits for the first
     * utterance. Cancel leaves the screen.
     */
    private void showNotice() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm");
        builder.setMessage("The test will start immediately once you click on Accept. There might be a delay of few seconds based on your device and internet speed");
        builder.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                btnStart.setEnabled(false);
                btnNext.setEnabled(false);
                btnCancel.setEnabled(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
                // Must be set before speakOut so that the first onStart starts the clock and
                // closes the wait dialog shown just above.
                firstClick = true;
                speakOut();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                finish();
            }
        });
        builder.show();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Shows part 2's prompt full screen and impossible to dismiss. The user can skip ahead with
     * btn_next2, or the 60 s timer can end.
     */
    private void showPrompt() {
        btnNext.setEnabled(false);
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_prompt);
        dialog.setTitle("");
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(false);
        TextView text = dialog.findViewById(R.id.text);
        text_timer = dialog.findViewById(R.id.timer_break);
        img_infor2 = dialog.findViewById(R.id.img_infor2);
        btn_next2 = dialog.findViewById(R.id.btn_next2);
        txt_top_msg = dialog.findViewById(R.id.txt_top_msg);
        progressbar = dialog.findViewById(R.id.progressBar1);
        text.setText(textToprompt);
        btn_next2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                btnNext.callOnClick();
            }
        });
        dialog.show();
        // Held like the answer countdowns, so Next, Cancel and leaving the screen stop it too.
        playNextQuestion = new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Integer seconds, so 59999 ms left shows "59 Seconds left".
                long seconds = millisUntilFinished / 1000;
                text_timer.setText(seconds+" Seconds left");
            }

            public void onFinish() {
                // The current item is part 2, so this reaches the 120 s answer branch, which
                // reuses the views of this still-open dialog.
                setNextPlayQuestion();
            }
        }.start();

    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Want to leave test?");
        // Add the buttons
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User clicked OK button
                stopRecording();
                dialog.dismiss();
                finish();
                tts.shutdown();
                tts2.shutdown();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                dialog.dismiss();
            }
        });
        builder.setCancelable(false);

        builder.show();

    }

    /**
     * Picks the answer timer from the current item's part: 26 s for part 1, 31 s for part 3, 120 s
     * for anything else. When each timer finishes it advances through Next.
     */
    private void setNextPlayQuestion() {
        if (playNextQuestion != null) {
            playNextQuestion.cancel();
        }
        // Items in part 1 or 3 that are not questions need no answer and advance at once.
        if (playQuestionsList.get(currentTrack).getPartID() == 1) {//for part 1
            if (playQuestionsList.get(currentTrack).getQuestionType() == PlayQuestions.TYPE_PART_QUE) {
                btnNext.setEnabled(true);
                playNextQuestion = new CountDownTimer(26000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        question_progress.setVisibility(View.VISIBLE);
                        // % 60 never changes the value here, since the count starts below 60. With
                        // 13 s left, progress is 13*100/26 = 50, and the bar is set to 49.
                        int current_second = (int) (millisUntilFinished / 1000) % 60;
                        int current_progress = current_second * 100 / 26;
                        circularProgressBar.setProgressWithAnimation(current_progress - 1, 1000);// =1s
                        txt_q_number.setText("" + current_second);
                        YoYo.with(Techniques.BounceIn)
                                .duration(1000)
                                .playOn(txt_q_number);
                        YoYo.with(Techniques.BounceIn)
                                .duration(1000)
                                .playOn(img_infor);
                    }

                    public void onFinish() {
                        textViewTimer.setText("");
                        question_progress.setVisibility(View.GONE);
                        btnNext.callOnClick();
                    }
                };
                playNextQuestion.start();
            } else {
                btnNext.callOnClick();
            }
        } else if (playQuestionsList.get(currentTrack).getPartID() == 3) {
            if (playQuestionsList.get(currentTrack).getQuestionType() == PlayQuestions.TYPE_PART_QUE) {
                question_progress.setVisibility(View.VISIBLE);
                btnNext.setEnabled(true);
                playNextQuestion = new CountDownTimer(31000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        int current_second = (int) (millisUntilFinished / 1000) % 60;
                        // With 15 s left, progress is 15*100/31 = 48, and the bar is set to 47.
                        int current_progress = current_second * 100 / 31;
                        circularProgressBar.setProgressWithAnimation(current_progress - 1, 1000);// =1s
                        txt_q_number.setText("" + current_second);
                        YoYo.with(Techniques.BounceIn)
                                .duration(1000)
                                .playOn(txt_q_number);
                        YoYo.with(Techniques.BounceIn)
                                .duration(1000)
                                .playOn(img_infor);
                    }

                    public void onFinish() {
                        textViewTimer.setText("");
                        question_progress.setVisibility(View.GONE);
                        btnNext.callOnClick();
                    }
                };
                playNextQuestion.start();
            } else {
                btnNext.callOnClick();
            }
        } else {
            // This branch needs showPrompt to have run first, because txt_top_msg, progressbar,
            // text_timer, btn_next2 and dialog all come from the prompt dialog.
            txt_top_msg.setText("Please record your answer") ;
            Toast.makeText(getApplicationContext(), "Please answer now !!!", Toast.LENGTH_LONG).show();
            progressbar.setVisibility(View.VISIBLE);
            playNextQuestion = new CountDownTimer(120000, 1000) {

                public void onTick(long millisUntilFinished) {
                    question_progress.setVisibility(View.VISIBLE);
                    // Next is held off on every tick, so only btn_next2 or the end of the timer
                    // can leave part 2.
                    btnNext.setEnabled(false);
                    // For example, 90 s left gives 90*100/120 = 75 on the bar, shown as 74.
                    long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
                    int current_progress = (int) (seconds * 100 / 120);
                    text_timer.setText(seconds+" Seconds left");
                    if (progressbar != null) {
                        progressbar.setProgress(current_progress - 1);
                    }
                    YoYo.with(Techniques.BounceIn)
                            .duration(1000)
                            .playOn(img_infor2);
                    // The dialog's button turns on only below 60 s left, so the user must spend at
                    // least 60 s answering before skipping.
                    if (seconds < 60) {
                        btn_next2.setEnabled(true);
                    } else {
                        btn_next2.setEnabled(false);
                    }

                }

                public void onFinish() {
                    textViewTimer.setText("");
                    // Closes the prompt dialog before advancing, so the next item is shown on the
                    // main screen.
                    dialog.dismiss();
                    btnNext.callOnClick();
                }

            };
            playNextQuestion.start();

        }
    }
}
