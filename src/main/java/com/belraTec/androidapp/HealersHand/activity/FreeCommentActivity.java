/*
 * Shows one free question, chosen by the "question_id" intent extra, together with the doctors'
 * comments on it, fetched for the stored user id in a single request. The response callback fills
 * the title and description views and keeps the full description in free_question_desc for the
 * "more" dialog. It then collects the comments into free_comments and hands that list to a
 * FreeCommentAdapter. A missing key or unreadable body aborts the rest of the parsing and shows a
 * toast, so any fields already set stay on screen while the comment list stays empty.
 */
package com.belraTec.androidapp.HealersHand.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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

public class FreeCommentActivity extends AppCompatActivity {
    LinearLayout ll_back_appointment;
    String question_id,free_question_desc,userid;
    RelativeLayout rl_click_more;
    ArrayList<Free_Comment> free_comments;
    RecyclerView recyclerView;
    SharedPreferences preferences;
    TextView tv_title,tv_desc;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_comment);
        question_id = getIntent().getStringExtra("question_id");
        // userid is null when no id has been stored, and it is sent as is.
        preferences = getApplicationContext().getSharedPreferences("HealersHand", MODE_PRIVATE);
        userid = preferences.getString("userid", null);
        // intialise has to run before hitApi because the callback writes into tv_title, tv_desc
        // and free_comments, which it sets up.
        intialise();
        hitApi();
        rl_click_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog reads free_question_desc at the moment of the tap, so before the
                // response arrives it is still null and the dialog shows no text.
                openDescDialog();
            }
        });
        ll_back_appointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to whichever screen started this one instead of launching MainActivity.
                onBackPressed();
            }
        });
    }
    private void openDescDialog() {
        final Dialog dialog = new Dialog(FreeCommentActivity.this);
        dialog.setContentView(R.layout.desc_dialog);
        // Not cancelable, so back presses and outside touches leave it open; only the okay button
        // closes it.
        dialog.setCancelable(false);
        TextView tv_desc=dialog.findViewById(R.id.tv_desc);
        RelativeLayout rl_okay=dialog.findViewById(R.id.rl_okay);
        tv_desc.setText(free_question_desc);
        rl_okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }
    private void intialise() {
        free_comments=new ArrayList<>();
        recyclerView=findViewById(R.id.re);
        recyclerView.setLayoutManager(new LinearLayoutManager(FreeCommentActivity.this));
        tv_title=findViewById(R.id.tv_title);
        tv_desc=findViewById(R.id.tv_desc);
        rl_click_more=findViewById(R.id.rl_click_more);
        ll_back_appointment=findViewById(R.id.ll_back_appointment);
    }
    private void hitApi() {
           Call<String> call= ApiClientJson.getClient().create(ApiInterface.class).getConsultComment(userid,question_id);
           call.enqueue(new Callback<String>() {
               @Override
               public void onResponse(Call<String> call, Response<String> response) {
                   String s=response.body();
                   try {
                       JSONObject jsonObject=new JSONObject(s);
                       jsonObject.getBoolean("success");
                       JSONObject data=jsonObject.getJSONObject("data");
                       JSONArray details=data.getJSONArray("details");
                       // The loop runs exactly once and reads only details[0]; an empty details
                       // array throws JSONException and ends in the toast before any comment is
                       // read.
                       for(int i=0;i<1;i++){
                           JSONObject question=details.getJSONObject(i);
                           question.getString("free_question_id");
                           String free_question_title=question.getString("free_question_title");
                           tv_title.setText(free_question_title);
                           free_question_desc=question.getString("free_question_desc");
                           tv_desc.setText(free_question_desc);
                           question.getString("free_question_user_id");
                           question.getString("free_question_date_created");
                       }
                       // Comments are kept in response order; if this key is absent, the title and
                       // description are already shown but no adapter is ever set.
                       JSONArray comments=data.getJSONArray("comments");
                       for(int i=0;i<comments.length();i++){
                           JSONObject comment=comments.getJSONObject(i);
                           String   free_comment_id    =comment.getString("free_comment_id");
                           String   free_comment_doc_id    =comment.getString("free_comment_doc_id");
                           String   free_comment_val    =comment.getString("free_comment_val");
                           String   free_comment_date    =comment.getString("free_comment_date");
                           String   doctor_title    =comment.getString("doctor_title");
                           String   doctor_name    =comment.getString("doctor_name");
                           free_comments.add(new Free_Comment(free_comment_id,
                                   free_comment_doc_id,
                                   free_comment_val,
                                   free_comment_date,
                                   doctor_title,
                                   doctor_name));
                       }
                      // Runs only after the whole comments array has parsed, so the adapter starts
                      // with the full list.
                      setAdapter();
                   }
                   catch (JSONException | NullPointerException e) {
                       e.printStackTrace();
                       Toast.makeText(FreeCommentActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                   }
               }
               @Override
               public void onFailure(Call<String> call, Throwable t) {
                   // Network and other request failures get the same toast as parse errors.
                   Toast.makeText(FreeCommentActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
               }
           });
    }
    private void setAdapter() {
        // The adapter keeps free_comments by reference rather than copying it.
        FreeCommentAdapter adapter=new FreeCommentAdapter(FreeCommentActivity.this, free_comments, new RecyclerItemClickListener() {
            @Override
            public void calling(int position) {

            }

            @Override
            public void myMethod(int items) {

            }

            @Override
            public void chat(int position) {

            }

            @Override
            public void email(int position) {

            }
        });
        recyclerView.setAdapter(adapter);
    }

}
