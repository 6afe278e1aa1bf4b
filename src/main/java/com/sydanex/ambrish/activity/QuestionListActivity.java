/*
 * Loads one category's questions from a remote getQuestion call, lists them, and reads a chosen
 * question aloud with text-to-speech. onCreate fills the header from intent extras and starts a
 * TextToSpeech engine; onInit sets Indian English on it when that locale is available. When a
 * connection exists it posts the request; the reply refills questionList in place, and the adapter
 * is told to refresh. Tapping a row arms that row's play icon, which starts or stops a SpeakThis
 * and keeps each question's playing flag in step. A static finish listener clears those flags, and
 * back and destroy stop speech.
 */
package com.sydanex.ambrish.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sydanex.ambrish.R;
import com.sydanex.ambrish.adapters.TestAdapter;
import com.sydanex.ambrish.helper.SpeakThis;
import com.sydanex.ambrish.listeners.OnSpeakingFinish;
import com.sydanex.ambrish.listeners.RecyclerTouchListener;
import com.sydanex.ambrish.models.questionslist.Datum;
import com.sydanex.ambrish.models.questionslist.QuestionsListReponseModel;
import com.sydanex.ambrish.network.ApiClient;
import com.sydanex.ambrish.network.ApiInterface;
import com.sydanex.ambrish.network.ConnectionChecker;
import com.sydanex.ambrish.utils.Constant;
import com.sydanex.ambrish.utils.Mylogger;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuestionListActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private TestAdapter adapter;
    /**
     * Filled in place, cleared then added to and never reassigned, so the reference handed to
     * TestAdapter in setupRecyclerView stays the one the network callback updates. Each Datum's
     * playing flag marks the row being read; after the play handler runs, at most one flag is
     * true.
     */
    private ArrayList<Datum> questionList = new ArrayList<>();
    private ImageView imageViewDNF;
    private TextToSpeech textToSpeech;
    private SpeakThis speakThis;
    private boolean clicked = false;
    private ProgressDialog progressDialog;
    private CardView cardViewRoot;
    private TextView textViewCatName, textViewQueCount, textViewSrNo;

    private ProgressBar progressBarPlaying;
    private View prevView;
    private int prevPosition;
    private String catId;

    private ImageView imageViewPlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_list);
        findViews();

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The engine starts asynchronously and calls onInit on this activity when it is ready or
        // has failed.
        textToSpeech = new TextToSpeech(this, this);

        if (ConnectionChecker.isInternetAvailable(QuestionListActivity.this))
            getQuestionsList();
        else
            Toast.makeText(QuestionListActivity.this, "Internet not available !!", Toast.LENGTH_SHORT).show();

        // Runs after getQuestionsList only starts the request. Because enqueue returns at once and
        // the reply is handled later, adapter is already built when hideShowRv calls
        // notifyDataSetChanged.
        setupRecyclerView();
    }

    private void findViews() {
        toolbar = findViewById(R.id.toolbar);

        progressDialog = new ProgressDialog(this);

        cardViewRoot = findViewById(R.id.cardview_root);
        recyclerView = findViewById(R.id.rv_test);

        imageViewDNF = findViewById(R.id.iv_dnf);

        textViewCatName = findViewById(R.id.cat_name);
        textViewQueCount = findViewById(R.id.tv_que_count);
        textViewSrNo = findViewById(R.id.tv_sr_no);

        // Missing extras are not checked. A missing "total_que" shows as "null questions" because
        // of the string concatenation.
        textViewCatName.setText(getIntent().getStringExtra("cat_name"));
        textViewQueCount.setText(getIntent().getStringExtra("total_que") + " questions");
        textViewSrNo.setText(getIntent().getStringExtra("srno"));

        catId = getIntent().getStringExtra("cat_id");
    }

    private void setupRecyclerView() {

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TestAdapter(questionList, this);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerView, new RecyclerTouchListener.ClickListener() {
            // A row tap does not speak by itself. It binds a click handler to this row's play
            // icon, so speech starts only on a later tap of that icon.
            @Override
            public void onClick(View view, final int position) {
                progressBarPlaying = view.findViewById(R.id.pb_playing);
                imageViewPlay = view.findViewById(R.id.iv_play);
                final String que = questionList.get(position).getQuestion();

                // The finish listener is set on the SpeakThis class, so each tap replaces it. When
                // speech ends every row is cleared, as only the row being read is marked.
                SpeakThis.setOnSpeakingFinish(new OnSpeakingFinish() {
                    @Override
                    public void onSpeakingFinish() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("Speakk", "listener fired...");
                                for (int i = 0; i < questionList.size(); i++) {
                                    questionList.get(i).setPlaying(false);
                                }
                                adapter.notifyDataSetChanged();
                                clicked = false;
                            }
                        });
                    }
                });

                imageViewPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The playing flag decides the toggle. On a playing row, every flag is
                        // cleared and the current speaker is stopped. Otherwise only this row is
                        // marked, and the old speaker is stopped before a new one is created, so
                        // two questions never sound together.
                        if (questionList.get(position).isPlaying()){
                            for (int i = 0; i < questionList.size(); i++) {
                                questionList.get(i).setPlaying(false);
                            }
                            if (speakThis != null){
                                speakThis.stopSpeak();
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            for (int i = 0; i < questionList.size(); i++) {
                                questionList.get(i).setPlaying(false);
                            }
                            questionList.get(position).setPlaying(true);
                            adapter.notifyDataSetChanged();

                            if (speakThis != null){
                                speakThis.stopSpeak();
                            }
                            speakThis = new SpeakThis(que, QuestionListActivity.this);
                            speakThis.speak();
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
     * Swaps between the iv_dnf image and the list by list size. It runs after every reply that
     * reaches onResponse, including one whose code is not 100. In that case the list keeps its
     * earlier contents, which starts empty, so the image shows.
     */
    private void hideShowRv() {
        if (questionList.size() == 0) {
            imageViewDNF.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            imageViewDNF.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every menu item, so none is passed on to the default handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, any speech is stopped and the engine is shut down.
        // onDestroy shuts the engine down again as the activity ends.
        super.onBackPressed();
        if (speakThis != null){
            speakThis.stopSpeak();
        }
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        if (speakThis != null) {
            speakThis.stopSpeak();
        }
        // The listener is static on SpeakThis, and the anonymous listener holds this activity's
        // list and adapter. Setting it to null drops that reference once the activity is gone.
        SpeakThis.setOnSpeakingFinish(null);
    }

    @Override
    public void onInit(int status) {
        Log.d("Mainn", "onInit... !!");
        if (status == TextToSpeech.SUCCESS) {
            // The locale is checked before it is set. Only the LANG_MISSING_DATA and
            // LANG_NOT_SUPPORTED results skip setLanguage; every other availability result applies
            // en-IN.
            int result = textToSpeech.isLanguageAvailable(new Locale("en", "IN"));
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.d("Mainn", "Language not supported !!");
            } else {
                Log.d("Mainn", "Language supported !!");
                textToSpeech.setLanguage(new Locale("en", "IN"));
            }
        } else {
            Log.d("Mainn", "Initialize failed !!");
        }
    }

    private void getQuestionsList() {

        progressDialog.setMessage("Please wait...");
        progressDialog.show();

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        // Builds {"function":"getQuestion","data":{"cat_id":catId,"part_id":Constant.PARTID}} as
        // the request body. The request is sent even if building it threw, in which case the body
        // is only partly filled.
        JSONObject mainObject = new JSONObject();
        JSONObject subObject = new JSONObject();

        try {
            mainObject.put("function", "getQuestion");
            subObject.put("cat_id", catId);
            subObject.put("part_id", Constant.PARTID);
            mainObject.put("data", subObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Mylogger.getInstance().printLog("getQuestionsList", mainObject.toString());

        apiInterface.getQuestionsList(mainObject).enqueue(new Callback<QuestionsListReponseModel>() {
            @Override
            public void onResponse(Call<QuestionsListReponseModel> call, Response<QuestionsListReponseModel> response) {
                progressDialog.dismiss();

                QuestionsListReponseModel questionsListReponseModel = response.body();
                // A reply counts only when it has a parsed body and code 100. Any other code or a
                // null body leaves the list as it was.
                if (questionsListReponseModel != null && questionsListReponseModel.getCode() == 100) {
                    questionList.clear();
                    questionList.addAll(questionsListReponseModel.getData());
                }
                hideShowRv();
            }

            @Override
            public void onFailure(Call<QuestionsListReponseModel> call, Throwable t) {
                // On transport failure only the dialog is dismissed. The list and the image or
                // list visibility stay unchanged, and no message is shown.
                Log.d("Mainn", "fail : " + t.toString());
                progressDialog.dismiss();
            }
        });
    }
}
