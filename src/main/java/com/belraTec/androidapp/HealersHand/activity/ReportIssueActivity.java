/*
 * Sends a user's issue report. onCreate reads the stored userid from the HealersHand preferences;
 * the submit button then copies the title and description, checks that both are non-empty, and
 * hitApi posts them with that id. The rl_process overlay shows while the request runs and is
 * hidden on every outcome. A true success flag shows a fixed confirmation toast, and a false one
 * shows the server's message. getData must run before checkValidation and hitApi, since all three
 * share the title and desc fields.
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

public class ReportIssueActivity extends AppCompatActivity
{
    Button btn_submit;
    EditText et_desc,et_title;
    private  String title,desc;
    SharedPreferences preferences;
    String userid;
    RelativeLayout rl_process;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_issue);
        notificationbarcolor();
        preferences =getApplicationContext().getSharedPreferences("HealersHand", MODE_PRIVATE);
        // Read once at creation; it is null when nothing has been stored under this key.
        userid=preferences.getString("userid",null);

        // Binds the views before the listener below is attached to btn_submit.
        intialise();
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                getData();
                if (checkValidation())
                {
                    hitApi();
                }

            }
        });


    }

    private void hitApi() {
        // The overlay covers the form until one of the branches below hides it.
        rl_process.setVisibility(View.VISIBLE);
        ApiInterface apiService= ApiClientJson.getClient().create(ApiInterface.class);
        Call<String> call= apiService.reportIssue(userid,title,desc);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                // A null body makes the parsing below throw and ends in the catch.
                String s=response.body();
                try {
                    JSONObject jsonObject1 = new JSONObject(s);
                    Boolean result = jsonObject1.getBoolean("success");
                    // A missing message key throws here, even when success is true.
                    String message = jsonObject1.getString("message");
                    if (result)
                    {
                        rl_process.setVisibility(View.GONE);
                        // On success, the server's message is not shown; a fixed confirmation text
                        // is shown instead.
                        Toast.makeText(ReportIssueActivity.this, "Sucessfully Submit", Toast.LENGTH_SHORT).show();

                    } else
                    {
                        rl_process.setVisibility(View.GONE);
                        Toast.makeText(ReportIssueActivity.this, ""+message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException | NullPointerException e) {
                    // Parse errors, a null body and network failures only hide the overlay; no
                    // message is shown to the user.
                    rl_process.setVisibility(View.GONE);
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure only hides the overlay, with no toast.
                rl_process.setVisibility(View.GONE);
            }
        });
    }

    private void getData() {
        // Unlike registration, these values are not trimmed, so text made only of spaces passes
        // validation.
        title=et_title.getText().toString();
        desc=et_desc.getText().toString();
    }

    /**
     * Checks both fields before returning, so both error marks can appear at once; either empty
     * field makes the result false.
     */
    private boolean checkValidation() {
        boolean valid=true;
        if (TextUtils.isEmpty(title)) {
            valid = false;
            et_title.setError("Please Required");
        }
        if (TextUtils.isEmpty(desc)) {
            valid = false;
            et_desc.setError("Please Required");
        }
        return valid;
    }

    /**
     * Binds the four views that the click handler and callbacks use.
     */
    private void intialise() {
        btn_submit=findViewById(R.id.btn_submit);
        et_desc=findViewById(R.id.et_desc);
        et_title=findViewById(R.id.et_title);
        rl_process=findViewById(R.id.rl_process);
    }

    /**
     * setStatusBarColor exists only from API 21; older devices keep the theme colour.
     */
    private void notificationbarcolor() {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.pink));
        }
    }
}
