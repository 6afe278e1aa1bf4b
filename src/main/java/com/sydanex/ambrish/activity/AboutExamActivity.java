/*
 * Fetches the exam description page as HTML from the server and renders it in a WebView, following
 * the same flow as AboutAcademyActivity with a different title and page name. findViews prepares
 * the toolbar, WebView and progress dialog; then, if a connection exists, getHtmlContent posts the
 * request and the main-thread Retrofit callback loads the first returned entry. Without a
 * connection only a toast is shown and the WebView stays empty.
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

public class AboutExamActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private WebView webView;
    private ProgressDialog progressDialog;

    /**
     * Content type and charset handed to loadDataWithBaseURL for the server's HTML string.
     */
    private final String mimeType = "text/html";
    private final String encoding = "UTF-8";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_exam);

        // Must precede getHtmlContent, which shows the dialog and later fills the WebView set up
        // here.
        findViews();

        if (ConnectionChecker.isInternetAvailable(this)) {
            getHtmlContent();
        } else {
            Toast.makeText(this, "Internet is not available !", Toast.LENGTH_SHORT).show();
        }
    }

    private void findViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("About IELTS Speaking Test");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        webView = findViewById(R.id.webview);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        // Scripts in the fetched HTML run and may open windows on their own; the default
        // WebViewClient keeps clicked links in this WebView instead of handing them to another
        // app.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Unlike the academy page, this one also asks for high render priority for this WebView.
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        progressDialog = new ProgressDialog(this);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so no item falls through to the superclass; only home does
        // anything.
        return true;
    }

    private void getHtmlContent() {
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        ApiInterface ai = ApiClient.getClient().create(ApiInterface.class);

        // Builds {"function":"getPageContent","data":{"page_name":"About Ielts exam"}};
        // JSONException is checked, but put only throws it for a null key or a non-finite number,
        // so the catch does not fire here.
        JSONObject jsonObject = new JSONObject();
        JSONObject mainObject = new JSONObject();
        try {
            jsonObject.put("function", "getPageContent");
            mainObject.put("page_name", "About Ielts exam");
            jsonObject.put("data", mainObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Call<GetHtmlContentReponseModel> call = ai.getHtmlContent(jsonObject);
        call.enqueue(new Callback<GetHtmlContentReponseModel>() {
            @Override
            public void onResponse(Call<GetHtmlContentReponseModel> call, Response<GetHtmlContentReponseModel> response) {
                progressDialog.dismiss();
                // Code 100 means success, and only the first data entry's content is shown. Any
                // other code, an HTTP error or an empty list leaves the WebView blank.
                if (response.body() != null && response.body().getCode() == 100 && !response.body().getData().isEmpty()) {
                    String data = response.body().getData().get(0).getContent();
                    webView.loadDataWithBaseURL("", data, mimeType, encoding, "");
                }

            }

            @Override
            public void onFailure(Call<GetHtmlContentReponseModel> call, Throwable t) {
                // Failure (no connection, timeout, unparseable body) dismisses the dialog and
                // toasts the exception message.
                Log.d("Mainn", "fail : " + t.toString());
                Toast.makeText(AboutExamActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
    }
}
