/*
 * Signs a user up. The register button copies the name, phone and password fields, checks
 * connectivity, checks that none is empty, and then hitApi posts them asynchronously. On success,
 * the returned user id and the entered name are committed to the HealersHand shared preferences
 * and MainActivity replaces this screen; otherwise a toast shows the server message or a generic
 * error. userName, phone and password are shared state: getData writes them, and checkValidation
 * and hitApi read them, so getData must run first. A country-code spinner with five entries and a
 * hold-to-reveal eye icon for the password are set up here as well.
 */
package com.belraTec.androidapp.HealersHand.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belraTec.androidapp.HealersHand.R;
import com.belraTec.androidapp.HealersHand.retro.ApiClientJson;
import com.belraTec.androidapp.HealersHand.retro.ApiInterface;
import com.belraTec.androidapp.HealersHand.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends AppCompatActivity {
    LinearLayout ll_back_register;
    TextView signuptext;
    Button btn_register;
    RadioGroup rg_gender;
    RadioButton rb_male, rb_female;
    EditText et_user_name_register, et_email_register, et_phone_register, et_pass_register;
    TextInputEditText et_password;
    ImageView iv_eye;
    String userName,phone,password ,gender,email;
    /**
     * Private "HealersHand" file; the user id written here on success is the one other screens
     * read under "userid".
     */
    SharedPreferences preferences;
    ProgressBar process;
    Spinner countrycode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        notificationbarcolor();
        // Opened before any listener exists, so hitApi always has a preferences handle to write
        // to.
        preferences = getApplicationContext().getSharedPreferences("HealersHand", MODE_PRIVATE);
        // Must run before the listeners below are attached, since every view field is null until
        // this assigns it.
        initialise();

        ll_back_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshes the shared fields first, so validation and the request see the current
                // text and not the text from an earlier tap.
                getData();
                // When offline, neither validation nor the request runs, so empty fields get no
                // error marks until a connection exists.
                if (Util.isNetworkAvailable(RegisterActivity.this)) {
                    if (checkValidation()) {
                        hitApi();
                    }
                } else {
                    Toast.makeText(RegisterActivity.this, "Please check your Internet", Toast.LENGTH_SHORT).show();
                }
            }

            // Trimming means a field holding only spaces counts as empty in checkValidation.
            private void getData() {
                userName = et_user_name_register.getText().toString().trim();
                phone = et_phone_register.getText().toString().trim();
                password = et_pass_register.getText().toString().trim();
            }
        });

        // Each entry is a display label, a short code followed by a dialling prefix.
        List list=new ArrayList();
        list.add("IN +91");
        list.add("SP +34");
        list.add("SU +249");
        list.add("PA +92");
        list.add("IR +353");

        // spinner_item draws the closed spinner, and the platform dropdown layout draws the open
        // list.
        ArrayAdapter arrayAdapter=new ArrayAdapter(this,R.layout.spinner_item,list);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        countrycode.setAdapter(arrayAdapter);

        iv_eye.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Holding the eye shows the password as plain text; releasing or a cancelled
                // touch masks it again. Other actions leave the current mode unchanged.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        et_pass_register.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD );
                        break;
                    case MotionEvent.ACTION_DOWN:
                        et_pass_register.setInputType(InputType.TYPE_CLASS_TEXT);
                        break;
                }
                // Puts the cursor back at the end of the text after the input type change.
                et_pass_register.setSelection(et_pass_register.getText().length());
                // Returning true consumes the gesture, so the later up or cancel event of the same
                // touch still reaches this listener.
                return true;
            }
        });
    }

    /**
     * Shows the spinner, then posts the three trimmed fields; the spinner is hidden in each
     * outcome branch.
     */
    private void hitApi() {
        process.setVisibility(View.VISIBLE);
        ApiInterface apiService = ApiClientJson.getClient().create(ApiInterface.class);
        Call<String> call = apiService.registeration(userName, phone, password);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {


                // A null body, as with an error status, makes the parsing below throw and ends in
                // the catch.
                String userData = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(userData);
                    Boolean result = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                    if (result) {
                        process.setVisibility(View.GONE);

                        // The user id comes from the first element of the data array; an empty
                        // array throws JSONException and shows the generic error.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        JSONObject object = jsonArray.getJSONObject(0);
                        String USER_ID = object.getString("userid");
                        SharedPreferences.Editor editor = preferences.edit();
                        // The same id is stored under both userid and currentuserid; commit writes
                        // synchronously, so the stored values are in place before MainActivity
                        // starts.
                        editor.putString("userid", USER_ID);
                        editor.putString("currentuserid", USER_ID);
                        editor.putString("currentUser", userName);
                        editor.commit();

                        Toast.makeText(RegisterActivity.this, ""+message, Toast.LENGTH_SHORT).show();
                        // finish removes registration from the back stack, and enter and exit
                        // animate this switch.
                        startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                        finish();

                    } else {
                        process.setVisibility(View.GONE);
                        Toast.makeText(RegisterActivity.this, ""+message, Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                    process.setVisibility(View.GONE);
                    Toast.makeText(RegisterActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                process.setVisibility(View.GONE);
                Toast.makeText(RegisterActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Checks all three fields without stopping at the first failure, so every empty one is marked
     * in one tap; for example, an empty name and phone give two marks and return false.
     */
    private boolean checkValidation() {
        boolean valid = true;
        if (TextUtils.isEmpty(userName)) {
            valid = false;
            et_user_name_register.setError("Required");
        }
        if (TextUtils.isEmpty(phone)) {
            valid = false;
            et_phone_register.setError("Required");
        }
        if (TextUtils.isEmpty(password)) {
            valid = false;
            et_pass_register.setError("Required");
        }
        return valid;
    }

    private void initialise() {
        ll_back_register = findViewById(R.id.ll_back_register);
        btn_register=findViewById(R.id.btn_register);
        countrycode=findViewById(R.id.countrycode);
        rg_gender = findViewById(R.id.rg_gender);
        rb_male = findViewById(R.id.rb_male);
        // Preset so the gender group always starts with a selection.
        rb_male.setChecked(true);
        rb_female = findViewById(R.id.rb_female);
        et_user_name_register = findViewById(R.id.et_user_name_register);
        et_email_register = findViewById(R.id.et_email_register);
        et_phone_register = findViewById(R.id.et_phone_register);
        et_pass_register = findViewById(R.id.et_pass_register);
        iv_eye=findViewById(R.id.iv_eye);

        process = findViewById(R.id.process);
    }

    /**
     * setStatusBarColor exists only from API 21; older devices keep the theme colour.
     */
    private void notificationbarcolor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.pink));
        }
    }


}
