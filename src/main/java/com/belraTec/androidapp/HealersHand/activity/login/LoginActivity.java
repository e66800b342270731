/*
 * Signs a user in with a phone number and password, then moves to the main screen. A login tap
 * copies both fields into number and pass, checks the network and that neither is empty, and sends
 * them through the Retrofit login call. A successful reply stores the returned profile in the
 * "HealersHand" preferences, writes a user record to Firebase Realtime Database, and opens
 * MainActivity, closing this screen. Other controls open the OTP screen (closing this one) or
 * registration (keeping this one), and holding the eye icon reveals the password.
 */
package com.belraTec.androidapp.HealersHand.activity.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.belraTec.androidapp.HealersHand.R;
import com.belraTec.androidapp.HealersHand.activity.MainActivity;
import com.belraTec.androidapp.HealersHand.activity.OTPActivity;
import com.belraTec.androidapp.HealersHand.activity.RegisterActivity;
import com.belraTec.androidapp.HealersHand.retro.ApiClientJson;
import com.belraTec.androidapp.HealersHand.retro.ApiInterface;
import com.belraTec.androidapp.HealersHand.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LoginActivity extends AppCompatActivity {
    Button btn_login;
    RelativeLayout rl_otp;
    LinearLayout ll_register, ll_back_login;
    ProgressBar process;
    ImageView iv_eye;
    /**
     * Opened in onCreate before any listener is attached, so the success path in hitApi always has
     * it.
     */
    SharedPreferences preferences;
    EditText et_number;
    EditText et_pass;

    /**
     * Snapshot of the field text taken by getData on each login tap; validation and the request
     * read these copies, not the live fields.
     */
    String number;
    String pass;
    String userid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        notificationbarcolor();

        // Private preferences file where the login profile is saved after a successful reply.
        preferences = getApplicationContext().getSharedPreferences("HealersHand", Context.MODE_PRIVATE);

        initialise();
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The snapshot must come first so checkValidation and hitApi see the text as it is
                // at this tap.
                getData();
                // Offline, only the toast appears: no field errors are set and no request is sent.
                if (Util.isNetworkAvailable(LoginActivity.this)) {
                    if (checkValidation()) {
                        hitApi();
                    }
                } else {
                    Toast.makeText(LoginActivity.this, "Please check your Internet", Toast.LENGTH_SHORT).show();
                }
            }
        });
        rl_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, OTPActivity.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                // Finishing removes the login screen, so going back from the OTP screen does not
                // return here.
                finish();
            }
        });

        ll_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No finish here, so going back from registration returns to this screen.
                startActivity(new Intent(LoginActivity.this,RegisterActivity.class));
                overridePendingTransition(R.anim.enter,R.anim.exit);
            }
        });

        // show the password while the eye icon is held down
        iv_eye.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // DOWN shows the password; UP and CANCEL hide it. Any other action keeps the
                // current one.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        et_pass.setInputType(InputType.TYPE_CLASS_TEXT);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        et_pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        break;
                }
                // Changing the input type can move the cursor, so it is put back at the end of the
                // text.
                et_pass.setSelection(et_pass.getText().length());
                // Consuming ACTION_DOWN is what makes the matching UP or CANCEL arrive here and
                // hide the password again.
                return true;
            }
        });
    }

    private void getData() {
        number = et_number.getText().toString();
        pass = et_pass.getText().toString();
    }

    private void hitApi() {

        // Every path of both callbacks below hides this bar again: success, a false "success"
        // flag, a parse error and a transport failure.
        process.setVisibility(View.VISIBLE);

        Retrofit retrofit = ApiClientJson.getClient();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        Call<String> call2 = apiInterface.login(number,pass);
        // enqueue returns at once; Retrofit on Android runs these callbacks on the main thread, so
        // they can touch views directly.
        call2.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String res = response.body();
                System.out.println("<<ewaponse " + res);
                try {
                    // Expected shape:
                    // {"success":true,"message":"...","data":{"userid":...,"username":...,"userimg":...,"useremail":...,"userphone":...}};
                    // a missing key or malformed text throws and lands in the catch below.
                    JSONObject jsonObject = new JSONObject(res);
                    boolean status = jsonObject.getBoolean("success");
                    String msg = jsonObject.getString("message");

                    if (status == true) {

                        process.setVisibility(View.GONE);

                        // Any of the five data keys missing throws before anything is stored, so a
                        // partial profile is never written.
                        JSONObject data = jsonObject.getJSONObject("data");

                        String userid=data.getString("userid");
                        String username=data.getString("username");
                        String userimg=data.getString("userimg");
                        String useremail=data.getString("useremail");
                        String userphone=data.getString("userphone");

                        // The same id is written under both "currentuserid" and "userid".
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("currentuserid", userid);
                        editor.putString("userid", userid);
                        editor.putString("currentUser", username);
                        editor.putString("userimg", userimg);
                        editor.putString("useremail", useremail);
                        editor.putString("userphone", userphone);
                        // commit writes synchronously, so the profile is saved before the next
                        // activity is started.
                        editor.commit();

                        System.out.println("<<cuser " + userid);


                        regiesterOnFirebase(userid, username, userimg);

                        Toast.makeText(LoginActivity.this, "" + msg, Toast.LENGTH_SHORT).show();

                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                        finish();

                    } else {

                        process.setVisibility(View.GONE);
                        Toast.makeText(LoginActivity.this, "" + msg, Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                    System.out.println("<<swr " + e.getMessage());

                    process.setVisibility(View.GONE);

                    Toast.makeText(LoginActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                process.setVisibility(View.GONE);

                System.out.println("<<fwr " + t.getMessage() + "  " + call.toString());
                Toast.makeText(LoginActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Both fields are checked without stopping at the first failure, so two empty fields get two
     * "Required" errors and the result is false.
     */
    private boolean checkValidation() {
        boolean ret = true;

        if (TextUtils.isEmpty(number)) {
            et_number.setError("Required");

            ret = false;
        }
        if (TextUtils.isEmpty(pass)) {
            et_pass.setError("Required");
            ret = false;
        }
        return ret;
    }

    private void initialise() {
        btn_login = findViewById(R.id.btn_login);
        rl_otp = findViewById(R.id.rl_otp);
        ll_register = findViewById(R.id.ll_register);
        process = findViewById(R.id.process);
        iv_eye = findViewById(R.id.iv_eye);

        et_number = findViewById(R.id.et_number);
        et_pass = findViewById(R.id.et_pass);
    }

    /**
     * The system-bar-background flag is needed for setStatusBarColor to take effect; below API 21
     * the status bar is left unchanged.
     */
    private void notificationbarcolor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(this.getResources().getColor(R.color.pink));
        }
    }


    /**
     * Builds a UserInfo marked "Active" with the messaging token and writes it to
     * Patience/<Userid>/info; setValue replaces whatever was stored at that node.
     */
    public void regiesterOnFirebase(String Userid, String username,String userimg) {
        String token = FirebaseInstanceId.getInstance().getToken();

        UserInfo userInfo = new UserInfo();

        userInfo.setActiveStatus("Active");
        userInfo.setName(username);
        userInfo.setPhoto(userimg);
        userInfo.setToken(token);
        userInfo.setUserid(Userid);

        FirebaseDatabase.getInstance().getReference().child("Patience").child(Userid).child("info").setValue(userInfo);
    }

}
