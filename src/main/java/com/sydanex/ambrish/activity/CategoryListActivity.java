/*
 * Lists the categories of one part in a RecyclerView, or shows a not-found image when there are
 * none. onCreate reads the title and color extras, sets the toolbar, attaches an adapter to the
 * categoryList it owns, and, if online, getCategoryList posts a getCategory request for the part
 * id held in Constant.CATEID. The main-thread callback refills categoryList and hideShowRv chooses
 * between the list and the image. The title and color are also written to static fields that the
 * adapter and other classes can read.
 */
package com.sydanex.ambrish.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.sydanex.ambrish.R;
import com.sydanex.ambrish.adapters.CategoryListAdapter;
import com.sydanex.ambrish.models.categorylist.CategoryListReponseModel;
import com.sydanex.ambrish.models.categorylist.Datum;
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

public class CategoryListActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    /**
     * Created once and handed to the adapter; it is cleared and refilled in place rather than
     * replaced.
     */
    private ArrayList<Datum> categoryList = new ArrayList<>();
    private CategoryListAdapter mAdapter;
    private ImageView imageViewDNF;
    private ProgressDialog progressDialog;

    /**
     * Static, so it holds the color extra of the most recently created instance; a missing extra
     * gives 0.
     */
    public static int color;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);

        findViews();

        setSupportActionBar(toolbar);
        // With a title extra of "1" the toolbar reads "Part 1"; a missing extra gives "Part null".
        getSupportActionBar().setTitle("Part " + getIntent().getStringExtra("title"));
        // Stored on the adapter class as a static value, so every adapter sees the latest part
        // label.
        CategoryListAdapter.part = "Part " + getIntent().getStringExtra("title");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must run before getCategoryList so the adapter exists when the callback notifies it.
        setUpRecyclerView();

        if (ConnectionChecker.isInternetAvailable(this)) {
            getCategoryList();
        } else {
            // Offline, hideShowRv never runs, so the list and the image keep their layout
            // visibility.
            Toast.makeText(this, "Internet not available !!", Toast.LENGTH_SHORT).show();
        }

    }

    private void findViews() {
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recycler_view);
        imageViewDNF = findViewById(R.id.iv_dnf);
        progressDialog = new ProgressDialog(this);
        color = getIntent().getIntExtra("color", 0);
    }

    private void setUpRecyclerView() {
        mAdapter = new CategoryListAdapter(this, categoryList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
    }

    private void hideShowRv() {
        // Empty list: the image shows and no notify is needed since the list is hidden. Example:
        // three items returned, the image hides, the list shows and notifyDataSetChanged redraws
        // the three rows.
        if (categoryList.size() == 0) {
            imageViewDNF.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            imageViewDNF.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        // After home triggers back, the item still goes to the superclass.
        return super.onOptionsItemSelected(item);
    }

    private void getCategoryList() {
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        ApiInterface ai = ApiClient.getClient().create(ApiInterface.class);

        JSONObject jsonObject = new JSONObject();
        JSONObject mainObject = new JSONObject();
        try {
            jsonObject.put("function", "getCategory");
            // The part id comes from the static Constant.CATEID, not from this activity's extras,
            // so it must hold the wanted part before this screen opens.
            mainObject.put("parts_id", Constant.CATEID);
            jsonObject.put("data", mainObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Mylogger.getInstance().printLog("getCategoryList", jsonObject.toString());

        Call<CategoryListReponseModel> call = ai.getCategoryList(jsonObject);
        call.enqueue(new Callback<CategoryListReponseModel>() {
            @Override
            public void onResponse(Call<CategoryListReponseModel> call, Response<CategoryListReponseModel> response) {
                progressDialog.dismiss();
                // Only code 100 replaces the list. Other codes and an HTTP error (no body) keep the
                // previous items, which are empty on first load, so the not-found image appears.
                if (response.body() != null && response.body().getCode() == 100) {
                    categoryList.clear();
                    categoryList.addAll(response.body().getData());
                }
                hideShowRv();
            }

            // On failure the dialog closes, the message is shown, and an empty list shows the
            // not-found image.
            @Override
            public void onFailure(Call<CategoryListReponseModel> call, Throwable t) {
                Log.d("Mainn", "fail : " + t.toString());
                progressDialog.dismiss();
                Toast.makeText(CategoryListActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                hideShowRv();
            }
        });
    }

}
