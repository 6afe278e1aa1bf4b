/*
 * Requests one category's questions with the same getQuestion call and shows the first question's
 * text in txt_test_intro instead of a list. onCreate reads the category name and id from intent
 * extras and sets up the toolbar. It sends the request only when a connection exists; otherwise it
 * shows a toast and loads nothing. questionList only holds the latest successful reply, and its
 * size decides whether the not-found image shows.
 */
package com.sydanex.ambrish.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sydanex.ambrish.R;
import com.sydanex.ambrish.models.questionslist.Datum;
import com.sydanex.ambrish.models.questionslist.QuestionsListReponseModel;
import com.sydanex.ambrish.network.ApiClient;
import com.sydanex.ambrish.network.ApiInterface;
import com.sydanex.ambrish.network.ConnectionChecker;
import com.sydanex.ambrish.utils.Constant;
import com.sydanex.ambrish.utils.Mylogger;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuestionListPart2Activity extends AppCompatActivity {

    private Toolbar toolbar;
    private ArrayList<Datum> questionList = new ArrayList<>();
    private ImageView imageViewDNF;
    private boolean clicked = false;
    private ProgressDialog progressDialog;
    private CardView cardViewRoot;
    private TextView textViewCatName, txt_test_intro;

    private ProgressBar progressBarPlaying;
    private View prevView;
    private int prevPosition;
    private String catId;

    private ImageView imageViewPlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_list_part2);
        findViews();

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // With no connection, the dialog is never shown, txt_test_intro keeps its layout text, and
        // iv_dnf keeps its layout visibility.
        if (ConnectionChecker.isInternetAvailable(QuestionListPart2Activity.this))
            getQuestionsList();
        else
            Toast.makeText(QuestionListPart2Activity.this, "Internet not available !!", Toast.LENGTH_SHORT).show();
    }

    private void findViews() {
        toolbar = findViewById(R.id.toolbar);

        // Created here, before getQuestionsList can show it, so the later show and dismiss calls
        // always find an instance.
        progressDialog = new ProgressDialog(this);

        cardViewRoot = findViewById(R.id.cardview_root);
        imageViewDNF = findViewById(R.id.iv_dnf);
        textViewCatName = findViewById(R.id.cat_name);
        txt_test_intro = findViewById(R.id.txt_test_intro);

        textViewCatName.setText(getIntent().getStringExtra("cat_name"));

        // Read once here and used in the request body. A missing "cat_id" extra leaves it null.
        catId = getIntent().getStringExtra("cat_id");
    }

    /**
     * Only the not-found image changes with the list size; the intro text is left as it is.
     */
    private void hideShowRv() {
        if (questionList.size() == 0) {
            imageViewDNF.setVisibility(View.VISIBLE);
        } else {
            imageViewDNF.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    private void getQuestionsList() {

        progressDialog.setMessage("Please wait...");
        progressDialog.show();

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        // Builds {"function":"getQuestion","data":{"cat_id":catId,"part_id":Constant.PARTID}}, the
        // same request shape that QuestionListActivity sends.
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
                // Only a parsed body with code 100 replaces the list. Any other reply keeps the
                // earlier contents, empty at first, so hideShowRv then shows the image.
                if (questionsListReponseModel != null && questionsListReponseModel.getCode() == 100) {
                    questionList.clear();
                    questionList.addAll(questionsListReponseModel.getData());
                    // Code 100 can come with an empty data array, and get(0) on an empty list
                    // would throw. For example, data [] leaves the intro text unchanged, and
                    // hideShowRv shows iv_dnf.
                    if (!questionList.isEmpty()) {
                        txt_test_intro.setText(questionList.get(0).getQuestion());
                    }
                }
                hideShowRv();
            }

            @Override
            public void onFailure(Call<QuestionsListReponseModel> call, Throwable t) {
                // On failure only the dialog is dismissed; neither the intro text nor the image
                // changes.
                Log.d("Mainn", "fail : " + t.toString());
                progressDialog.dismiss();
            }
        });
    }

}
