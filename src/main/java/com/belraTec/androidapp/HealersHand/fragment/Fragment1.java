/*
 * Loads the personal and medical profile of the user whose id is stored in shared preferences and
 * writes selected fields into text views. onCreateView reads that id, finds the views through
 * intialise(), and calls hitApi only when a network is available. The asynchronous callback parses
 * the JSON reply: the personal_details array fills location, birth date, blood group, gender,
 * height and weight, and the medical_info array fills smoking, alcohol, activity level, food and
 * occupation. A progress bar is visible while the request is pending and is hidden when a reply or
 * a failure arrives with the activity still attached.
 */
package com.belraTec.androidapp.HealersHand.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belraTec.androidapp.HealersHand.R;
import com.belraTec.androidapp.HealersHand.retro.ApiClientJson;
import com.belraTec.androidapp.HealersHand.retro.ApiInterface;
import com.belraTec.androidapp.HealersHand.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Fragment1 extends Fragment {
    SharedPreferences preferences;
    String userid;
    TextView tv_loc, tv_dob, tv_blood_group, tv_gender, tv_height, tv_weight,
            tv_smoking, tv_alchol,tv_activity_level,tv_food,tv_lower_weight,tv_occup;
    ProgressBar process;
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_fragment1, container, false);

        // userid is null if nothing was stored under "userid", and it is passed to the request
        // unchanged.
        preferences = getActivity().getApplicationContext().getSharedPreferences("HealersHand", Context.MODE_PRIVATE);
        userid = preferences.getString("userid", null);

        // Must run before hitApi, which shows process at once and later writes into the text
        // views.
        intialise();

        // With no network nothing is requested, so the views keep whatever text the layout gives
        // them.
        if (Util.isNetworkAvailable(getActivity()))
            hitApi();
        else
            Toast.makeText(getActivity(), "Please check your Internet", Toast.LENGTH_SHORT).show();

        return view;
    }

    /**
     * Binds every text view the callback writes, plus the progress bar, from the inflated layout.
     */
    private void intialise() {
        tv_loc = view.findViewById(R.id.tv_loc);
        tv_dob = view.findViewById(R.id.tv_dob);
        tv_blood_group = view.findViewById(R.id.tv_blood_group);
        tv_gender = view.findViewById(R.id.tv_gender);
        tv_height = view.findViewById(R.id.tv_height);
        tv_weight = view.findViewById(R.id.tv_weight);
        tv_smoking = view.findViewById(R.id.tv_smoking);
        tv_alchol = view.findViewById(R.id.tv_alchol);
        tv_activity_level = view.findViewById(R.id.tv_activity_level);
        tv_food = view.findViewById(R.id.tv_food);
        tv_occup = view.findViewById(R.id.tv_occup);
        tv_lower_weight = view.findViewById(R.id.tv_lower_weight);
        process = view.findViewById(R.id.process);
    }

    private void hitApi() {
        process.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClientJson.getClient().create(ApiInterface.class);
        Call<String> call = apiInterface.profilePersonal(userid);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Returning when the fragment is detached avoids a null context for the Toast
                // calls below.
                if (getActivity() == null) return;
                // A null body, which Retrofit gives for an unsuccessful HTTP status, ends in the
                // catch that also covers NullPointerException.
                String responseString = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    boolean status = jsonObject.getBoolean("success");
                    String msg = jsonObject.getString("message");

                    if (status) {
                        // The bar is hidden before parsing starts; if parsing later throws, the
                        // outer catch hides it again.
                        process.setVisibility(View.GONE);

                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray perSonalDetails = data.getJSONArray("personal_details");
                        // Each record writes into the same views, so with several records the last
                        // one's values remain, and an empty array leaves the views unchanged.
                        for (int i = 0; i < perSonalDetails.length(); i++) {

                            JSONObject personalDetail = perSonalDetails.getJSONObject(i);

                            // The results of these calls are dropped, but each one still throws
                            // JSONException when its key is absent. That ends parsing in the outer
                            // catch, possibly after earlier fields are already on screen.
                            personalDetail.getString("user_serial_no");
                            personalDetail.getString("user_id");
                            personalDetail.getString("user_img");
                            personalDetail.getString("user_username");
                            personalDetail.getString("user_email");
                            personalDetail.getString("user_password");
                            personalDetail.getString("user_phone");
                            String gender = personalDetail.getString("user_gender");
                            tv_gender.setText(gender);
                            String userDob = personalDetail.getString("user_dob");
                            tv_dob.setText(userDob);
                            String userBloodGroup = personalDetail.getString("user_blood_group");
                            tv_blood_group.setText(userBloodGroup);
                            personalDetail.getString("user_timezone");
                            personalDetail.getString("user_extra_phone");
                            personalDetail.getString("user_language");
                            personalDetail.getString("user_addrs_houseNo");
                            personalDetail.getString("user_addrs_colonyLocality");
                            String userAdrresCity = personalDetail.getString("user_addrs_city");
                            tv_loc.setText(userAdrresCity);
                            personalDetail.getString("user_addrs_state");
                            personalDetail.getString("user_addrs_country");
                            personalDetail.getString("user_addrs_pincode");
                            personalDetail.getString("user_date_created");
                            personalDetail.getString("user_status");
                            String userHeight = personalDetail.getString("user_height");
                            tv_height.setText(userHeight);
                            String userWeight = personalDetail.getString("user_weight");
                            tv_weight.setText(userWeight);
                            // The same weight string fills both tv_weight and tv_lower_weight.
                            tv_lower_weight.setText(userWeight);
                        }

                        // This inner try keeps the medical section apart. Any exception here, such
                        // as a missing medical_info array or key, is swallowed, so the personal
                        // fields stay on screen and no error toast appears.
                        try {
                            JSONArray medicalInfo = data.getJSONArray("medical_info");
                            for (int i = 0; i < medicalInfo.length(); i++) {

                                JSONObject medicalInfoList = medicalInfo.getJSONObject(i);

                                // As above, these dropped lookups still require their keys, and
                                // one missing key stops the loop at that record.
                                medicalInfoList.getString("user_mi_id");
                                medicalInfoList.getString("user_mi_user_id");
                                String userMiSmokingHabbit = medicalInfoList.getString("user_mi_smoking_habit");
                                tv_smoking.setText(userMiSmokingHabbit);
                                String userMiAlcholconsumption = medicalInfoList.getString("user_mi_alcohol_consumption");
                                tv_alchol.setText(userMiAlcholconsumption);
                                String userMiActivityLevel = medicalInfoList.getString("user_mi_activty_lvl");
                                tv_activity_level.setText(userMiActivityLevel);
                                String userMiFoodPreference = medicalInfoList.getString("user_mi_food_preferences");
                                tv_food.setText(userMiFoodPreference);
                                String userMiOccup = medicalInfoList.getString("user_mi_occupation");
                                tv_occup.setText(userMiOccup);
                                medicalInfoList.getString("user_mi_allergies");
                                medicalInfoList.getString("user_mi_current_medication");
                                medicalInfoList.getString("user_mi_past_medication");
                                medicalInfoList.getString("user_mi_chronic_disease");
                                medicalInfoList.getString("user_mi_injuries");
                                medicalInfoList.getString("user_mi_surgeries");
                            }

                        } catch (Exception e) {

                        }
                    } else {
                        // Reached when success is false, showing the server's message as given.
                        Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_SHORT).show();
                        process.setVisibility(View.GONE);
                    }

                } catch (JSONException | NullPointerException e) {
                    // Reached for malformed JSON, a missing top-level key or a null body; the bar
                    // is hidden and a generic toast is shown.
                    e.printStackTrace();
                    process.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network and conversion failures arrive here instead of onResponse, and they get
                // the same generic toast.
                if (getActivity() == null) return;
                process.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
