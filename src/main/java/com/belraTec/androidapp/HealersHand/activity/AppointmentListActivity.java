/*
 * Lists the user's appointments. onCreate reads the stored user id, prepares the list and
 * RecyclerView, and requests the appointment list as a JSON string. On success each entry becomes
 * an Appointment_List and the whole list goes to AppointmentListAdapter. When success is false the
 * server's message is shown in a toast, and a parse failure shows a generic toast. intialise must
 * run before hitApi so the list and view exist when the response arrives.
 */
package com.belraTec.androidapp.HealersHand.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

public class AppointmentListActivity extends AppCompatActivity
{
    SharedPreferences preferences;
    String userid;
    ArrayList<Appointment_List> appointment_lists;
    RecyclerView recyclerView;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_list);
        preferences =getApplicationContext().getSharedPreferences("HealersHand",MODE_PRIVATE);
        // null when no "userid" has been stored; it is sent with the request as is.
        userid=preferences.getString("userid",null);
        intialise ();
        hitApi();
    }

    private void hitApi()
    {
        ApiInterface apiInterface = ApiClientJson.getClient().create(ApiInterface.class);
        Call<String> call = apiInterface.getAppointmentList(userid);
        call.enqueue(new Callback<String>()
        {
            @Override
            public void onResponse(Call<String> call, Response<String> response)
            {
                String result=response.body();
                try
                {
                    // A null body (error status) or a missing key in any entry ends in the catch
                    // and skips setAdapter, so no rows show, not even for entries already parsed.
                    JSONObject jsonObject=new JSONObject(result);
                    boolean success=jsonObject.getBoolean("success");
                    String message=jsonObject.getString("message");
                    if (success)
                    {
                        JSONArray jsonArray=jsonObject.getJSONArray("data");
                        for (int i=0;i<jsonArray.length();i++)
                        {
                            JSONObject jsonObject1=jsonArray.getJSONObject(i);
                            // The nine values are kept as plain strings, so the status, for
                            // example, stays the server's text, such as "0", and only the adapter
                            // interprets it.
                            String user_appointment_name=jsonObject1.getString("user_appointment_name");
                            String random_appointment_id_created=jsonObject1.getString("random_appointment_id_created");
                            String user_appointment_category=jsonObject1.getString("user_appointment_category");
                            String user_appointment_location=jsonObject1.getString("user_appointment_location");
                            String user_appointment_date=jsonObject1.getString("user_appointment_date");
                            String user_appointment_comments=jsonObject1.getString("user_appointment_comments");
                            String user_appointment_status=jsonObject1.getString("user_appointment_status");
                            String user_appointment_prefered_time=jsonObject1.getString("user_appointment_prefered_time");
                            String user_appointment_type=jsonObject1.getString("user_appointment_type");

                            // Arguments must follow the Appointment_List constructor order
                            // exactly; all nine are Strings, so a swapped pair compiles and shows
                            // in the wrong field of the row.
                            Appointment_List appointment_list=new Appointment_List(user_appointment_name,random_appointment_id_created,user_appointment_category,
                                    user_appointment_location,user_appointment_date,user_appointment_comments,
                                    user_appointment_status,user_appointment_prefered_time,user_appointment_type);
                            appointment_lists.add(appointment_list);
                        }
                        setAdapter ();
                    }
                    else
                    {
                        // Shows the server's message when success is false; nothing is added, so
                        // no rows appear.
                        Toast.makeText(AppointmentListActivity.this,""+message,Toast.LENGTH_SHORT).show();
                    }
                }
                catch (JSONException | NullPointerException e)
                {
                    e.printStackTrace();
                    Toast.makeText(AppointmentListActivity.this,"Something went wrong",Toast.LENGTH_SHORT).show();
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
        // Every callback is empty, so taps on the View button and the more area, which the adapter
        // forwards here, do nothing.
        AppointmentListAdapter appointmentListAdapter=new AppointmentListAdapter(this, appointment_lists, new RecyclerItemClickListener()
        {
            @Override
            public void calling(int number) {
            }

            @Override
            public void email(int number) {

            }

            @Override
            public void chat(int number) {

            }

            @Override
            public void myMethod(int number) {

            }
        });
        recyclerView.setAdapter(appointmentListAdapter);
    }

    private void intialise()
    {
        // Created before the request so the response loop can add to it; AppointmentListAdapter
        // keeps this same reference.
        appointment_lists=new ArrayList<>();
        recyclerView=findViewById(R.id.recy_appointment);
        // Must be set before the adapter, or RecyclerView lays out no rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }
}
