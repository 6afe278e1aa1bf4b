/*
 * Lets the user whose id SessionManager holds change the password from a three-field form. A tap
 * on the change button checks connectivity first, then isValidInputs, and only if both pass does
 * changePassword post the old and new password with that user id. The main-thread Retrofit
 * callback closes the dialog, leaves the screen on code 100, and always toasts the server message
 * or HTTP status text. The cancel action and any toolbar item also go back.
 */
package com.sydanex.ambrish.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sydanex.ambrish.R;
import com.sydanex.ambrish.helper.Validator;
import com.sydanex.ambrish.models.changepassword.ChangePasswordReponseModel;
import com.sydanex.ambrish.network.ApiClient;
import com.sydanex.ambrish.network.ApiInterface;
import com.sydanex.ambrish.network.ConnectionChecker;
import com.sydanex.ambrish.utils.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private EditText editTextOldPass;
    private EditText editTextNewPass;
    private EditText editTextConfirmPass;
    private Button buttonChange;
    private ProgressDialog progressDialog;
    /**
     * Source of the user id sent with the request; created in findViews.
     */
    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        // findViews comes first because setUpToolbar uses the toolbar it assigns.
        findViews();
        setUpToolbar();

        buttonChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectionChecker.isInternetAvailable(ChangePasswordActivity.this)) {
                    // Connectivity is checked before validation, so offline taps show only the
                    // connection toast and no field errors.
                    if (isValidInputs()) {
                        changePassword();
                    } else {
                        Toast.makeText(ChangePasswordActivity.this, "Please enter valid inputs", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ChangePasswordActivity.this, "Internet is not available !", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    private void findViews() {
        toolbar = findViewById(R.id.toolbar);
        buttonChange = findViewById(R.id.btn_change_pass);
        editTextOldPass = findViewById(R.id.et_old_pass);
        editTextNewPass = findViewById(R.id.et_new_password);
        editTextConfirmPass = findViewById(R.id.et_confirm_password);

        progressDialog = new ProgressDialog(this);
        sessionManager = new SessionManager(this);
    }

    private void setUpToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Change Password");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item, not only the home arrow, goes back; the superclass is then consulted for the
        // return value.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Has the public void (View) form an XML onClick attribute needs to call it.
     */
    public void goBackOnCancelClick(View view) {
        onBackPressed();
    }

    /**
     * Fields are checked top to bottom and the first failure sets an error on that field alone and
     * returns false; later fields are not checked. The old password goes through
     * Validator.isValidName as it stands.
     */
    private boolean isValidInputs() {
        if (!Validator.isValidName(editTextOldPass.getText().toString())) {
            editTextOldPass.setError("Old password is required !");
            return false;
        } else if (!Validator.isValidPassword(editTextNewPass.getText().toString())) {
            editTextNewPass.setError("Password must contain minimum 6 chars including one letter, one digit, one special character !");
            return false;
        } else if (!editTextConfirmPass.getText().toString().equals(editTextNewPass.getText().toString())) {
            editTextConfirmPass.setError("Passwords not matched !");
            return false;
        }
        return true;
    }

    private void changePassword() {
        // The dialog stays up until either callback dismisses it.
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        ApiInterface ai = ApiClient.getClient().create(ApiInterface.class);

        JSONObject jsonObject = new JSONObject();
        JSONObject mainObject = new JSONObject();
        try {
            jsonObject.put("function", "changePassword");
            // Only the new password is sent; the confirm field is used just for the local match
            // check. Body:
            // {"function":"changePassword","data":{"user_id":...,"old_password":...,"password":...}}.
            mainObject.put("user_id", sessionManager.getUserID());
            mainObject.put("old_password", editTextOldPass.getText().toString());
            mainObject.put("password", editTextNewPass.getText().toString());
            jsonObject.put("data", mainObject);
        } catch (JSONException e) {
            // put only throws JSONException for a null key or a non-finite number.
            e.printStackTrace();
        }

        Call<ChangePasswordReponseModel> call = ai.changePassword(jsonObject);
        call.enqueue(new Callback<ChangePasswordReponseModel>() {
            @Override
            public void onResponse(Call<ChangePasswordReponseModel> call, Response<ChangePasswordReponseModel> response) {
                progressDialog.dismiss();
                // Code 100 returns to the previous screen. The server message (on an HTTP error,
                // its status text) is toasted on every response, whether it succeeded or not.
                if (response.body() != null && response.body().getCode() == 100) {
                    onBackPressed();
                }
                Toast.makeText(ChangePasswordActivity.this, response.body() != null ? response.body().getMessage() : response.message(), Toast.LENGTH_SHORT).show();
            }

            // On failure the dialog closes and the message is shown; the user stays on the filled
            // form.
            @Override
            public void onFailure(Call<ChangePasswordReponseModel> call, Throwable t) {
                Log.d("Mainn", "fail : " + t.toString());
                progressDialog.dismiss();
                Toast.makeText(ChangePasswordActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
