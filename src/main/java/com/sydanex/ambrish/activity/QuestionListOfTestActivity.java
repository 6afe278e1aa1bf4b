/*
 * Shows five locally generated sample questions and speaks the tapped one with text-to-speech.
 * onCreate reads the "color" extra into a static field and starts a TextToSpeech engine whose
 * onInit sets Indian English. It then builds questionList and only after that hands the list to
 * QuestionListOfTestAdapter. The adapter reports taps through OnRvItemClickListener, and each tap
 * starts a new SpeakThis for that question after stopping the one from an earlier tap.
 */
package com.sydanex.ambrish.activity;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import com.sydanex.ambrish.R;
import com.sydanex.ambrish.adapters.QuestionListOfTestAdapter;
import com.sydanex.ambrish.helper.SpeakThis;
import com.sydanex.ambrish.listeners.OnRvItemClickListener;
import com.sydanex.ambrish.models.QuestionModel;

import java.util.ArrayList;
import java.util.Locale;

public class QuestionListOfTestActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private QuestionListOfTestAdapter adapter;
    private ArrayList<QuestionModel> questionList = new ArrayList<>();
    /**
     * Public and static, so it is read through the class rather than an instance. It holds 0 when
     * the intent carries no "color" extra.
     */
    public static int color;
    private TextToSpeech textToSpeech;
    private SpeakThis speakThis;
    private boolean clicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_list_of_test);
        findViews();

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        textToSpeech = new TextToSpeech(this, this);

        // Must come before setupRecyclerView. addDummyDataForTest assigns a new list to
        // questionList, so reversing the order would give the adapter the first, empty list.
        addDummyDataForTest();
        setupRecyclerView();
    }

    private void findViews() {
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.rv_test);

        color = getIntent().getIntExtra("color", 0);
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new QuestionListOfTestAdapter(questionList, this);
        recyclerView.setAdapter(adapter);
        adapter.setOnRvItemClickListener(new OnRvItemClickListener() {
            @Override
            public void onRvItemClickListener(int position) {
                String q = questionList.get(position).getQuestion();
                // clicked turns true on the first tap. From then on, speakThis has already been
                // set, so stopSpeak is called on a real instance before the replacement starts.
                if (clicked){
                    speakThis.stopSpeak();
                    speakThis = new SpeakThis(q, QuestionListOfTestActivity.this);
                    speakThis.speak();
                } else {
                    clicked = true;
                    speakThis = new SpeakThis(q, QuestionListOfTestActivity.this);
                    speakThis.speak();
                }
            }
        });
    }

    /**
     * Each outer pass assigns a new list, so only the last pass survives. Each item's number is
     * the list size at the moment it is added. For example, j=0 gives id 0 with "What is question
     * 1 ?", and the run ends with ids 0 to 4.
     */
    private void addDummyDataForTest() {
        for (int i = 0; i < 5; i++) {
            questionList = new ArrayList<>();
            for (int j = 0; j < 5; j++) {
                questionList.add(new QuestionModel(questionList.size(), "What is question " + String.valueOf(questionList.size() + 1) + " ?"));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return true;
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            Locale loc = new Locale("en","IN");
            // Unlike the availability check in QuestionListActivity, the result code here comes
            // straight from setLanguage. A bad locale is only logged.
            int result = textToSpeech.setLanguage(loc);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.d("MainActivityy", "Language not supported !!");
            }
        } else {
            Log.d("MainActivityy", "Initialize failed !!");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Speech is stopped and the engine is shut down after the default back handling. onDestroy
        // shuts it down again when the activity ends.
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
    }
}
