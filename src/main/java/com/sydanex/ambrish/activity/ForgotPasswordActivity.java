/*
 * Shows the forgot-password layout, with an email field and a get-OTP button whose clicks are
 * routed to this activity's onClick.
 */
package com.sydanex.ambrish.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sydanex.ambrish.R;

public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    private Button buttonGetOtp;
    private EditText editTextEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        findViews();
    }

    /**
     * Called after setContentView, because findViewById needs the inflated layout.
     */
    private void findViews()
    {
        buttonGetOtp = findViewById(R.id.btn_get_otp_forgot);
        editTextEmail = findViewById(R.id.et_email_forgot);

        buttonGetOtp.setOnClickListener(this);
    }


    @Override
    public void onClick(View v)
    {
    }
}
