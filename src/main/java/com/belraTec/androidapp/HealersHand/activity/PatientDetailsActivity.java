/*
 * Shows a visited-doctor report. It reads userid from the "HealersHand" preferences and the
 * appointment and report ids from the launching Intent, then starts two asynchronous Retrofit
 * requests. The visited-doctor response fills the header views and adds one MedicineModel row to
 * the RecyclerView. The appointment-detail response walks the booking and prescription JSON. Both
 * responses write doctor_mobile, which the call icon dials, so the number used comes from
 * whichever response arrived last. Back opens MainActivity and finishes this screen.
 */
package com.belraTec.androidapp.HealersHand.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belraTec.androidapp.HealersHand.R;
import com.belraTec.androidapp.HealersHand.adapter.MedicineAdapter;
import com.belraTec.androidapp.HealersHand.model.MedicineModel;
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

public class PatientDetailsActivity extends AppCompatActivity {
    SharedPreferences preferences;
    /**
     * userid comes from SharedPreferences and reportid from the Intent. Either is null when
     * absent, and is passed to the API as-is.
     */
    String userid, reportid;
    RelativeLayout rl_dieseases;
    LinearLayout back_view;
    RecyclerView recy;
    ImageView iv_call;
    ArrayList<MedicineModel> arrayList;
    MedicineAdapter medicineAdapter;
    RecyclerView.LayoutManager layoutManager;
    ImageView doctor_image;
    TextView tv_fees, tv_diseases;
    TextView tv_d_name, tv_date,tv_gender,tv_add,tv_tool_doctor_name;
    /**
     * Starts empty, so a tap on the call icon before any response dials "tel:" with no number.
     */
    String doctor_mobile = "";

    /**
     * The appointment id sent with userid to the appointment-detail endpoint. It is null when the
     * launching Intent lacks the extra.
     */
    String random_appointment_id_created;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_details);
        notificationbarcolor();
        preferences = getApplicationContext().getSharedPreferences("HealersHand", MODE_PRIVATE);
        userid = preferences.getString("userid", null);
        random_appointment_id_created = getIntent().getStringExtra("random_appointment_id_created");
        reportid = getIntent().getStringExtra("reportid");

        // initialise must come before the requests. Their callbacks write to the views and to
        // arrayList, which is created there.
        initialise();

        // Both calls are enqueued at once and their callbacks can arrive in either order. Only
        // doctor_mobile is written by both.
        hitGetAppointmentDetail();
        hitApi();

        rl_dieseases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        back_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PatientDetailsActivity.this,MainActivity.class));
                finish();
            }
        });

        iv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL dials directly and needs CALL_PHONE. If that permission is not
                // granted, the tap returns without starting the call, and no permission prompt is
                // shown here.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + doctor_mobile));
                if (ActivityCompat.checkSelfPermission(PatientDetailsActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(callIntent);
            }
        });
    }


    /**
     * Fetches booking details and the prescription list for userid and the appointment id. Results
     * are parsed in onResponse on the main thread.
     */
    private void hitGetAppointmentDetail() {
        ApiInterface api = ApiClientJson.getClient().create(ApiInterface.class);
        Call<String> call = api.getAppointmentDetail(userid,random_appointment_id_created);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String data = response.body();
                try {
                    // A missing key makes getString, getBoolean or getJSONObject throw
                    // JSONException. Parsing then stops at that field and jumps to the catch,
                    // keeping any value already assigned, such as doctor_mobile.
                    JSONObject json = new JSONObject(data);
                    boolean success = json.getBoolean("success");
                    String message = json.getString("message");

                    // When success is false this request shows nothing. Only hitApi toasts the
                    // server message.
                    if (success) {

                        JSONObject data_obj = json.getJSONObject("data");

                        JSONObject booking_details_obj = data_obj.getJSONObject("booking_details");
                        String calendar_event_date = booking_details_obj.getString("calendar_event_date");
                        String user_appointment_timeslot = booking_details_obj.getString("user_appointment_timeslot");
                        String clinic_name = booking_details_obj.getString("clinic_name");
                        String clinic_city = booking_details_obj.getString("clinic_city");
                        String clinic_locality = booking_details_obj.getString("clinic_locality");
                        String clinic_phone = booking_details_obj.getString("clinic_phone");
                        String clinic_email = booking_details_obj.getString("clinic_email");
                        String clinic_address = booking_details_obj.getString("clinic_address");
                        String clinic_pincode = booking_details_obj.getString("clinic_pincode");
                        String clinic_country = booking_details_obj.getString("clinic_country");
                        String doctor_name = booking_details_obj.getString("doctor_name");
                        // Overwrites the field set by hitApi, so the call icon dials the booking's
                        // doctor if this response arrives second.
                        doctor_mobile = booking_details_obj.getString("doctor_mobile");
                        String doctor_email = booking_details_obj.getString("doctor_email");

                        JSONArray prescription_list_arr = data_obj.getJSONArray("prescription_list");

                        // Walks every prescription entry in order. An entry missing any listed key
                        // aborts the rest of the array through the catch below.
                        for (int b = 0; b < prescription_list_arr.length(); b++) {

                            JSONObject prescription_list_obj = prescription_list_arr.getJSONObject(b);

                            String prescription_id = prescription_list_obj.getString("prescription_id");
                            String prescription_desc = prescription_list_obj.getString("prescription_desc");
                            String prescription_medicine = prescription_list_obj.getString("prescription_medicine");
                            String prescription_date = prescription_list_obj.getString("prescription_date");
                            String booking_id = prescription_list_obj.getString("booking_id");
                            String patient_details = prescription_list_obj.getString("patient_details");
                            String patient_medical_history = prescription_list_obj.getString("patient_medical_history");
                            String patient_complaint = prescription_list_obj.getString("patient_complaint");
                            String patient_observation = prescription_list_obj.getString("patient_observation");
                            String patient_diagnoses = prescription_list_obj.getString("patient_diagnoses");
                            String patient_name = prescription_list_obj.getString("patient_name");
                            String patient_mobile = prescription_list_obj.getString("patient_mobile");
                            String patient_email = prescription_list_obj.getString("patient_email");
                            String patient_gender = prescription_list_obj.getString("patient_gender");
                            String patient_dob = prescription_list_obj.getString("patient_dob");
                            String patient_blood_group = prescription_list_obj.getString("patient_blood_group");
                            String doctor_title = prescription_list_obj.getString("doctor_title");
                            String doctor_name_pres = prescription_list_obj.getString("doctor_name");
                            String doctor_category = prescription_list_obj.getString("doctor_category");

                            JSONArray prescription_procedure_arr = prescription_list_obj.getJSONArray("prescription_procedure");

                            // Reads the name and amount of each procedure inside the current
                            // prescription before the cost fields that follow it.
                            for (int c = 0; c < prescription_procedure_arr.length(); c++) {

                                JSONObject prescription_procedure_obj = prescription_procedure_arr.getJSONObject(c);

                                String pp_name = prescription_procedure_obj.getString("name");
                                String pp_amount = prescription_procedure_obj.getString("amount");
                            }

                            String extra_cost = prescription_list_obj.getString("extra_cost");
                            String previous_balance = prescription_list_obj.getString("previous_balance");
                            String total_amount = prescription_list_obj.getString("total_amount");
                            String amount_paid = prescription_list_obj.getString("amount_paid");
                            String amount_remaining = prescription_list_obj.getString("amount_remaining");
                        }


                    }
                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                }
            }

            // A network or conversion failure leaves the screen unchanged, with no message to the
            // user.
            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }


    /**
     * Fetches the visited-doctor report for reportid. It fills the fee, summary, date, doctor and
     * clinic views, then shows one medicine row.
     */
    private void hitApi() {
        ApiInterface api = ApiClientJson.getClient().create(ApiInterface.class);
        Call<String> call = api.getVisitedDoctorDetail(reportid);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String data = response.body();
                try {
                    JSONObject json = new JSONObject(data);
                    boolean success = json.getBoolean("success");
                    String message = json.getString("message");

                    if (success) {
                        JSONObject data_obj = json.getJSONObject("data");

                        String report_fees = data_obj.getString("report_fees");
                        // The fee string is shown as-is after a rupee sign, e.g. "500" becomes
                        // "₹500".
                        tv_fees.setText("₹" + report_fees);
                        String report_summary = data_obj.getString("report_summary");
                        tv_diseases.setText(report_summary);
                        String report_regarding = data_obj.getString("report_regarding");
                        String report_medicine = data_obj.getString("report_medicine");
                        String report_precaution = data_obj.getString("report_precaution");
                        String report_file = data_obj.getString("report_file");
                        String report_date = data_obj.getString("report_date");
                        String date_visited = data_obj.getString("date_visited");
                        tv_date.setText(date_visited);
                        String doctor_img = data_obj.getString("doctor_img");

                        // Both NO_CACHE policies make Picasso skip reading its memory and disk
                        // caches, so the image is fetched anew each time.
                        Picasso.with(PatientDetailsActivity.this)
                                .load(doctor_img)
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .networkPolicy(NetworkPolicy.NO_CACHE)
                                .into(doctor_image);

                        String doctor_title = data_obj.getString("doctor_title");
                        String doctor_name = data_obj.getString("doctor_name");
                        // Title and name are joined with no separator, so "Dr." and "A" display as
                        // "Dr.A". The same text goes into the body and the toolbar.
                        tv_d_name.setText(doctor_title+doctor_name);
                        tv_tool_doctor_name.setText(doctor_title+doctor_name);
                        doctor_mobile = data_obj.getString("doctor_mobile");
                        String doctor_email = data_obj.getString("doctor_email");
                        String doctor_gender = data_obj.getString("doctor_gender");
                        tv_gender.setText(doctor_gender);
                        String clinic_address = data_obj.getString("clinic_address");
                        tv_add.setText(clinic_address);

                        // Each successful response appends one row, and the list is never cleared.
                        // setAdapter then builds a new adapter over the whole list.
                        arrayList.add(new MedicineModel(report_date, report_regarding, report_medicine, report_precaution,report_file));
                        setAdapter();

                    } else {
                        // Prefixing "" turns a null message into the text "null" instead of
                        // passing null to makeText.
                        Toast.makeText(PatientDetailsActivity.this, ""+message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * Replaces the RecyclerView adapter with a new MedicineAdapter over arrayList. Every click
     * callback is empty, so row taps, call, email and chat actions do nothing on this screen.
     */
    private void setAdapter() {
        medicineAdapter = new MedicineAdapter(this, arrayList, new RecyclerItemClickListener() {
            @Override
            public void myMethod(int position) {
            }
            @Override
            public void calling(int position) {
            }
            @Override
            public void email(int position) {
            }
            @Override
            public void chat(int position) {
            }
        });
        recy.setAdapter(medicineAdapter);
    }

    private void notificationbarcolor() {
        // The colour is applied only on API 21 and later, where Window.setStatusBarColor exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.pink));
        }
    }

    /**
     * Inflates the diseases layout with no parent into a dialog the user can dismiss by tapping
     * outside or pressing back.
     */
    private void openDieseasesDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        View view_dialog = getLayoutInflater().inflate(R.layout.layout_for_dieseases_list, null);
        builder.setView(view_dialog);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * Binds the views and prepares the list. The vertical LinearLayoutManager must be set before
     * an adapter can lay out rows. Nested scrolling is turned off so the RecyclerView does not
     * take part in nested scrolling with its parent.
     */
    private void initialise() {
        rl_dieseases = findViewById(R.id.rl_dieseases);
        back_view = findViewById(R.id.back_view);
        recy = findViewById(R.id.recy);
        arrayList = new ArrayList<>();
        layoutManager = new LinearLayoutManager(this);
        recy.setLayoutManager(layoutManager);
        recy.setNestedScrollingEnabled(false);
        doctor_image = findViewById(R.id.doctor_image);
        tv_d_name = findViewById(R.id.tv_d_name);
        tv_date = findViewById(R.id.tv_date);
        tv_gender = findViewById(R.id.tv_gender);
        tv_add = findViewById(R.id.tv_add);
        tv_tool_doctor_name = findViewById(R.id.tv_tool_doctor_name);
        tv_fees = findViewById(R.id.tv_fees);
        tv_diseases = findViewById(R.id.tv_diseases);
        iv_call=findViewById(R.id.iv_call);
    }
}
