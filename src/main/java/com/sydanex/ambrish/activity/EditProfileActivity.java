/*
 * Lets the signed-in user change their first name, last name and phone number, with the form
 * prefilled from the details SessionManager has stored. onCreate inflates the layout, binds and
 * fills the fields in findViews, sets up the toolbar and wires the save button. A save click
 * validates the first name and phone. When both pass, editProfile posts an "updateProfile" request
 * carrying the session user id and the three edited values. On a response with code 100, the same
 * values are written back into the session and the screen closes.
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
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sydanex.ambrish.R;
import com.sydanex.ambrish.helper.Validator;
import com.sydanex.ambrish.models.editprofile.EditProfileReponseModel;
import com.sydanex.ambrish.network.ApiClient;
import com.sydanex.ambrish.network.ApiInterface;
import com.sydanex.ambrish.utils.Constant;
import com.sydanex.ambrish.utils.SessionManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditProfileActivity extends AppCompatActivity
{

    /**
     * The dialog is shown when the request starts and is dismissed in both Retrofit callbacks, so
     * it never stays up after a reply or a failure.
     */
    private Toolbar toolbar;
    private EditText editTextFName, editTextLName, editTextPhone, editTextEmail;
    private Button buttonSave;
    private ProgressDialog progressDialog;
    /**
     * Created in findViews. It is read twice: for the prefill values and for the user id sent with
     * the update.
     */
    private SessionManager sessionManager;
    private LinearLayout linearLayoutRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        findViews();
        setUpToolbar();
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation always runs before any request is built. On failure, isValidInputs
                // has already put an error on the field that failed, and a toast is added here.
                if (isValidInputs()){
                    if (isValidInputs())
                    {
                        editProfile();
                    }
                    else
                    {
                        Toast.makeText(EditProfileActivity.this, "Please enter valid inputs..", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(EditProfileActivity.this, "Please enter valid inputs", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Checks the first name before the phone and returns at the first failure, so only one field
     * shows an error at a time. Last name and email are never checked.
     */
    private boolean isValidInputs(){
        if (!Validator.isValidName(editTextFName.getText().toString())){
            editTextFName.setError("First name is required !");
            return false;
        }
        if (!Validator.isValidMobile(editTextPhone.getText().toString())){
            editTextPhone.setError("Enter valid mobile !");
            return false;
        }

        return true;
    }

    /**
     * Besides binding views, this creates the dialog and the session manager and fills all four
     * fields from the stored user details. It must run before setUpToolbar and before the click
     * listener is set, because both use the fields it assigns.
     */
    private void findViews()
    {
        toolbar = findViewById(R.id.toolbar);
        editTextFName = findViewById(R.id.et_fname);
        editTextLName = findViewById(R.id.et_lname);
        editTextPhone = findViewById(R.id.et_phone);
        editTextEmail = findViewById(R.id.et_email);

        buttonSave = findViewById(R.id.btn_update);

        progressDialog = new ProgressDialog(this);
        sessionManager = new SessionManager(this);

        HashMap<String, String> user = sessionManager.getUserDetails();

        editTextFName.setText(user.get(Constant.KEY_USER_FNAME));
        editTextLName.setText(user.get(Constant.KEY_USER_LNAME));
        editTextPhone.setText(user.get(Constant.KEY_USER_PHONE));
        // Email is shown but is not part of the update request, so changing it here has no effect
        // on the server or the session.
        editTextEmail.setText(user.get(Constant.KEY_USER_EMAIL));
    }

    private void setUpToolbar()
    {
        // getSupportActionBar only returns the toolbar's bar after this call, so the two lines
        // below depend on this order.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Edit Profile");

    }

    /**
     * Every action bar item, the Up arrow included, triggers back navigation before the default
     * handling runs.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Cancel leaves the screen without sending anything and without touching the session.
     */
    public void goBackOnCancelClick(View view)
    {
        onBackPressed();
    }

    /**
     * Sends {"function":"updateProfile","data":{"id","fname","lname","contact_number"}}.
     * Retrofit's enqueue runs the call off the main thread and delivers the callbacks on it.
     */
    private void editProfile() {
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        JSONObject jsonObject = new JSONObject();
        JSONObject dataJSONObject = new JSONObject();
        try {
            jsonObject.put("function", "updateProfile");
            dataJSONObject.put("id", sessionManager.getUserID());
            dataJSONObject.put("fname", editTextFName.getText().toString());
            dataJSONObject.put("lname", editTextLName.getText().toString());
            dataJSONObject.put("contact_number", editTextPhone.getText().toString());
            jsonObject.put("data", dataJSONObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Call<EditProfileReponseModel> call = apiService.editProfile(jsonObject);

        call.enqueue(new Callback<EditProfileReponseModel>() {
            @Override
            public void onResponse(Call<EditProfileReponseModel> call, Response<EditProfileReponseModel> response) {
                progressDialog.dismiss();
                // Code 100 means success. Only then is the session updated and the screen closed.
                // Any other code, or an HTTP error with no body, dismisses the dialog and leaves the
                // screen open with no message.
                if (response.body() != null && response.body().getCode() == 100) {
                    // The session is updated from the field contents at the time of the reply, not
                    // from values returned by the server.
                    sessionManager.updateUserDetail(editTextFName.getText().toString(), editTextLName.getText().toString(), editTextPhone.getText().toString());
                    Toast.makeText(EditProfileActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    onBackPressed();

                }
            }

            @Override
            public void onFailure(Call<EditProfileReponseModel> call, Throwable t) {
                // A network failure only logs and closes the dialog. The user sees no message and
                // can tap save again.
                Log.d("Mainn", "fail : " + t.toString());
                progressDialog.dismiss();
            }
        });
    }
}
