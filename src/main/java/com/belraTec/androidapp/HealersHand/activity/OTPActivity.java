/*
 * Runs a two-stage phone check inside one layout. The phone panel takes a number whose trimmed
 * length must be exactly 10. It then hides itself and shows the OTP panel, which has four
 * single-character boxes. Text watchers on the first three boxes move focus forward as characters
 * are entered. Verify only checks that all four boxes are non-empty before opening MainActivity.
 * No request is made here: sending and verifying only show toasts.
 */
package com.belraTec.androidapp.HealersHand.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belraTec.androidapp.HealersHand.R;
import com.belraTec.androidapp.HealersHand.activity.login.LoginActivity;

public class OTPActivity extends AppCompatActivity {
    EditText et_phone_number;
    Button btn_send_otp;
    LinearLayout ll_phone, ll_otp, back_view;
    EditText et_d1, et_d2, et_d3, et_d4;
    /**
     * Trimmed lengths of the OTP boxes. The first three are updated only by their watchers, so
     * each stays 0 until the user types in that box. The fourth is read when Verify is clicked.
     */
    int et1_length, et2_length, et3_length, et4_length;
    Button btn_verify;
    TextView tv_resend_otp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        notificationbarcolor();
        initialise();
        back_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back leaves the flow for LoginActivity and finishes this screen, so stage
                // progress is not kept.
                Intent intent = new Intent(OTPActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        et_d1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // i2 is the number of characters just inserted. Focus moves on only when that
                // count equals the whole trimmed length. Typing "5" into an empty box gives 1 == 1
                // and advances. Deleting gives 0 and stays. Typing a space gives a count of 1 but
                // a trimmed length of 0, so focus stays.
                et1_length = et_d1.getText().toString().trim().length();
                if (i2 > 0 && i2 == et1_length) {
                    et_d2.requestFocus();
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        et_d2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                et2_length = et_d2.getText().toString().trim().length();
                if (i2 > 0 && i2 == et2_length) {
                    et_d3.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        et_d3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                et3_length = et_d3.getText().toString().trim().length();
                if (i2 > 0 && i2 == et3_length) {
                    et_d4.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        btn_send_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the trimmed length is compared. "9876543210" passes, and so does any other
                // 10-character input, because the content is not checked.
                int length = et_phone_number.getText().toString().trim().length();
                if (length != 10) {
                    et_phone_number.setError("Please enter valid phone number");
                } else {
                    Toast.makeText(OTPActivity.this, "OTP has been send!", Toast.LENGTH_SHORT).show();
                    // Swapping visibility moves the user from the phone panel to the OTP panel in
                    // the same screen without starting a new activity.
                    ll_phone.setVisibility(View.GONE);
                    ll_otp.setVisibility(View.VISIBLE);
                }

            }
        });


        btn_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fourth box has no watcher, so its length is read here. The other three come
                // from the values their watchers last cached.
                et4_length = et_d4.getText().toString().trim().length();
                if (et1_length == 0 || et2_length == 0 || et3_length == 0 || et4_length == 0) {
                    Toast.makeText(OTPActivity.this, "Please fill up the OTP", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(OTPActivity.this, "Verified!", Toast.LENGTH_SHORT).show();
                    // A non-empty value in every box counts as verified. MainActivity is opened
                    // and this screen is finished.
                    Intent intent = new Intent(OTPActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });


        tv_resend_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * Binds all views. It must run before onCreate attaches listeners, or the listener calls would
     * hit null fields.
     */
    private void initialise() {
        et_phone_number = findViewById(R.id.et_phone_number);
        btn_send_otp = findViewById(R.id.btn_send_otp);
        ll_phone = findViewById(R.id.ll_phone);
        ll_otp = findViewById(R.id.ll_otp);
        back_view = findViewById(R.id.back_view);
        et_d1 = findViewById(R.id.et_d1);
        et_d2 = findViewById(R.id.et_d2);
        et_d3 = findViewById(R.id.et_d3);
        et_d4 = findViewById(R.id.et_d4);
        btn_verify = findViewById(R.id.btn_verify);
        tv_resend_otp = findViewById(R.id.tv_resend_otp);
    }

    //color bar
    private void notificationbarcolor() {
        // The colour is applied only on API 21 and later, where Window.setStatusBarColor exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.pink));
        }
    }
}
