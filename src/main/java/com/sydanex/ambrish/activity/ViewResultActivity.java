/*
 * Screen that fetches the graded feedback for one answer and lists it. The test name, test id and
 * answer id arrive as intent extras named "tname", "test_id" and "ans_id", and the user id comes
 * from SessionManager. onCreate sets up the list and calls getResult only when a connection is
 * available. getResult's callback fills resultList and shows the empty-state image when nothing
 * came back.
 */
package com.sydanex.ambrish.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydanex.ambrish.R;
import com.sydanex.ambrish.adapters.ResultInnerAdapter;
import com.sydanex.ambrish.models.QuestionModel;
import com.sydanex.ambrish.models.result.GetResult;
import com.sydanex.ambrish.network.ApiClient;
import com.sydanex.ambrish.network.ApiInterface;
import com.sydanex.ambrish.network.ConnectionChecker;
import com.sydanex.ambrish.utils.SessionManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the graded result of one submitted answer, one row a criterion.
 */
public class ViewResultActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private ImageView imageViewDNF;
    private ResultInnerAdapter adapter;
    private ArrayList<QuestionModel> resultList = new ArrayList<>();
    private ProgressDialog progressDialog;
    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_result);
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.rv_result);
        imageViewDNF = findViewById(R.id.iv_dnf);
        ((TextView) findViewById(R.id.txt_testname)).setText(getIntent().getStringExtra("tname"));
        progressDialog = new ProgressDialog(this);
        sessionManager = new SessionManager(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Result");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ResultInnerAdapter(resultList, this);
        recyclerView.setAdapter(adapter);

        // Without a connection no request is made, and the empty-state image keeps its layout
        // visibility, since only the response callback sets it.
        if (ConnectionChecker.isInternetAvailable(this)) {
            getResult();
        } else {
            Toast.makeText(this, "Internet not available !!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    private void getResult() {
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        ApiInterface ai = ApiClient.getClient().create(ApiInterface.class);

        // The request body is
        // {"function":"getResult","data":{"user_id":...,"test_id":...,"ans_id":...}}. A
        // JSONException is only printed, and the request is sent anyway.
        JSONObject jsonObject = new JSONObject();
        JSONObject mainObject = new JSONObject();
        try {
            jsonObject.put("function", "getResult");
            mainObject.put("user_id", sessionManager.getUserID());
            mainObject.put("test_id", getIntent().getStringExtra("test_id"));
            mainObject.put("ans_id", getIntent().getStringExtra("ans_id"));
            jsonObject.put("data", mainObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ai.getResult(jsonObject).enqueue(new Callback<GetResult>() {
            @Override
            public void onResponse(Call<GetResult> call, Response<GetResult> response) {
                progressDialog.dismiss();
                if (response.body() != null && response.body().getCode() == 100) {
                    // Clearing first makes resultList hold exactly this response's items. Each
                    // item's feedback becomes one row, with its list index as the row id: three
                    // items give rows 0, 1 and 2.
                    resultList.clear();
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        resultList.add(new QuestionModel(i, response.body().getData().get(i).getFeedback()));
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(ViewResultActivity.this, response.body() != null ? response.body().getMessage() : response.message(), Toast.LENGTH_SHORT).show();
                }
                // This runs after both branches, so a failure code or a success with an empty list
                // both show the image; with three feedback items it is hidden.
                imageViewDNF.setVisibility(resultList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<GetResult> call, Throwable t) {
                Log.d("Mainn", "fail : " + t.toString());
                progressDialog.dismiss();
            }
        });
    }
}
