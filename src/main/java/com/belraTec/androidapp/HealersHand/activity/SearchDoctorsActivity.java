/*
 * Fills three vertical lists, for doctors, clinics and hospitals, from data built in code, with no
 * network call. onCreate binds the views, wires the back control to reopen MainActivity, and then
 * runs one setup method per list. Each setup method creates its list, gives its RecyclerView a
 * LinearLayoutManager and attaches a new adapter. The doctor and clinic adapters share noAction,
 * whose callbacks all do nothing, so taps on those rows trigger no action in this class. The
 * clinic list is created with no entries.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belraTec.androidapp.HealersHand.R;
import com.belraTec.androidapp.HealersHand.adapter.ClinicAdapter;
import com.belraTec.androidapp.HealersHand.adapter.DoctorAdapter;
import com.belraTec.androidapp.HealersHand.adapter.HospitalAdapter;
import com.belraTec.androidapp.HealersHand.model.ClinicModel;
import com.belraTec.androidapp.HealersHand.model.DoctorModel;
import com.belraTec.androidapp.HealersHand.model.HospitalModel;
import com.belraTec.androidapp.HealersHand.util.RecyclerItemClickListener;

import java.util.ArrayList;

public class SearchDoctorsActivity extends AppCompatActivity {
    LinearLayout ll_back_find,ll_no_result_found,ll_all_group;
    RelativeLayout rl_group1,rl_group2,rl_group3;
    ArrayList<DoctorModel> dr_list;
    ArrayList<ClinicModel> cli_list;
    ArrayList<HospitalModel> hos_list;
    DoctorAdapter doctorAdapter;
    ClinicAdapter clinicAdapter;
    HospitalAdapter hospitalAdapter;
    RecyclerView doctor_recy,clinic_recy,hospital_recy;
    /**
     * Every callback body is empty; the object fills the adapters' listener parameter without
     * reacting to position, call, email or chat events.
     */
    RecyclerItemClickListener noAction = new RecyclerItemClickListener() {
        @Override public void myMethod(int position) {}
        @Override public void calling(int position) {}
        @Override public void email(int position) {}
        @Override public void chat(int position) {}
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_doctors);
        notificationbarcolor();
        // Must run before the three setup methods, which dereference the RecyclerView fields.
        initialise();

        ll_back_find.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new MainActivity and finishes this one, instead of returning to the
                // previous screen.
                startActivity(new Intent(SearchDoctorsActivity.this, MainActivity.class));
                finish();
            }
        });



        // The order does not matter: each method touches only its own list, adapter and
        // RecyclerView.
        setdatain_doctorlist();
        setdatain_cliniclist();
        setdatain_hospitallist();

    }

    /**
     * Four fixed rows, each holding the same dr1 drawable plus a name string and an area string.
     */
    private void setdatain_hospitallist() {
        hos_list=new ArrayList<>();
        // A RecyclerView shows no rows without a layout manager, so one is set before the adapter.
        hospital_recy.setLayoutManager(new LinearLayoutManager(this));
        hos_list.add(new HospitalModel(R.drawable.dr1,"Jeevan Jyoti Hospital","Askok Vihar"));
        hos_list.add(new HospitalModel(R.drawable.dr1,"JeevanDan Hospital","Janak Puri"));
        hos_list.add(new HospitalModel(R.drawable.dr1,"Amar Jyoti Hospital","Budha Vihar"));
        hos_list.add(new HospitalModel(R.drawable.dr1,"Budha Hospital","Hari Nagar"));

        hospitalAdapter=new HospitalAdapter(this,hos_list);
        hospital_recy.setAdapter(hospitalAdapter);
    }

    /**
     * The adapter wraps an empty list, so the clinic RecyclerView starts with zero rows.
     */
    private void setdatain_cliniclist() {
        cli_list=new ArrayList<>();
        clinic_recy.setLayoutManager(new LinearLayoutManager(this));

        clinicAdapter=new ClinicAdapter(this,cli_list,noAction);
        clinic_recy.setAdapter(clinicAdapter);


    }

    /**
     * Three fixed rows that share one drawable and one speciality string.
     */
    private void setdatain_doctorlist() {
        dr_list=new ArrayList<>();
        doctor_recy.setLayoutManager(new LinearLayoutManager(this));
        dr_list.add(new DoctorModel(R.drawable.dr1,"Dr.Arun Mehra","General physician"));
        dr_list.add(new DoctorModel(R.drawable.dr1,"Dr.Kiran Joshi","General physician"));
        dr_list.add(new DoctorModel(R.drawable.dr1,"Dr.Vikram Rao","General physician"));
        doctorAdapter=new DoctorAdapter(this,dr_list,noAction);
        doctor_recy.setAdapter(doctorAdapter);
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

    /**
     * The no-result and group layouts are bound here alongside the three RecyclerViews.
     */
    private void initialise() {
        ll_back_find=findViewById(R.id.ll_back_find);
        ll_no_result_found=findViewById(R.id.ll_no_result_found);
        rl_group1=findViewById(R.id.rl_group1);
        rl_group2=findViewById(R.id.rl_group2);
        rl_group3=findViewById(R.id.rl_group3);
        ll_all_group=findViewById(R.id.ll_all_group);
        doctor_recy=findViewById(R.id.doctor_recy);
        clinic_recy=findViewById(R.id.clinic_recy);
        hospital_recy=findViewById(R.id.hospital_recy);
    }
}
