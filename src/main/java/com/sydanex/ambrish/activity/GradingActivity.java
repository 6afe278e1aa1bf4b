/*
 * Shows the server's "grading_criteria" page as HTML inside a WebView, reusing the about-academy
 * layout. onCreate binds views and configures the toolbar and WebView through findViews. It
 * requests the page only when ConnectionChecker reports internet; otherwise it shows a toast.
 * getHtmlContent posts a "getPageContent" request, and the callback loads the first returned
 * entry's HTML into the WebView.
 */
package com.sydanex.ambrish.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.sydanex.ambrish.R;
import com.sydanex.ambrish.models.gethtmlcontent.GetHtmlContentReponseModel;
import com.sydanex.ambrish.network.ApiClient;
import com.sydanex.ambrish.network.ApiInterface;
import com.sydanex.ambrish.network.ConnectionChecker;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GradingActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private WebView webView;
    private ProgressDialog progressDialog;
    /**
     * Passed with the encoding to loadDataWithBaseURL, so the server string is rendered as UTF-8
     * HTML.
     */
    private final String mimeType = "text/html";
    private final String encoding = "UTF-8";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_academy);
        findViews();
        if (ConnectionChecker.isInternetAvailable(this)) {
            getHtmlContent();
        } else {
            Toast.makeText(this, "Internet is not available !", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Also installs the toolbar as the action bar, so it must run before any getSupportActionBar
     * use. The WebViewClient keeps link taps inside this WebView instead of handing them to a
     * browser.
     */
    private void findViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Grading Criteria");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        webView = findViewById(R.id.webview);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        // JavaScript is enabled, so scripts inside the returned page content will run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        progressDialog = new ProgressDialog(this);
    }

    /**
     * Home goes back. Every item, Home or not, is reported as handled, so the default handling is
     * never reached.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return true;
    }

    private void getHtmlContent() {
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        JSONObject jsonObject = new JSONObject();
        JSONObject dataJSONObject = new JSONObject();
        try {
            // Request shape:
            // {"function":"getPageContent","data":{"page_name":"grading_criteria"}}.
            jsonObject.put("function", "getPageContent");
            dataJSONObject.put("page_name", "grading_criteria");
            jsonObject.put("data", dataJSONObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Call<GetHtmlContentReponseModel> call = apiService.getHtmlContent(jsonObject);
        call.enqueue(new Callback<GetHtmlContentReponseModel>() {
            @Override
            public void onResponse(Call<GetHtmlContentReponseModel> call, Response<GetHtmlContentReponseModel> response) {
                progressDialog.dismiss();
                if (response.body() != null && response.body().getCode() == 100 && !response.body().getData().isEmpty()) {
                    // Only the first data entry is shown; an HTTP error or an empty list leaves the
                    // WebView blank.
                    String content = response.body().getData().get(0).getContent();
                    // The HTML comes in as a string, with empty base and history URLs.
                    webView.loadDataWithBaseURL("", content, mimeType, encoding, "");
                }
            }

            @Override
            public void onFailure(Call<GetHtmlContentReponseModel> call, Throwable t) {
                // On failure, the error message is shown as a toast and the dialog closes. The
                // WebView stays empty.
                Log.d("Mainn", "fail : " + t.toString());
                Toast.makeText(GradingActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
    }
}
