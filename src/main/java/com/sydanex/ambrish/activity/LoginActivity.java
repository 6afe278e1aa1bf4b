/*
 * Launcher screen that signs a user in against the server and keeps the result in SessionManager.
 * onCreate first checks for a stored session. If one exists, it hands straight to MainActivity
 * without building the form. Otherwise a tap on the login button runs three steps in order: a
 * connectivity check, the input check in isValidInputs, then login(). login() posts a JSON request
 * and, on a success code, saves the user and opens the home screen; it shows the progress dialog,
 * and each callback dismisses it.
 */
package com.sydanex.ambrish.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sydanex.ambrish.R;
import com.sydanex.ambrish.helper.Validator;
import com.sydanex.ambrish.models.login.Data;
import com.sydanex.ambrish.models.login.LoginResponseModel;
import com.sydanex.ambrish.network.ApiClient;
import com.sydanex.ambrish.network.ApiInterface;
import com.sydanex.ambrish.network.ConnectionChecker;
import com.sydanex.ambrish.utils.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher. Signs the user in and stores the user in the session; with a stored session it
 * opens the home screen at once.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText editTextEmail, editTextPassword;
    private Button buttonLogin;
    private TextView textViewForgot;
    private ProgressDialog progressDialog;
    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(this);
        // The session check comes before setContentView, so a signed-in user never inflates the
        // form; the return keeps findViews and the listeners from running on an activity that
        // openHome has already finished.
        if (sessionManager.isLoggedIn()) {
            openHome();
            return;
        }
        setContentView(R.layout.activity_login);
        findViews();

        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no connection nothing is validated or sent; only a toast is shown.
                if (ConnectionChecker.isInternetAvailable(LoginActivity.this)) {
                    if (isValidInputs()) {
                        login();
                    }
                } else {
                    Toast.makeText(LoginActivity.this, "Internet is not available !", Toast.LENGTH_SHORT).show();
                }
            }
        });

        textViewForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
            }
        });
    }

    private void findViews() {
        editTextEmail = findViewById(R.id.et_email);
        editTextPassword = findViewById(R.id.et_password);
        buttonLogin = findViewById(R.id.btn_login);
        textViewForgot = findViewById(R.id.txt_forgot_password);
        progressDialog = new ProgressDialog(this);
    }

    private boolean isValidInputs() {
        // Both fields use the same non-blank check, so any non-blank email text passes here. The
        // first blank field gets the error and ends the check, so at most one field shows an error
        // per tap.
        if (!Validator.isValidName(editTextEmail.getText().toString())) {
            editTextEmail.setError("Email is required !");
            return false;
        } else if (!Validator.isValidName(editTextPassword.getText().toString())) {
            editTextPassword.setError("Password is required !");
            return false;
        }
        return true;
    }

    private void openHome() {
        startActivity(new Intent(this, MainActivity.class));
        // finish() removes this screen from the back stack, so Back from the home screen does not
        // return to the form.
        finish();
    }

    private void login() {
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        ApiInterface ai = ApiClient.getClient().create(ApiInterface.class);

        // The body has the form {"function":"login","data":{"email":...,"password":...}}. The
        // email is trimmed but the password is sent exactly as typed. A JSONException is only
        // printed, and the request is still sent with whatever was put so far.
        JSONObject jsonObject = new JSONObject();
        JSONObject mainObject = new JSONObject();
        try {
            jsonObject.put("function", "login");
            mainObject.put("email", editTextEmail.getText().toString().trim());
            mainObject.put("password", editTextPassword.getText().toString());
            jsonObject.put("data", mainObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ai.login(jsonObject).enqueue(new Callback<LoginResponseModel>() {
            @Override
            public void onResponse(Call<LoginResponseModel> call, Response<LoginResponseModel> response) {
                progressDialog.dismiss();
                // Only code 100 counts as success. A missing body or any other code falls to the
                // toast, which shows the server's message if a body came back and the HTTP status
                // message otherwise.
                if (response.body() != null && response.body().getCode() == 100) {
                    Data user = response.body().getData();
                    // The stored id, names, email and contact number are what other screens read
                    // back from SessionManager, such as the user id that ViewResultActivity sends
                    // with its request.
                    sessionManager.createLoginSession(user.getId(), user.getFname(), user.getLname(), user.getEmail(), user.getContactNumber());
                    openHome();
                } else {
                    Toast.makeText(LoginActivity.this, response.body() != null ? response.body().getMessage() : response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<LoginResponseModel> call, Throwable t) {
                Log.d("Mainn", "fail : " + t.toString());
                progressDialog.dismiss();
                Toast.makeText(LoginActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
