/*
 * Shows one appointment's details by reading the stored user id and the appointment id passed in
 * the launching intent, requesting the detail as a JSON string, filling the date, time, doctor and
 * clinic views, and listing prescriptions through AppointmentAdapter. The phone and email fields
 * filled from the response are the values the tap handlers read, so taps made before the response
 * arrives use empty strings. intialise must run before the request is sent and before any listener
 * is attached, because both need the views it looks up.
 */
package com.belraTec.androidapp.HealersHand.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class AppointmentDetailActivity extends AppCompatActivity
{
    /**
     * Read from the "random_appointment_id_created" intent extra; null when the extra is absent,
     * and sent with the request as is.
     */
    private String random_appointment_id_created;
    TextView tv_date,tv_time,tv_doctor_name,tv_docor_no,tv_doctor_email,
    tv_clinic_no,tv_clinic_email,tv_clinic_address,tv_clinic_name;
    /**
     * The contact values start empty and are replaced from the response; the call and email
     * handlers read them when tapped, not when attached.
     */
    String doctor_mobile="";
    String clinic_phone="";
    String doctor_email="";
    String clinic_email="";
    LinearLayout back_view;
    RecyclerView recyclerView;
    /**
     * Backing list handed to AppointmentAdapter; the response loop fills it before setAdapter
     * passes it on.
     */
    ArrayList<Appointment_Precaution_Model> appointment_precaution_models;
    SharedPreferences preferences;
    String userid;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_detail);
        // Same private "HealersHand" preferences file that AppointmentListActivity reads; userid
        // is null when no "userid" key has been stored.
        preferences =getApplicationContext().getSharedPreferences("HealersHand",MODE_PRIVATE);
        userid=preferences.getString("userid",null);
        random_appointment_id_created=getIntent().getStringExtra("random_appointment_id_created");
        intialise ();
        hitGetAppointmentDetail ();

        back_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves through the normal back handling, whereas AppointmentActivity starts
                // MainActivity instead.
                onBackPressed();
            }
        });

        tv_docor_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                // Builds the tel: URI from the current doctor_mobile, so before the detail has
                // loaded it is just "tel:" with nothing after it.
                callIntent.setData(Uri.parse("tel:"+doctor_mobile));
                // ACTION_CALL dials at once and needs CALL_PHONE; without that grant the handler
                // returns and no call is placed.
                if (ActivityCompat.checkSelfPermission(AppointmentDetailActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                {
                    return;
                }
                startActivity(callIntent);
            }
        });

        tv_clinic_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                // Same flow as the doctor number, using clinic_phone.
                callIntent.setData(Uri.parse("tel:"+clinic_phone));
                if (ActivityCompat.checkSelfPermission(AppointmentDetailActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                {
                    return;
                }
                startActivity(callIntent);
            }
        });



        tv_doctor_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, doctor_email);
                // The mailto: URI carries the current doctor_email as recipient, and ACTION_SENDTO
                // resolves only to apps that handle that scheme.
                intent.setData(Uri.parse("mailto:"+doctor_email));

                intent.putExtra(Intent.EXTRA_SUBJECT, "");
                intent.putExtra(Intent.EXTRA_TEXT, "");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
                // When no app can take the intent, startActivity throws ActivityNotFoundException,
                // which is caught and logged so the tap does not crash the screen.
                try
                {
                    startActivity(intent);
                }
                catch (ActivityNotFoundException ex)
                {
                    ex.printStackTrace();
                    Log.d("Email error:",ex.toString());
                }
            }
        });

        tv_clinic_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setType("message/rfc822");

                intent.putExtra(Intent.EXTRA_EMAIL, clinic_email);
                // Same intent as the doctor email, addressed to clinic_email.
                intent.setData(Uri.parse("mailto:"+clinic_email));
                intent.putExtra(Intent.EXTRA_SUBJECT, "");
                intent.putExtra(Intent.EXTRA_TEXT, "");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
                try
                {
                    startActivity(intent);
                }
                catch (ActivityNotFoundException ex)
                {
                    ex.printStackTrace();
                    Log.d("Email error:",ex.toString());
                }
            }
        });
    }


    private void intialise() {
        // Created here, before the request is sent, so the response callback always has a list to
        // add to.
        appointment_precaution_models=new ArrayList<>();
        recyclerView=findViewById(R.id.re_preca);
        // RecyclerView lays out no rows until a layout manager is set, so this comes before the
        // adapter is attached.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        tv_date=findViewById(R.id.tv_date);
        tv_time=findViewById(R.id.tv_time);
        tv_doctor_name=findViewById(R.id.tv_doctor_name);
        tv_docor_no=findViewById(R.id.tv_docor_no);
        tv_doctor_email=findViewById(R.id.tv_doctor_email);
        tv_clinic_no=findViewById(R.id.tv_clinic_no);
        tv_clinic_email=findViewById(R.id.tv_clinic_email);
        tv_clinic_address=findViewById(R.id.tv_clinic_address);
        tv_clinic_name=findViewById(R.id.tv_clinic_name);
        back_view=findViewById(R.id.back_view);
    }

    private void hitGetAppointmentDetail()
    {
        // The client returns the body as a String, which is parsed by hand with org.json below.
        ApiInterface apiInterface = ApiClientJson.getClient().create(ApiInterface.class);
        Call<String> call = apiInterface.getAppointmentDetail(userid,random_appointment_id_created);
        call.enqueue(new Callback<String>()
        {
            // Retrofit on Android runs this callback on the main thread, so the views can be
            // updated directly.
            @Override
            public void onResponse(Call<String> call, Response<String> response)
            {
                String result=response.body();
                try
                {
                    // A null body (error status) and any JSONException end in the catch.
                    // getString and getJSONObject throw on any missing key, so one absent field
                    // stops everything after it, while text set before it stays on screen.
                    JSONObject jsonObject=new JSONObject(result);
                    boolean success=jsonObject.getBoolean("success");
                    String message=jsonObject.getString("message");
                    // When success is false the method ends and the views keep their layout
                    // values.
                    if (success)
                    {
                        JSONObject jsonObject1=jsonObject.getJSONObject("data");
                        JSONObject jsonObject2=jsonObject1.getJSONObject("booking_details");
                        String calendar_event_date=jsonObject2.getString("calendar_event_date");
                        tv_date.setText(calendar_event_date);

                        String user_appointment_timeslot=jsonObject2.getString("user_appointment_timeslot");
                        tv_time.setText(user_appointment_timeslot);

                        String clinic_name=jsonObject2.getString("clinic_name");
                        tv_clinic_name.setText(clinic_name);

                        String clinic_city=jsonObject2.getString("clinic_city");
                        String clinic_locality=jsonObject2.getString("clinic_locality");

                        // Kept for the clinic-number tap; this value is not written to any view
                        // here.
                        clinic_phone=jsonObject2.getString("clinic_phone");

                        clinic_email=jsonObject2.getString("clinic_email");
                        tv_clinic_email.setText(clinic_email);

                        String clinic_address=jsonObject2.getString("clinic_address");
                        String clinic_pincode=jsonObject2.getString("clinic_pincode");
                        String clinic_country=jsonObject2.getString("clinic_country");
                        // Joins five fields with commas and no spaces; for example city "A",
                        // locality "B", address "C", pincode "1" and country "D" give "A,B,C,1,D".
                        tv_clinic_address.setText(clinic_city+","+clinic_locality+","+clinic_address+","+clinic_pincode+","+clinic_country);

                        String doctor_name=jsonObject2.getString("doctor_name");
                        tv_doctor_name.setText(doctor_name);

                        // doctor_mobile is kept for the doctor-number tap and is not written to a
                        // view; doctor_email is both shown and used by the email tap.
                        doctor_mobile=jsonObject2.getString("doctor_mobile");
                        doctor_email=jsonObject2.getString("doctor_email");
                        tv_doctor_email.setText(doctor_email);

                        // prescription_list is read from data, not from booking_details, and must
                        // be present even when empty, since getJSONArray throws on a missing key.
                        JSONArray array=jsonObject1.getJSONArray("prescription_list");
                        for (int i=0;i<array.length();i++)
                        {
                            // Every key read in this loop must exist in each entry, including the
                            // nested prescription_procedure array and each item's name and amount,
                            // or the exception skips setAdapter and no prescription rows appear.
                            JSONObject object=array.getJSONObject(i);
                            String prescription_id=object.getString("prescription_id");
                            String prescription_desc=object.getString("prescription_desc");
                            String prescription_medicine=object.getString("prescription_medicine");
                            String prescription_date=object.getString("prescription_date");

                            String booking_id=object.getString("booking_id");
                            String patient_details=object.getString("patient_details");
                            String patient_medical_history=object.getString("patient_medical_history");
                            String patient_complaint=object.getString("patient_complaint");
                            String patient_observation=object.getString("patient_observation");
                            String patient_diagnoses=object.getString("patient_diagnoses");
                            String patient_name=object.getString("patient_name");
                            String patient_mobile=object.getString("patient_mobile");
                            String patient_email=object.getString("patient_email");
                            String patient_gender=object.getString("patient_gender");
                            String patient_dob=object.getString("patient_dob");
                            String patient_blood_group=object.getString("patient_blood_group");

                            String doctor_title=object.getString("doctor_title");
                            String doctor_name1=object.getString("doctor_name");

                            String doctor_category=object.getString("doctor_category");

                            JSONArray array1=object.getJSONArray("prescription_procedure");
                            for (int j=0;j<array1.length();j++)
                            {
                                JSONObject object1=array1.getJSONObject(j);
                                String name=object1.getString("name");
                                String amount=object1.getString("amount");
                            }
                            String extra_cost=object.getString("extra_cost");
                            String previous_balance=object.getString("previous_balance");
                            String total_amount=object.getString("total_amount");
                            String amount_paid=object.getString("amount_paid");
                            String amount_remaining=object.getString("amount_remaining");

                            // Argument order is date, description, medicine, matching the model's
                            // constructor; all three are Strings, so a swapped pair would compile
                            // and show in the wrong field.
                            Appointment_Precaution_Model model=new Appointment_Precaution_Model(prescription_date,prescription_desc,prescription_medicine);
                            appointment_precaution_models.add(model);
                        }
                        // Reached only after every entry has parsed; with an empty
                        // prescription_list the adapter is still set and simply shows no rows.
                        setAdapter ();
                    }
                }
                catch (JSONException | NullPointerException e)
                {
                    // Nothing is shown to the user; only the stack trace is printed.
                    e.printStackTrace();
                }

            }
            @Override
            public void onFailure(Call<String> call, Throwable t)
            {
            }
        });
    }

    private void setAdapter()
    {
        // All four callbacks are empty, and AppointmentAdapter never calls its listener, so row
        // taps have no effect.
        AppointmentAdapter appointmentAdapter=new AppointmentAdapter(this, appointment_precaution_models, new RecyclerItemClickListener()
        {
            @Override
            public void calling(int number) {
            }

            @Override
            public void email(int number)
            {

            }

            @Override
            public void chat(int number)
            {

            }

            @Override
            public void myMethod(int number) {

            }

        });
        // Builds a new adapter over the same list; this runs once per successful response.
        recyclerView.setAdapter(appointmentAdapter);
    }
}
