/*
 * Fetches the stored user's medical history and shows allergies, current and past medication,
 * chronic diseases, injuries and surgeries in text views. onCreateView reads the user id from the
 * "HealersHand" preferences, finds the views through intialise(), and sends the request straight
 * away with no connectivity check. The asynchronous callback parses a reply whose data is an array
 * of medical records. Errors show only as a toast, and no progress indicator is involved.
 */
package com.belraTec.androidapp.HealersHand.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.belraTec.androidapp.HealersHand.R;
import com.belraTec.androidapp.HealersHand.retro.ApiClientJson;
import com.belraTec.androidapp.HealersHand.retro.ApiInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Fragment2 extends Fragment {
    View view;
    SharedPreferences preferences;
    String userid;
    TextView tv_allergi, tv_current_medicine, tv_past_medicine, tv_chronic_diseases, tv_surgeries, tv_injuries;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_fragment2, container, false);
        preferences = getActivity().getApplicationContext().getSharedPreferences("HealersHand", Context.MODE_PRIVATE);
        // userid is null when nothing is stored under "userid", and it is sent to the request as
        // is.
        userid = preferences.getString("userid",null);

        // Must come before hitApi, because the callback writes into the views this looks up.
        intialise();
        hitApi();
        return view;
    }

    private void hitApi() {
        ApiInterface apiInterface= ApiClientJson.getClient().create(ApiInterface.class);
        Call<String> call=apiInterface.profileMedicalInfo(userid);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A reply arriving after the fragment is detached is dropped, so no null context
                // reaches the Toast.
                if (getActivity() == null) return;
                // A null body from an unsuccessful HTTP status ends in the catch that also covers
                // NullPointerException.
                String responseString=response.body();
                try {
                    JSONObject jsonObject=new JSONObject(responseString);
                    boolean status=jsonObject.getBoolean("success");
                    // The message is not used, but a missing "message" key still throws into the
                    // catch.
                    jsonObject.getString("message");

                    // When success is false, nothing is shown and no toast appears.
                    if (status){

                        // Here data is itself a JSON array, whereas Fragment1 reads an object that
                        // holds its arrays.
                        JSONArray data=jsonObject.getJSONArray("data");
                        // Each record overwrites the same six views, so the last record wins, and
                        // an empty array changes nothing.
                        for (int i=0;i<data.length();i++){

                            JSONObject medicalInfo=data.getJSONObject(i);

                            // These dropped lookups still require their keys; one missing key
                            // stops parsing in the catch.
                            medicalInfo.getString("user_mi_id");
                            medicalInfo.getString("user_mi_user_id");
                            medicalInfo.getString("user_mi_smoking_habit");
                            medicalInfo.getString("user_mi_alcohol_consumption");
                            medicalInfo.getString("user_mi_activty_lvl");
                            medicalInfo.getString("user_mi_food_preferences");
                            medicalInfo.getString("user_mi_occupation");
                            String userMiAllergies=medicalInfo.getString("user_mi_allergies");
                            tv_allergi.setText(userMiAllergies);
                            String userMiCurrentMedication=medicalInfo.getString("user_mi_current_medication");
                            tv_current_medicine.setText(userMiCurrentMedication);
                            String userMiPastMedication=medicalInfo.getString("user_mi_past_medication");
                            tv_past_medicine.setText(userMiPastMedication);
                            String uSerMiChronicDiseases=medicalInfo.getString("user_mi_chronic_disease");
                            tv_chronic_diseases.setText(uSerMiChronicDiseases);
                            String userMiInjuries=medicalInfo.getString("user_mi_injuries");
                            tv_injuries.setText(userMiInjuries);
                            String userMisurgeries=medicalInfo.getString("user_mi_surgeries");
                            tv_surgeries.setText(userMisurgeries);
                        }

                    }

                } catch (JSONException | NullPointerException e) {
                    // Covers malformed JSON, missing keys and a null body with one generic
                    // message.
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (getActivity() == null) return;

                Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void intialise() {
        tv_allergi = view.findViewById(R.id.tv_allergi);
        tv_current_medicine = view.findViewById(R.id.tv_current_medicine);
        tv_past_medicine = view.findViewById(R.id.tv_past_medicine);
        tv_chronic_diseases = view.findViewById(R.id.tv_chronic_diseases);
        tv_surgeries = view.findViewById(R.id.tv_surgeries);
        tv_injuries = view.findViewById(R.id.tv_injuries);
    }
}
