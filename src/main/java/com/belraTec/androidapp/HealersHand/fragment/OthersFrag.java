/*
 * Builds a menu screen of eight text rows and wires each one to start one activity. initialise
 * fills the row fields from the inflated view, and opens then attaches a listener to each row, so
 * the two must run in that order. Every tap starts a fresh instance of its screen.
 */
package com.belraTec.androidapp.HealersHand.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belraTec.androidapp.HealersHand.R;
import com.belraTec.androidapp.HealersHand.activity.AppointmentActivity;
import com.belraTec.androidapp.HealersHand.activity.MyDoctorsActivity;
import com.belraTec.androidapp.HealersHand.activity.NotificationActivity;
import com.belraTec.androidapp.HealersHand.activity.PatientProfile;
import com.belraTec.androidapp.HealersHand.activity.ReportIssueActivity;
import com.belraTec.androidapp.HealersHand.activity.SearchDoctorsActivity;
import com.belraTec.androidapp.HealersHand.activity.chathistory.ChatHistoryActivity;

/**
 * One row per screen that no other code starts.
 */
public class OthersFrag extends Fragment {

    View view;
    /**
     * Each field is the clickable row for the screen that is passed with it to opens.
     */
    TextView tv_profile, tv_appointments, tv_my_doctors, tv_notifications, tv_chat_history,
            tv_search_doctors, tv_report_issue, tv_change_password;

    public OthersFrag() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because initialise looks the rows up in it.
        view = inflater.inflate(R.layout.fragment_others, container, false);
        // Must run before the opens calls, which would otherwise receive null rows.
        initialise();

        opens(tv_profile, PatientProfile.class);
        opens(tv_appointments, AppointmentActivity.class);
        opens(tv_my_doctors, MyDoctorsActivity.class);
        opens(tv_notifications, NotificationActivity.class);
        opens(tv_chat_history, ChatHistoryActivity.class);
        opens(tv_search_doctors, SearchDoctorsActivity.class);
        opens(tv_report_issue, ReportIssueActivity.class);
        // ChangePassword needs no import because it is in this package; it is started as an
        // activity like the rest.
        opens(tv_change_password, ChangePassword.class);
        return view;
    }

    /**
     * screen is final so the listener class can capture it. The Intent is built at tap time, using
     * the activity the fragment is attached to then.
     */
    private void opens(View row, final Class<?> screen) {
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), screen));
            }
        });
    }

    private void initialise() {
        tv_profile = view.findViewById(R.id.tv_profile);
        tv_appointments = view.findViewById(R.id.tv_appointments);
        tv_my_doctors = view.findViewById(R.id.tv_my_doctors);
        tv_notifications = view.findViewById(R.id.tv_notifications);
        tv_chat_history = view.findViewById(R.id.tv_chat_history);
        tv_search_doctors = view.findViewById(R.id.tv_search_doctors);
        tv_report_issue = view.findViewById(R.id.tv_report_issue);
        tv_change_password = view.findViewById(R.id.tv_change_password);
    }
}
