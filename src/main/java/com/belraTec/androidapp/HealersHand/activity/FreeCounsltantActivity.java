/*
 * A form where the signed-in user submits a free consultation question with a title and a
 * description. On submit, getData copies both fields into title and desc, and checkValidation
 * marks each empty field with an error. Only when both are filled does hitApi post them together
 * with the stored userid. The rl_process spinner covers the request and is hidden on every
 * outcome; on success a toast confirms and the screen stays open with the text kept.
 */
package com.belraTec.androidapp.HealersHand.activity;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belraTec.androidapp.HealersHand.R;
import com.belraTec.androidapp.HealersHand.retro.ApiClientJson;
import com.belraTec.androidapp.HealersHand.retro.ApiInterface;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FreeCounsltantActivity extends AppCompatActivity {
    Button btn_submit;
    EditText et_title,et_desc;
    LinearLayout ll_back_appointment;
    RelativeLayout rl_process;
    /**
     * Snapshots of the text fields taken by getData. hitApi sends these values, not the live
     * EditText contents.
     */
    private String title;
    private String desc;
    SharedPreferences preferences;
    /**
     * Read from the "HealersHand" shared preferences, and null if never stored.
     */
    String userid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_consultant);
        notificationbarcolor();
        preferences=getApplicationContext().getSharedPreferences("HealersHand",MODE_PRIVATE);
        userid=preferences.getString("userid",null);

        intialise();
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getData must come first, since checkValidation and hitApi read the fields it
                // sets.
                getData();
                if(checkValidation()){
                    hitApi();
                }
            }
        });
        ll_back_appointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void hitApi() {
        rl_process.setVisibility(View.VISIBLE);
        ApiInterface apiService=
                ApiClientJson.getClient().create(ApiInterface.class);
        Call<String> call=apiService.addFreeConsultant(userid,title,desc);
        // Retrofit on Android delivers these callbacks on the main thread, so the spinner and
        // toasts are updated directly.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                JSONObject jsonObject= null;
                try {
                    jsonObject = new JSONObject(body);

                    final boolean success=jsonObject.getBoolean("success");
                    // getString throws if "message" is absent, even when success is true, and that
                    // sends the response to the catch.
                    final String message=jsonObject.getString("message");
                    if(success){
                        Toast.makeText(FreeCounsltantActivity.this, "Sucessfully Submit", Toast.LENGTH_SHORT).show();
                        rl_process.setVisibility(View.GONE);
                    }else {
                        rl_process.setVisibility(View.GONE);
                        // Shows the server's own message text for a rejected submission.
                        Toast.makeText(FreeCounsltantActivity.this, ""+message, Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException | NullPointerException e) {
                    // Parse errors, a null body and network failure only hide the spinner; no toast
                    // is shown.
                    e.printStackTrace();
                    rl_process.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                rl_process.setVisibility(View.GONE);
            }
        });
    }

    private boolean checkValidation() {
        // Both checks always run, so when both fields are empty both show their error at once, not
        // just the first.
        boolean ret = true;

        // TextUtils.isEmpty is true only for null or zero length. A title of "   " (spaces only)
        // therefore passes.
        if (TextUtils.isEmpty(title))
        {
            et_title.setError("Please Required");
            ret = false;
        }

        if (TextUtils.isEmpty(desc))
        {
            et_desc.setError("Please Required");
            ret = false;
        }

        return ret;
    }

    private void getData() {
        // The text is read at click time, so edits made after a submit are sent only on the next
        // tap.
        title=et_title.getText().toString();
        desc=et_desc.getText().toString();
    }

    private void intialise() {
        btn_submit=findViewById(R.id.btn_submit);
        et_title=findViewById(R.id.et_title);
        et_desc=findViewById(R.id.et_desc);
        ll_back_appointment=findViewById(R.id.ll_back_appointment);
        rl_process=findViewById(R.id.rl_process);
    }

    private void notificationbarcolor(){
        // setStatusBarColor exists only from API 21, so older versions skip the colouring.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();
            // let the window draw the status bar background
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // set the status bar to pink
            window.setStatusBarColor(getResources().getColor(R.color.pink));
        }
    }
}
