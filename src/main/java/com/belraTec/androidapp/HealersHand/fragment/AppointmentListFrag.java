/*
 * Lists the signed-in user's appointments and opens either the details or the comments for a
 * tapped row. onCreateView reads the user id stored under "currentuserid" in the "HealersHand"
 * preferences, binds the views, then requests the appointment list. The reply fills
 * appointment_lists, and setAdapter attaches an adapter over it. A row tap stores that row's
 * appointment id in a field and makes a second request that, on success, opens
 * AppointmentDetailActivity with the id. The email callback shows the row's comments in a dialog.
 */
package com.belraTec.androidapp.HealersHand.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belraTec.androidapp.HealersHand.R;
import com.belraTec.androidapp.HealersHand.activity.AppointmentDetailActivity;
import com.belraTec.androidapp.HealersHand.activity.AppointmentListAdapter;
import com.belraTec.androidapp.HealersHand.activity.Appointment_List;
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

public class AppointmentListFrag extends Fragment {

    View view;
    RecyclerView recyclerView;
    /**
     * Filled once by hitApi; the positions passed to the adapter callbacks index into this list.
     */
    ArrayList<Appointment_List> appointment_lists;
    /**
     * userid is null when no id was stored, and it is sent to the server as is;
     * random_appointment_id_created is set only by a row tap.
     */
    String userid, random_appointment_id_created;
    SharedPreferences preferences;
    RelativeLayout rl_process;
    TextView tv_data_not_text;
    String desc;

    public AppointmentListFrag() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_appointment_list, container, false);
        preferences = getActivity().getApplicationContext().getSharedPreferences("HealersHand", Context.MODE_PRIVATE);
        userid = preferences.getString("currentuserid", null);
        // intialise must run before hitApi, because the callbacks use rl_process, tv_data_not_text
        // and the list it creates. No connection check is made before the request.
        intialise();
        hitApi();
        return view;
    }

    private void hitApi() {
        ApiInterface apiInterface = ApiClientJson.getClient().create(ApiInterface.class);
        Call<String> call = apiInterface.getAppointmentList(userid);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (getActivity() == null) return;
                String responseString = response.body();

                try {
                    // The progress layout is shown only once the reply has arrived, and each
                    // branch below hides it again.
                    rl_process.setVisibility(View.VISIBLE);
                    JSONObject jsonObjectMain = new JSONObject(responseString);
                    boolean success = jsonObjectMain.getBoolean("success");
                    String message = jsonObjectMain.getString("message");
                    if (success == true) {
                        tv_data_not_text.setVisibility(View.GONE);
                        // Here "data" is the array itself. Every entry must carry all nine keys
                        // read below; a missing one throws, and the catch drops the whole reply
                        // without calling setAdapter.
                        JSONArray jsonArray = jsonObjectMain.getJSONArray("data");

                        for (int a = 0; a < jsonArray.length(); a++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(a);

                            String user_appointment_name = jsonObject.getString("user_appointment_name");
                            // This local shadows the field of the same name, so parsing never
                            // changes the id used for detail requests.
                            String random_appointment_id_created = jsonObject.getString("random_appointment_id_created");
                            String user_appointment_category = jsonObject.getString("user_appointment_category");
                            String user_appointment_location = jsonObject.getString("user_appointment_location");
                            String user_appointment_date = jsonObject.getString("user_appointment_date");
                            String user_appointment_comments = jsonObject.getString("user_appointment_comments");
                            String user_appointment_status = jsonObject.getString("user_appointment_status");
                            String user_appointment_prefered_time = jsonObject.getString("user_appointment_prefered_time");
                            String user_appointment_type = jsonObject.getString("user_appointment_type");

                            appointment_lists.add(new Appointment_List(user_appointment_name, random_appointment_id_created, user_appointment_category, user_appointment_location, user_appointment_date, user_appointment_comments, user_appointment_status, user_appointment_prefered_time, user_appointment_type));
                        }

                        // The adapter is built only after every entry has parsed, so the list
                        // never shows a partial reply.
                        setAdapter();
                        rl_process.setVisibility(View.GONE);
                    } else {
                        // A false success flag is treated as having no appointments: the
                        // empty-state text is shown together with the server's message.
                        tv_data_not_text.setVisibility(View.VISIBLE);
                        rl_process.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException | NullPointerException e) {
                    // Malformed JSON, a missing key or a null pointer ends here; the user sees a
                    // generic toast and the list stays empty.
                    e.printStackTrace();
                    rl_process.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (getActivity() == null) return;
                rl_process.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Attaches an adapter over appointment_lists. Only the row tap and the email callback act;
     * calling and chat do nothing here.
     */
    private void setAdapter() {
        AppointmentListAdapter appointmentListAdapter = new AppointmentListAdapter(getActivity(), appointment_lists,
                new RecyclerItemClickListener() {
                    @Override
                    public void myMethod(int a) {
                        // Kept in a field for hitGetAppointmentDetail, which copies it before
                        // sending, so each reply opens the detail of the row tapped for it.
                        random_appointment_id_created = appointment_lists.get(a).getRandom_appointment_id_created();
                        hitGetAppointmentDetail();
                    }

                    @Override
                    public void email(int a) {
                        // The comment text goes through the desc field because openDescDialog
                        // takes no argument.
                        desc = appointment_lists.get(a).getUser_appointment_comments();
                        openDescDialog();
                    }

                    @Override
                    public void calling(int a) {

                    }

                    @Override
                    public void chat(int a) {

                    }
                }
        );
        recyclerView.setAdapter(appointmentListAdapter);
    }

    /**
     * The dialog is not cancelable, so neither the back button nor a touch outside closes it; only
     * the Okay layout does.
     */
    private void openDescDialog() {
        final Dialog dialog;
        dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.desc_dialog);
        dialog.setCancelable(false);

        TextView tv_desc = dialog.findViewById(R.id.tv_desc);
        RelativeLayout rl_okay = dialog.findViewById(R.id.rl_okay);

        tv_desc.setText(desc);
        rl_okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Sends the user id and the stored appointment id, then reads only the success flag. The
     * reply's other data is not used: the detail activity receives just the appointment id.
     */
    private void hitGetAppointmentDetail() {
        final String random_appointment_id_created = this.random_appointment_id_created;
        ApiInterface apiInterface = ApiClientJson.getClient().create(ApiInterface.class);
        Call<String> call = apiInterface.getAppointmentDetail(userid, random_appointment_id_created);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (getActivity() == null) return;
                String responseString = response.body();

                try {
                    rl_process.setVisibility(View.VISIBLE);
                    JSONObject jsonObjectMain = new JSONObject(responseString);
                    boolean success = jsonObjectMain.getBoolean("success");

                    if (success == true) {
                        rl_process.setVisibility(View.GONE);
                        Intent intent = new Intent(getActivity(), AppointmentDetailActivity.class);
                        intent.putExtra("random_appointment_id_created", random_appointment_id_created);
                        startActivity(intent);
                    } else {
                        rl_process.setVisibility(View.GONE);
                        // A false flag shows a fixed message rather than the server's.
                        Toast.makeText(getActivity(), "Data not found!!!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                    rl_process.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (getActivity() == null) return;
                rl_process.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Creates the empty list that the callbacks fill, and gives the RecyclerView a vertical linear
     * layout.
     */
    private void intialise() {
        rl_process = view.findViewById(R.id.rl_process);
        appointment_lists = new ArrayList<>();
        recyclerView = view.findViewById(R.id.recy_appointment);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        tv_data_not_text = view.findViewById(R.id.tv_data_not_text);
    }

}
