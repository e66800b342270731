/*
 * Lets the user change their password. The button reads both fields, checks for a connection,
 * checks that neither field is empty, and only then posts the user id, old password and new
 * password to the server. The user id comes from the "userid" key in the "HealersHand" preferences
 * and is null if that key is absent. The reply's message is shown whether or not the change
 * succeeded, and the screen stays open in both cases.
 */
package com.belraTec.androidapp.HealersHand.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.belraTec.androidapp.HealersHand.R;
import com.belraTec.androidapp.HealersHand.retro.ApiClientJson;
import com.belraTec.androidapp.HealersHand.retro.ApiInterface;
import com.belraTec.androidapp.HealersHand.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePassword extends AppCompatActivity {
    Button btn_login;
    EditText et_old_pass,et_new_pass;
    ProgressBar process;
    /**
     * Copies of the field text, refreshed by getData on every button press.
     */
    String newPass,oldPass;
    ImageView iv_back;
    SharedPreferences preferences;
    String  userid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);
        preferences = getApplicationContext().getSharedPreferences("HealersHand", MODE_PRIVATE);
        userid=preferences.getString("userid",null);
        intialise();
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //for validation and hiting api
                getData();
                if(Util.isNetworkAvailable(ChangePassword.this))
                {
                    // checkValidation tests the strings captured by getData rather than the views,
                    // so getData has to run first.
                    if(checkValidation())
                    {
                        hitApi();
                    }
                }else {
                    // When offline, validation is skipped, so no "Required" errors appear.
                    Toast.makeText(ChangePassword.this,"Please check your Internet",Toast.LENGTH_SHORT).show();
                }
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Shows the spinner and sends the user id, old password and new password in that order.
     */
    private void hitApi() {
        process.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClientJson.getClient().create(ApiInterface.class);
        Call<String> call = apiInterface.changePassword(userid,oldPass,newPass);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String responseString = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                    // Both branches hide the spinner and show the server's message; the fields are
                    // not cleared and the activity does not finish.
                    if(success==true){
                        process.setVisibility(View.GONE);
                        //password changed
                        Toast.makeText(ChangePassword.this,""+message,Toast.LENGTH_SHORT).show();
                    }else {
                        process.setVisibility(View.GONE);
                        //change failed
                        Toast.makeText(ChangePassword.this,""+message,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException | NullPointerException e) {
                    // Malformed JSON, a missing key or a null pointer ends here with a generic
                    // toast.
                    e.printStackTrace();
                    process.setVisibility(View.GONE);
                    Toast.makeText(ChangePassword.this,"Something went wrong",Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                process.setVisibility(View.GONE);
                Toast.makeText(ChangePassword.this,"Something went wrong",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Checks both fields instead of stopping at the first, so both can show "Required" at once.
     * Only emptiness is tested, so a one-character new password passes.
     */
    private boolean checkValidation() {
        boolean valid=true;
        if(TextUtils.isEmpty(oldPass)){
            et_old_pass.setError("Required");
            valid=false;
        }
        if(TextUtils.isEmpty(newPass)){
            et_new_pass.setError("Required");
            valid=false;
        }
        return valid;
    }

    private void getData() {
        // Text is taken as typed, without trimming, so a password of only spaces passes
        // checkValidation.
        newPass=et_new_pass.getText().toString();
        oldPass=et_old_pass.getText().toString();
    }

    private void intialise() {
        btn_login = findViewById(R.id.btn_login);
        et_old_pass=findViewById(R.id.et_old_pass);
        et_new_pass=findViewById(R.id.et_new_pass);
        process = findViewById(R.id.process);
        iv_back = findViewById(R.id.iv_back);
    }
}
