/*
 * Shows one doctor's profile, chosen by the "doctorid" intent extra. It fetches the doctor's
 * details as a JSON string and fills the screen's text views, photo and clinic list from them.
 * onCreate must call initialise before hitApi, because the asynchronous callback writes into the
 * views and the clinic list that initialise creates. The callback parses the whole body inside one
 * try block, so the first missing key or malformed value stops every later field from being set
 * and shows a "Something went wrong" toast instead. The qualification and specialization strings
 * are built up in instance fields that start empty, so they assume one successful response per
 * activity.
 */
package com.belraTec.androidapp.HealersHand.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belraTec.androidapp.HealersHand.R;
import com.belraTec.androidapp.HealersHand.adapter.ClinicAdapter;
import com.belraTec.androidapp.HealersHand.model.ClinicModel;
import com.belraTec.androidapp.HealersHand.retro.ApiClientJson;
import com.belraTec.androidapp.HealersHand.retro.ApiInterface;
import com.belraTec.androidapp.HealersHand.util.RecyclerItemClickListener;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DrProfileActivity extends AppCompatActivity {
    RecyclerView rv_clinics;
    ArrayList<ClinicModel> arrayList;
    ClinicAdapter clinicAdapter;
    ImageView dr_img;
    TextView tv_dr_name,tv_doctor_Speciality,tv_show_email,tv_phone_,tv_about_me,tv_exp,tv_gender,tv_specializaition,tv_name,
            tv_spec,tv_city,tv_college,tv_quali,tv_comp_year,tv_award1,tv_award_year1,tv_award2,tv_award_year2,tv_tool_title;
    LinearLayout back_view;
    String doctorid;
    /**
     * Accumulators for the comma- or newline-joined lists built in the response callback;
     * doctor_img is also handed to every clinic model.
     */
    String specializations="",degree="",college_name="",passing_year="",doctor_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dr);
        notificationbarcolor();
        // getStringExtra yields null when the launching intent has no "doctorid", and that null is
        // passed to the request as is.
        doctorid=getIntent().getStringExtra("doctorid");
        initialise();
        hitApi();
        back_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back does not pop the stack: it starts a fresh MainActivity with the enter/exit
                // animation and finishes this screen.
                startActivity(new Intent(DrProfileActivity.this,MainActivity.class));
                overridePendingTransition(R.anim.enter,R.anim.exit);
                finish();
            }
        });
    }

    private void hitApi() {
        // getDoctorDetail hands back the raw response body as a String; enqueue sends the request
        // asynchronously and reports back through the callback below.
        Call<String> call= ApiClientJson.getClient().create(ApiInterface.class).getDoctorDetail(doctorid);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body=response.body();
                try {
                    // A body that is not valid JSON throws JSONException; the catch also takes
                    // NullPointerException, so either failure ends in the toast below rather than
                    // a crash.
                    JSONObject jsonObject=new JSONObject(body);
                    boolean success=jsonObject.getBoolean("success");
                    String message=jsonObject.getString("message");
                    // When success is false the data object is never read; only the server's
                    // message is shown.
                    if(success){
                        JSONObject data=jsonObject.getJSONObject("data");
                        JSONObject doctor_info=data.getJSONObject("doctor_info");
                        doctor_info.getString("doctor_id");

                        doctor_img=doctor_info.getString("doctor_img");
                        // Both NO_CACHE policies make Picasso skip its memory and disk caches, so
                        // the photo is downloaded again each time the screen opens.
                        Picasso.with(DrProfileActivity.this).load(doctor_img).memoryPolicy(MemoryPolicy.NO_CACHE)
                                .networkPolicy(NetworkPolicy.NO_CACHE)
                                .into(dr_img);

                        String doctor_title=doctor_info.getString("doctor_title");
                        String doctor_name=doctor_info.getString("doctor_name");

                        // Title and name are joined with no separator, so any space between them
                        // has to come from the title value itself; the same text goes to three
                        // views.
                        tv_dr_name.setText(doctor_title+doctor_name);
                        tv_name.setText(doctor_title+doctor_name);
                        tv_tool_title.setText(doctor_title+doctor_name);
                        String doctor_gender=doctor_info.getString("doctor_gender");
                        tv_gender.setText(doctor_gender);

                        String doctor_Speciality=doctor_info.getString("doctor_Speciality");
                        tv_doctor_Speciality.setText(doctor_Speciality);
                        tv_spec.setText(doctor_Speciality);


                        String doctor_city=doctor_info.getString("doctor_city");
                        tv_city.setText(doctor_city);

                        String doctor_year_exp=doctor_info.getString("doctor_year_exp");
                        tv_exp.setText(doctor_year_exp+" year Exprience");

                        String doctor_about_me=doctor_info.getString("doctor_about_me");
                        tv_about_me.setText(doctor_about_me);

                        String doctor_email=doctor_info.getString("doctor_email");
                        tv_show_email.setText(doctor_email);

                        String doctor_mobile=doctor_info.getString("doctor_mobile");
                        tv_phone_.setText(doctor_mobile);

                        //qualification
                        JSONArray qualification=doctor_info.getJSONArray("qualification");
                        // Each entry appends its degree and year followed by a comma and its
                        // college followed by a newline; e.g. two entries leave degree as
                        // "MBBS,MD," before trimming.
                        for(int i=0;i<qualification.length();i++){
                            JSONObject qualificationEntry=qualification.getJSONObject(i);
                            degree+=qualificationEntry.getString("degree")+",";
                            college_name+=qualificationEntry.getString("college_name")+"\n";
                            passing_year+=qualificationEntry.getString("passing_year")+",";
                        }
                        // Only the final separator is cut, giving "MBBS,MD"; with an empty
                        // qualification array the string stays empty, endsWith is false, and the
                        // view keeps its layout text.
                        if(degree.endsWith(",")){
                            degree=degree.substring(0,degree.length()-1);
                            tv_quali.setText(degree);
                        }
                        if(college_name.endsWith("\n")){
                            college_name=college_name.substring(0,college_name.length()-1);
                            tv_college.setText(college_name);
                        }
                        if(passing_year.endsWith(",")){
                            passing_year=passing_year.substring(0,passing_year.length()-1);
                            tv_comp_year.setText(passing_year);
                        }
                        //specialization
                        JSONArray specialization=doctor_info.getJSONArray("specialization");
                        // Specializations are plain strings, joined and trimmed the same way, e.g.
                        // ["A","B"] becomes "A,B".
                        for(int i=0;i<specialization.length();i++){
                            specializations+=specialization.getString(i)+",";
                        }
                        if(specializations.endsWith(",")){
                            specializations=specializations.substring(0,specializations.length()-1);
                            tv_specializaition.setText(specializations);
                        }

                        //awards
                        JSONArray awards=doctor_info.getJSONArray("awards");
                        // Only the first two awards have views: index 0 fills the first pair and
                        // index 1 the second, while any later award is read but not shown; with
                        // fewer than two, the unused views keep their layout text.
                        for(int i=0;i<awards.length();i++){
                            JSONObject award=awards.getJSONObject(i);
                            String award_name=award.getString("award_name");
                            String award_year=award.getString("award_year");
                            if(i==0){
                                tv_award1.setText(award_name);
                                tv_award_year1.setText(award_year);
                            }
                            if(i==1){
                                tv_award2.setText(award_name);
                                tv_award_year2.setText(award_year);
                            }
                        }
                        //clinics
                        JSONArray clinics=doctor_info.getJSONArray("clinics");
                        // Every clinic model gets the doctor's photo URL alongside the clinic's
                        // own id, name, locality, city and hours.
                        for(int i=0;i<clinics.length();i++){
                            JSONObject clinic=clinics.getJSONObject(i);
                            String clinic_id=clinic.getString("clinic_id");
                            String clinic_name=clinic.getString("clinic_name");
                            String clinic_locality=clinic.getString("clinic_locality");
                            String clinic_city=clinic.getString("clinic_city");
                            String start_time=clinic.getString("start_time");
                            String end_time=clinic.getString("end_time");
                            arrayList.add(new ClinicModel(doctor_img,clinic_id,clinic_name,clinic_locality,clinic_city,start_time,end_time));
                        }
                        // The adapter is built once, after every clinic has been added, so it
                        // starts with the complete list without needing a change notification.
                        setClinicAdapter();
                    }
                    else {
                        Toast.makeText(DrProfileActivity.this, ""+message, Toast.LENGTH_SHORT).show();
                    }
                }
                catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                    Toast.makeText(DrProfileActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    private void setClinicAdapter() {
        // The adapter is given arrayList itself, not a copy.
        clinicAdapter=new ClinicAdapter(DrProfileActivity.this, arrayList, new RecyclerItemClickListener() {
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
        rv_clinics.setAdapter(clinicAdapter);
    }

    private void initialise() {
        back_view=findViewById(R.id.back_view);
        rv_clinics=findViewById(R.id.rv_clinics);
        // The clinic list is created here, before hitApi, because the response callback appends to
        // it.
        arrayList=new ArrayList<>();
        rv_clinics.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // Turns off nested scrolling for the list, so it does not dispatch nested scroll events to
        // a scrolling parent.
        rv_clinics.setNestedScrollingEnabled(false);

        dr_img=findViewById(R.id.dr_img);
        tv_dr_name=findViewById(R.id.tv_dr_name);
        tv_doctor_Speciality=findViewById(R.id.tv_doctor_Speciality);
        tv_name=findViewById(R.id.tv_name);
        tv_specializaition=findViewById(R.id.tv_specializaition);
        tv_gender=findViewById(R.id.tv_gender);
        tv_exp=findViewById(R.id.tv_exp);
        tv_about_me=findViewById(R.id.tv_about_me);
        tv_phone_=findViewById(R.id.tv_phone_);
        tv_show_email=findViewById(R.id.tv_show_email);
        tv_city=findViewById(R.id.tv_city);
        tv_college=findViewById(R.id.tv_college);
        tv_quali=findViewById(R.id.tv_quali);
        tv_comp_year=findViewById(R.id.tv_comp_year);
        tv_spec=findViewById(R.id.tv_spec);
        tv_award1=findViewById(R.id.tv_award1);
        tv_award_year1=findViewById(R.id.tv_award_year1);
        tv_award2=findViewById(R.id.tv_award2);
        tv_award_year2=findViewById(R.id.tv_award_year2);
        tv_tool_title=findViewById(R.id.tv_tool_title);
    }

    private void notificationbarcolor() {
        // setStatusBarColor exists only from API 21 (Lollipop), so older devices keep their
        // default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // let the window draw the status bar background
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.pink));
        }
    }
}
