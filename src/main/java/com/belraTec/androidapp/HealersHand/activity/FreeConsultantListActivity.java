/*
 * Shows the signed-in user's free consultation questions and lets the user open a question's
 * comments, read its full description, or go to the screen for asking a new question. onCreate
 * reads the stored userid, binds the views, then starts the list request; when it returns, each
 * JSON entry becomes a Free_Consult and the adapter is built. A row tap stores that question's id
 * in question_id and calls the comment endpoint, and FreeCommentActivity opens only if that call
 * reports success. A tap on the row's rl_click_more area copies the description into desc and
 * shows it in a dialog. rl_process is shown while a request runs and is hidden on every outcome.
 */
package com.belraTec.androidapp.HealersHand.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belraTec.androidapp.HealersHand.R;
import com.belraTec.androidapp.HealersHand.retro.ApiClientJson;
import com.belraTec.androidapp.HealersHand.retro.ApiInterface;
import com.belraTec.androidapp.HealersHand.util.RecyclerItemClickListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FreeConsultantListActivity extends AppCompatActivity {
    RelativeLayout rl_process;
    LinearLayout ll_back_appointment;
    /**
     * Filled only by hitApi's response. intialise creates it empty, so the adapter never receives
     * null.
     */
    ArrayList<Free_Consult> free_consults;
    RecyclerView recyclerView;
    /**
     * Set by a row tap just before hitCommentApi, which reads it both for the request and for the
     * extra passed on success.
     */
    String question_id;
    FloatingActionButton fab_button;
    SharedPreferences preferences;
    String userid;
    /**
     * Holds the description from the last rl_click_more tap; openDescDialog shows this value.
     */
    private String desc;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_consultant_list);
        notificationbarcolor();
        preferences=getApplicationContext().getSharedPreferences("HealersHand",MODE_PRIVATE);
        // This is null when no userid was stored, and it is passed to both requests as is.
        userid=preferences.getString("userid",null);

        // Must run before hitApi and the listener setup, because both use the views and the list
        // it assigns.
        intialise();
        hitApi();

        ll_back_appointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        fab_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FreeConsultantListActivity.this, FreeCounsltantActivity.class));
            }
        });
    }

    private void hitApi(){
        rl_process.setVisibility(View.VISIBLE);
        ApiInterface apiService=
                ApiClientJson.getClient().create(ApiInterface.class);
        // The call returns the raw body as a String, and the JSON is parsed by hand below.
        Call<String> call=apiService.getCounsltant(userid);
        // enqueue runs the request off the main thread, and Retrofit delivers these callbacks on
        // the main thread on Android, so views are touched directly.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                JSONObject jsonObject= null;
                try {
                    // A null body, a body that is not JSON, or a missing "success" key throws here
                    // and lands in the catch below, which shows a generic toast.
                    jsonObject = new JSONObject(body);
                    boolean success=jsonObject.getBoolean("success");
                    // The adapter is attached only when success is true. With an empty data array
                    // the list stays empty and no message is shown.
                    if(success){
                        JSONArray jsonArray=jsonObject.getJSONArray("data");
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject object=jsonArray.getJSONObject(i);
                            String question_id=object.getString("free_question_id");
                            String title=object.getString("free_question_title");
                            String desc=object.getString("free_question_desc");
                            String question_userid=object.getString("free_question_user_id");
                            String date=object.getString("free_question_date_created");
                            // getString throws on any missing field, so one incomplete entry sends
                            // the whole response to the catch and no adapter is set.
                            free_consults.add(new Free_Consult(question_id,title,desc,question_userid,date));
                        }
                        setAdapter();
                        rl_process.setVisibility(View.GONE);
                    }else {
                        rl_process.setVisibility(View.GONE);
                        Toast.makeText(FreeConsultantListActivity.this, "Data not found", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                    rl_process.setVisibility(View.GONE);
                    Toast.makeText(FreeConsultantListActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                rl_process.setVisibility(View.GONE);
                Toast.makeText(FreeConsultantListActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void setAdapter() {
        FreeConsultantAdapter consultantAdapter=new FreeConsultantAdapter(FreeConsultantListActivity.this, free_consults, new RecyclerItemClickListener() {
            @Override
            public void chat(int position) {

            }

            @Override
            public void calling(int position) {

            }

            @Override
            public void myMethod(int position) {
                // The position comes from the adapter's bind, so it indexes the same free_consults
                // list the adapter shows.
                question_id=free_consults.get(position).getFree_question_id();
                rl_process.setVisibility(View.VISIBLE);

                // The spinner stays up until hitCommentApi's callback hides it.
                hitCommentApi();


            }

            @Override
            public void email(int position) {
                // desc must be set before openDescDialog runs, because that method reads the field
                // rather than taking a parameter.
                desc=free_consults.get(position).getFree_question_desc();
                openDescDialog();

            }
        });
        recyclerView.setAdapter(consultantAdapter);
    }



    private void hitCommentApi(){
        ApiInterface apiService=
                ApiClientJson.getClient().create(ApiInterface.class);
        // Uses both the stored userid and the question_id set by the row tap that started this
        // call.
        Call<String> call=apiService.getConsultComment(userid,question_id);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                JSONObject jsonObject= null;
                try {
                    jsonObject = new JSONObject(body);
                    boolean success=jsonObject.getBoolean("success");
                    // Only the success flag of this response is used. FreeCommentActivity receives
                    // just question_id, as the "question_id" extra.
                    if(success){
                        rl_process.setVisibility(View.GONE);
                        Intent intent=new Intent(FreeConsultantListActivity.this,FreeCommentActivity.class);
                        intent.putExtra("question_id",question_id);
                        startActivity(intent);
                    }else {
                        rl_process.setVisibility(View.GONE);
                        Toast.makeText(FreeConsultantListActivity.this, "Data not found", Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                    rl_process.setVisibility(View.GONE);
                    Toast.makeText(FreeConsultantListActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                rl_process.setVisibility(View.GONE);
                Toast.makeText(FreeConsultantListActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void intialise() {
        free_consults=new ArrayList<>();
        // The LayoutManager is set before any adapter, since the RecyclerView needs one to lay out
        // rows.
        recyclerView=findViewById(R.id.re);
        RecyclerView.LayoutManager manager=new LinearLayoutManager(FreeConsultantListActivity.this);
        recyclerView.setLayoutManager(manager);
        rl_process=findViewById(R.id.rl_process);
        ll_back_appointment=findViewById(R.id.ll_back_);
        fab_button=findViewById(R.id.fab_button);
    }

    private void notificationbarcolor(){
        // setStatusBarColor exists only from API 21, so older devices skip this and keep the
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();
            // let the window draw the status bar background
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // set the status bar to pink
            window.setStatusBarColor(getResources().getColor(R.color.pink));
        }
    }

    private void openDescDialog() {
        final Dialog dialog = new Dialog(FreeConsultantListActivity.this);
        dialog.setContentView(R.layout.desc_dialog);
        // The dialog is not cancelable, so Back and taps outside it do nothing; rl_okay is the
        // only way to close it.
        dialog.setCancelable(false);

        TextView tv_desc=dialog.findViewById(R.id.tv_desc);
        RelativeLayout rl_okay=dialog.findViewById(R.id.rl_okay);

        tv_desc.setText(desc);

        rl_okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }
}
