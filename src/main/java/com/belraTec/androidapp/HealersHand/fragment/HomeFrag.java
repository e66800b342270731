/*
 * Shows the doctors the signed-in user has visited. onCreateView reads the stored userid, finds
 * the views and, when a network is up, sends visitedDoctorList. The reply's data array is parsed
 * into HomeModel rows in arrayList, and only then is a HomeAdapter built over that same list. The
 * adapter's callbacks take a row position and use it to index arrayList, then open the report
 * screen, the dialer or a mail app. A missing network, a failed call, an unparsable reply and an
 * empty list all end with the no-data text shown.
 */
package com.belraTec.androidapp.HealersHand.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belraTec.androidapp.HealersHand.R;
import com.belraTec.androidapp.HealersHand.activity.PatientDetailsActivity;
import com.belraTec.androidapp.HealersHand.adapter.HomeAdapter;
import com.belraTec.androidapp.HealersHand.model.HomeModel;
import com.belraTec.androidapp.HealersHand.retro.ApiClientJson;
import com.belraTec.androidapp.HealersHand.retro.ApiInterface;
import com.belraTec.androidapp.HealersHand.util.RecyclerItemClickListener;
import com.belraTec.androidapp.HealersHand.util.SharedpreferenceUtility;
import com.belraTec.androidapp.HealersHand.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Doctors the stored user has visited. A row opens the visit report; the icons call or email the
 * doctor.
 */
public class HomeFrag extends Fragment {

    View view;
    RecyclerView recy_home;
    ArrayList<HomeModel> arrayList;
    HomeAdapter homeAdapter;
    ProgressBar process;
    TextView tv_no_data;
    /**
     * Holds the "userid" preference, or an empty string when it was never written, and is sent as
     * is.
     */
    String userid;

    public HomeFrag() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        userid = SharedpreferenceUtility.getInstance(getActivity()).getString("userid");
        // Must run before either branch, because hitApi uses process and the offline branch uses
        // tv_no_data.
        initialise();

        if (Util.isNetworkAvailable(getActivity())) {
            hitApi();
        } else {
            tv_no_data.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), "Please check your Internet", Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    private void initialise() {
        recy_home = view.findViewById(R.id.recy_home);
        recy_home.setLayoutManager(new LinearLayoutManager(getActivity()));
        process = view.findViewById(R.id.process);
        tv_no_data = view.findViewById(R.id.tv_no_data);
        // A new list is made on each view creation, so a recreated view starts without the old
        // rows.
        arrayList = new ArrayList<>();
    }

    private void hitApi() {
        process.setVisibility(View.VISIBLE);
        // This client hands back the raw body as a String and posts callbacks on the main thread,
        // so the callbacks can change views directly.
        ApiInterface apiInterface = ApiClientJson.getClient().create(ApiInterface.class);
        Call<String> call = apiInterface.visitedDoctorList(userid);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The view may be gone when the answer arrives after a tab switch.
                if (!isAdded()) {
                    return;
                }
                // Hidden before parsing, so the spinner goes away whether the reply parses or not.
                process.setVisibility(View.GONE);
                // Retrofit gives a null body for a non-2xx reply; new JSONObject(null) then throws
                // the NullPointerException caught below.
                String body = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Each row must carry all fourteen keys. One missing key throws
                        // JSONException, which skips setAdapter and shows the error toast.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject row = jsonArray.getJSONObject(i);
                            arrayList.add(new HomeModel(row.getString("user_id"), row.getString("report_id"),
                                    row.getString("doctor_img"), row.getString("doctor_title"),
                                    row.getString("doctor_name"), row.getString("doctor_speciality"),
                                    row.getString("doctor_city"), row.getString("doctor_mobile"),
                                    row.getString("doctor_email"), row.getString("clinic_name"),
                                    row.getString("clinic_city"), row.getString("clinic_locality"),
                                    row.getString("clinic_start_time"), row.getString("clinic_end_time")));
                        }
                        // Built only after every row is in, over the same list the click callbacks
                        // index.
                        setAdapter();
                    }
                    // Also covers success:false and an empty data array, neither of which sets an
                    // adapter.
                    tv_no_data.setVisibility(arrayList.isEmpty() ? View.VISIBLE : View.GONE);
                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                    tv_no_data.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                process.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setAdapter() {
        homeAdapter = new HomeAdapter(getActivity(), arrayList, new RecyclerItemClickListener() {
            @Override
            public void myMethod(int position) {
                Intent intent = new Intent(getActivity(), PatientDetailsActivity.class);
                // PatientDetailsActivity receives the row's report id under the "reportid" extra.
                intent.putExtra("reportid", arrayList.get(position).getReport_id());
                startActivity(intent);
            }

            @Override
            public void calling(int position) {
                // ACTION_CALL places the call straight away instead of showing the dialer, which
                // the platform allows only with the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL);
                // A mobile of 9876543210 becomes the Uri tel:9876543210.
                intent.setData(Uri.parse("tel:" + arrayList.get(position).getDoctor_mobile()));
                startActivity(intent);
            }

            @Override
            public void email(int position) {
                // ACTION_SENDTO with a mailto: Uri is answered only by email apps.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:" + arrayList.get(position).getDoctor_email()));
                startActivity(intent);
            }

            @Override
            public void chat(int position) {
            }
        });
        recy_home.setAdapter(homeAdapter);
    }
}
