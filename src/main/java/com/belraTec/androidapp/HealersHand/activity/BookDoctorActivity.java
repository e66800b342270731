/*
 * Runs a doctor-booking form. On create it reads the stored user id, wires the views and, when
 * online, fetches categories and cities from the server to fill two spinners. A tap on Book copies
 * the form into fields, validates them and, if all pass, posts the appointment; a successful reply
 * closes the screen. The form fields are shared state: getFormData must run before checkValidation
 * and hitApi, which read the fields rather than the views. The progress overlay rl_process is
 * shown while either request runs.
 */
package com.belraTec.androidapp.HealersHand.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.belraTec.androidapp.HealersHand.R;
import com.belraTec.androidapp.HealersHand.retro.ApiClientJson;
import com.belraTec.androidapp.HealersHand.retro.ApiInterface;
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
 * Booking form. Category and city come from the server; the first entry of each spinner is a
 * "Select ..." prompt, so a real choice is required. The city is sent by name, the category by id.
 */
public class BookDoctorActivity extends AppCompatActivity {
    LinearLayout ll_back_book;
    Spinner sp_category, sp_city;
    EditText et_date, et_time, et_d_name, et_description;
    CheckBox cb_home_visit;
    Button btn_book;
    RelativeLayout rl_process;
    /**
     * Read once in onCreate from shared preferences under the key "userid", and sent with each
     * booking.
     */
    String userid;
    /**
     * Snapshot of the form taken by getFormData. home_visit is "1" or "0"; category_id and
     * city_name are null when no real spinner choice was made.
     */
    String date, time, d_name, description, home_visit, category_id, city_name;
    // Index 0 of each list is the prompt row, so list index == spinner position.
    ArrayList<String> categoryIds, categoryNames, cityNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_doctor);
        notificationbarcolor();
        userid = SharedpreferenceUtility.getInstance(this).getString("userid");
        // Must run before getData and the listeners, since it finds the views and creates the
        // lists those use; it also gives the spinners their prompt rows straight away.
        initialise();

        // Without a network the spinners keep only their prompt rows, so checkValidation refuses
        // every booking, as getData is not called again from this screen.
        if (Util.isNetworkAvailable(this)) {
            getData();
        } else {
            Toast.makeText(this, "Please check your Internet", Toast.LENGTH_SHORT).show();
        }

        ll_back_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the views into the fields first, because checkValidation and hitApi read
                // only the fields.
                getFormData();
                if (Util.isNetworkAvailable(BookDoctorActivity.this)) {
                    if (checkValidation()) {
                        hitApi();
                    }
                } else {
                    Toast.makeText(BookDoctorActivity.this, "Please check your Internet", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Loads the categories and cities into the two spinners.
     */
    private void getData() {
        rl_process.setVisibility(View.VISIBLE);
        // The call is enqueued, so its callbacks run later on the main thread; rl_process stays
        // visible until one of them hides it.
        ApiInterface apiService = ApiClientJson.getClient().create(ApiInterface.class);
        Call<String> call = apiService.getCategoryAndCity();
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                rl_process.setVisibility(View.GONE);
                // Retrofit gives a null body for a non-2xx reply; new JSONObject(null) then throws
                // NullPointerException, which the catch below turns into the generic toast.
                String body = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                    if (success) {
                        // Server rows are appended after the prompt row at index 0, so the first
                        // category lands at index 1 in both categoryIds and categoryNames,
                        // matching its spinner position.
                        JSONArray categories = jsonObject.getJSONArray("category");
                        for (int i = 0; i < categories.length(); i++) {
                            JSONObject category = categories.getJSONObject(i);
                            categoryIds.add(category.getString("category_id"));
                            categoryNames.add(category.getString("category_name"));
                        }
                        JSONArray cities = jsonObject.getJSONArray("city");
                        for (int i = 0; i < cities.length(); i++) {
                            cityNames.add(cities.getJSONObject(i).getString("city_name"));
                        }
                        // New adapters are built over the now-filled lists so the spinners show
                        // the server entries.
                        setSpinners();
                    } else {
                        Toast.makeText(BookDoctorActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                    Toast.makeText(BookDoctorActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                rl_process.setVisibility(View.GONE);
                Toast.makeText(BookDoctorActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a fresh adapter for each spinner over the shared lists. It is called once from
     * initialise with only the prompt rows, and again after the data arrives.
     */
    private void setSpinners() {
        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, categoryNames);
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_category.setAdapter(categoryAdapter);

        ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, cityNames);
        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_city.setAdapter(cityAdapter);
    }

    private void getFormData() {
        date = et_date.getText().toString().trim();
        time = et_time.getText().toString().trim();
        d_name = et_d_name.getText().toString().trim();
        description = et_description.getText().toString().trim();
        home_visit = cb_home_visit.isChecked() ? "1" : "0";
        // Position 0 (the prompt) or -1 (Spinner's INVALID_POSITION when nothing is selected)
        // gives null. For example, choosing the second server category gives position 2, so
        // category_id is categoryIds.get(2). The upper bound guards against a position past the
        // list.
        int categoryPosition = sp_category.getSelectedItemPosition();
        category_id = categoryPosition > 0 && categoryPosition < categoryIds.size() ? categoryIds.get(categoryPosition) : null;
        int cityPosition = sp_city.getSelectedItemPosition();
        city_name = cityPosition > 0 && cityPosition < cityNames.size() ? cityNames.get(cityPosition) : null;
    }

    /**
     * Every field is checked so each empty one gets its own error; a missing spinner choice is
     * shown as a toast.
     */
    private boolean checkValidation() {
        // Errors accumulate rather than returning early. Only one spinner toast appears per tap,
        // and the category one wins, so a missing city is reported only once a category is chosen.
        boolean valid = true;
        if (TextUtils.isEmpty(date)) {
            valid = false;
            et_date.setError("Required");
        }
        if (TextUtils.isEmpty(time)) {
            valid = false;
            et_time.setError("Required");
        }
        if (TextUtils.isEmpty(d_name)) {
            valid = false;
            et_d_name.setError("Required");
        }
        if (TextUtils.isEmpty(description)) {
            valid = false;
            et_description.setError("Required");
        }
        if (category_id == null) {
            valid = false;
            Toast.makeText(this, "Please select a category", Toast.LENGTH_SHORT).show();
        } else if (city_name == null) {
            valid = false;
            Toast.makeText(this, "Please select a city", Toast.LENGTH_SHORT).show();
        }
        return valid;
    }

    private void hitApi() {
        rl_process.setVisibility(View.VISIBLE);
        // The button stays disabled until a callback runs, so a second tap cannot send a second
        // booking while one is in flight.
        btn_book.setEnabled(false);
        ApiInterface apiService = ApiClientJson.getClient().create(ApiInterface.class);
        Call<String> call = apiService.addAppointment(userid, category_id, city_name, date, d_name, description, home_visit, time);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                rl_process.setVisibility(View.GONE);
                btn_book.setEnabled(true);
                String body = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                    // The server message is shown for success and failure alike; only success
                    // closes the screen.
                    Toast.makeText(BookDoctorActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                    if (success) {
                        finish();
                    }
                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                    Toast.makeText(BookDoctorActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                rl_process.setVisibility(View.GONE);
                btn_book.setEnabled(true);
                Toast.makeText(BookDoctorActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Finds every view and seeds each list with its prompt row. categoryIds gets "" at index 0 so
     * the id list stays aligned with the name list.
     */
    private void initialise() {
        ll_back_book = findViewById(R.id.ll_back_book);
        sp_category = findViewById(R.id.sp_category);
        sp_city = findViewById(R.id.sp_city);
        et_date = findViewById(R.id.et_date);
        et_time = findViewById(R.id.et_time);
        et_d_name = findViewById(R.id.et_d_name);
        et_description = findViewById(R.id.et_description);
        cb_home_visit = findViewById(R.id.cb_home_visit);
        btn_book = findViewById(R.id.btn_book);
        rl_process = findViewById(R.id.rl_process);

        categoryIds = new ArrayList<>();
        categoryNames = new ArrayList<>();
        cityNames = new ArrayList<>();
        categoryIds.add("");
        categoryNames.add("Select category");
        cityNames.add("Select city");
        setSpinners();
    }

    private void notificationbarcolor() {
        // setStatusBarColor exists only from Lollipop, and the bar-backgrounds flag is what lets
        // the window paint the bar in that colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.pink));
        }
    }
}
