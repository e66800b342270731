/*
 * Loads one user's personal and medical profile from the server, shows it, and lets the user
 * change each value through small dialogs before saving everything in one request. The String
 * fields are the shared state: hitApi fills them from the reply, each dialog's submit overwrites
 * one or a few of them, and hitUpdateUser sends them all. Save must run getData first, because the
 * three free-text boxes reach their fields only there. Email, phone number and photo skip the Save
 * path and go out in their own requests as soon as they are submitted.
 */
package com.belraTec.androidapp.HealersHand.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.icu.util.Calendar;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.belraTec.androidapp.HealersHand.R;
import com.belraTec.androidapp.HealersHand.retro.ApiClientJson;
import com.belraTec.androidapp.HealersHand.retro.ApiInterface;
import com.belraTec.androidapp.HealersHand.util.Util;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One instance edits one user's profile; the userid read in onCreate keys each request it makes,
 * and Retrofit delivers the callbacks on the main thread, so they touch views directly.
 */
public class EditProfileActivity extends AppCompatActivity {
    /**
     * Request code for the gallery pick; onActivityResult acts only when the returned code equals
     * this value.
     */
    private static int RESULT_LOAD_IMAGE = 1;
    ImageView iv_backbtn_editprofile, iv_pt_profile;
    TextView tv_change_phone, tv_save, tv_add_lang, tv_loc,
            tv_phone_, tv_email, tv_dob, tv_blood_group,
            tv_add_geneder, tv_activity_level, tv_food, tv_height, tv_weight, tv_submit,
            tv_user_name_edit_prof, tv_user_name_at_toolbar, tv_show_email, tv_close;
    /**
     * year, month and date are reset to today's date each time the date picker opens and seed it;
     * month is zero-based, like the Calendar field it is read from.
     */
    private int year;
    private int month;
    private int date;
    EditText et_occup, et_current_medicine, et_past_medicine;
    EditText et_email_add;
    Spinner spin_smoking, spin_alcohol;
    Switch switch_injury, switch_alergy, switch_chronic_dieses, switch_surgery;
    /**
     * Checked rows from the most recent language dialog submit; selectLanguages replaces it on
     * each submit.
     */
    SparseBooleanArray sparseBooleanArray;

    /**
     * Opened in onCreate from the private "HealersHand" preferences file; only the "userid" key is
     * read from it here.
     */
    SharedPreferences preferences;
    /**
     * Progress spinner shown while a request or the photo upload runs; the Retrofit callbacks hide
     * it on success, server error and transport failure alike.
     */
    ProgressBar process;
    /**
     * File path of the picked image, set by onActivityResult from the MediaStore DATA column and
     * read by UploadData on its background thread.
     */
    String imgpath = "";
    LinearLayout ll_edit_name;
    /**
     * Kept as fields because emailHitApi and numberHitApi dismiss them from their callbacks, and
     * only after a successful reply, so a refused change leaves the dialog open for another try.
     */
    AlertDialog emailAlertDialog, phoneAlertDialog;

    /**
     * foot_value and inches_value hold the last rows tapped in the height dialog; as fields they
     * survive between openings, so a reopened dialog can submit an earlier pick without a new tap.
     */
    String name, email, phone_no, gender, dob, blood_group, height, weight, foot_value, inches_value;
    /**
     * weight_value is null until a weight row is tapped. The four switch values start at "NO",
     * which matches an unchecked switch, and keep it unless the server reply or a toggle changes
     * them.
     */
    String weight_value, activtyLvl, foodPreferences, occupation, smokingHabit, alcoholConsumption, injuries = "NO";
    String allergies = "NO", currentMedication, pastMedication, chronicDisease = "NO", surgeries = "NO";
    /**
     * Bound anew each time the phone dialog opens; its listener copies the shown code text, such
     * as "IN +91", into country.
     */
    Spinner spin_country;
    /**
     * img_url is the upload endpoint that UploadData posts to; user_img holds the current image
     * URL from hitApi and is sent along as "oldImage".
     */
    String country, user_img, img_url = ApiClientJson.getBaseUrl() + "Change_image";
    /**
     * timezone and extraPhone have no field on this screen. hitApi keeps the server's values, so
     * updateUser sends them back unchanged.
     */
    String userid, timezone = "", extraPhone = "", str_languages = "", houseNo, colonyLocality, city, state, country_loc, pincode;
    /**
     * Rebound to new views on every openLocationDialog call, so they are valid only while that
     * dialog exists.
     */
    EditText et_house_no, et_colony, et_city, et_state, et_country, et_pincode;


    /**
     * Needed because selectDateOfBirth uses android.icu Calendar, which exists only from API level N.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        // Colors the status bar before the views are bound; it only changes the window, not the
        // layout.
        notificationbarcolor();
        preferences = getApplicationContext().getSharedPreferences("HealersHand", Context.MODE_PRIVATE);
        // getString returns the given default when the key is absent, so userid can be null here
        // and is then passed as null to every request.
        userid = preferences.getString("userid", null);
        // Must follow setContentView, because findViewById searches the layout set there, and must
        // precede the listeners below, which use the bound views.
        initialise();

        // The order matters: "YES" is position 0 and "NO" position 1, which hitApi relies on when
        // it calls setSelection(1) for a "NO" reply.
        final List<String> list = new ArrayList<>();
        list.add("YES");
        list.add("NO");
        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, list);
        stringArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin_smoking.setAdapter(stringArrayAdapter);
        spin_smoking.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the text of the selected row, so smokingHabit is "YES" or "NO", and that
                // exact text goes to updateUser.
                smokingHabit = spin_smoking.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Same two-row list for alcohol, with "NO" at position 1 for the same reason.
        final List<String> list1 = new ArrayList<>();
        list1.add("YES");
        list1.add("NO");
        ArrayAdapter<String> stringArrayAdapter1 = new ArrayAdapter<>(this, R.layout.spinner_item, list1);
        stringArrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin_alcohol.setAdapter(stringArrayAdapter1);
        spin_alcohol.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // alcoholConsumption follows the shown row, so a later setSelection from hitApi
                // also updates it through this listener.
                alcoholConsumption = spin_alcohol.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Each of these listeners only opens a dialog; that dialog's submit changes the matching
        // field and label, and nothing is sent to the server until Save.
        tv_add_lang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectLanguages();
            }
        });
        tv_activity_level.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivityLevel();
            }
        });
        tv_food.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFoodPreferences();
            }
        });
        tv_height.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHeight();
            }
        });
        tv_weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getWeight();
            }
        });
        iv_backbtn_editprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Opens the system picker over external images; the chosen item comes back to
        // onActivityResult under RESULT_LOAD_IMAGE, which then previews and uploads it.
        iv_pt_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, RESULT_LOAD_IMAGE);
            }
        });

        // The name can change only through the dialog, since the name labels themselves are not
        // editable text boxes.
        ll_edit_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeUserName();
            }
        });
        // The phone and email dialogs send their own requests at once instead of waiting for Save,
        // and updateUser does not carry either value.
        tv_change_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePhonenumber();
            }
        });
        tv_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeEmail();
            }
        });
        tv_dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDateOfBirth();
            }
        });

        tv_blood_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBloodGroup();
            }
        });

        tv_add_geneder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectGender();
            }
        });
        // getData must run first: it copies occupation and both medication boxes into their
        // fields, which hitUpdateUser then reads. Without it those three values would stay as
        // hitApi loaded them.
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
                hitUpdateUser();
            }
        });

        // The address has six parts but the screen label shows only the city; the dialog edits all
        // six.
        tv_loc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLocationDialog();
            }
        });

        // Each switch stores its own on or off label text rather than a boolean, and that text is
        // what updateUser sends. These listeners are attached before hitApi runs, so when hitApi
        // calls setChecked(true) the listener fires as well and writes the on text again.
        switch_injury.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isToggled) {
                if (isToggled) {
                    injuries = switch_injury.getTextOn().toString(); //on text appears
                } else {
                    injuries = switch_injury.getTextOff().toString();// off text appears
                }
            }

        });
        switch_alergy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isToggled) {
                if (isToggled) {
                    allergies = switch_alergy.getTextOn().toString(); //on text appears
                } else {
                    allergies = switch_alergy.getTextOff().toString();// off text appears
                }
            }

        });
        switch_chronic_dieses.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isToggled) {
                if (isToggled) {
                    chronicDisease = switch_chronic_dieses.getTextOn().toString(); //on text appears
                } else {
                    chronicDisease = switch_chronic_dieses.getTextOff().toString();// off text appears
                }
            }

        });

        switch_surgery.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isToggled) {
                if (isToggled) {
                    surgeries = switch_surgery.getTextOn().toString(); //on text appears
                } else {
                    surgeries = switch_surgery.getTextOff().toString();// off text appears
                }
            }

        });

        // The profile loads once per creation; offline, a toast appears and the fields keep their
        // initial values, so a Save then sends mostly nulls plus the "NO" defaults.
        if (Util.isNetworkAvailable(this)) {
            hitApi();
        } else {
            Toast.makeText(this, "Please check your Internet", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Fetches the profile with profilePersonal(userid) and writes each value both into its field
     * and onto its label, so a later Save sends back what was loaded unless the user edited it.
     */
    private void hitApi() {
        process.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClientJson.getClient().create(ApiInterface.class);
        Call<String> call = apiInterface.profilePersonal(userid);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // body() is null for a non-success HTTP reply; the resulting exception from the
                // JSON parse is handled by the catch below together with malformed JSON.
                String res = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    boolean success = jsonObject.getBoolean("success");
                    String msg = jsonObject.getString("message");

                    // The spinner is hidden in each branch separately; a parse error after this
                    // point is still covered, because the catch hides it again.
                    if (success) {
                        process.setVisibility(View.GONE);
                        JSONObject data = jsonObject.getJSONObject("data");

                        // personal_details is an array and every element overwrites the same
                        // fields and labels, so with several elements the last one wins; an empty
                        // array leaves everything as it was.
                        JSONArray jsonArray = data.getJSONArray("personal_details");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            // Values read and discarded still have to be present: getString throws
                            // JSONException for a missing key, which stops parsing and shows the
                            // error toast, leaving later fields unset.
                            jsonObject1.getString("user_serial_no");
                            jsonObject1.getString("user_id");
                            user_img = jsonObject1.getString("user_img");
                            // Caching is off both in memory and on the network, so each load
                            // fetches the image anew rather than showing an earlier copy; an empty
                            // URL leaves the current image in place.
                            if (!TextUtils.isEmpty(user_img)) {
                                Picasso.with(EditProfileActivity.this).load(user_img)
                                        .memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(iv_pt_profile);
                            }
                            name = jsonObject1.getString("user_username");
                            tv_user_name_edit_prof.setText(name);
                            tv_user_name_at_toolbar.setText(name);
                            email = jsonObject1.getString("user_email");
                            tv_show_email.setText(email);
                            jsonObject1.getString("user_password");
                            phone_no = jsonObject1.getString("user_phone");
                            tv_phone_.setText(phone_no);
                            gender = jsonObject1.getString("user_gender");
                            tv_add_geneder.setText(gender);
                            dob = jsonObject1.getString("user_dob");
                            tv_dob.setText(dob);
                            blood_group = jsonObject1.getString("user_blood_group");
                            tv_blood_group.setText(blood_group);
                            // A JSON null comes back from getString as the text "null", and these
                            // values are stored and later sent exactly as received.
                            timezone = jsonObject1.getString("user_timezone");
                            extraPhone = jsonObject1.getString("user_extra_phone");
                            str_languages = jsonObject1.getString("user_language");
                            tv_add_lang.setText(str_languages);
                            houseNo = jsonObject1.getString("user_addrs_houseNo");
                            colonyLocality = jsonObject1.getString("user_addrs_colonyLocality");
                            city = jsonObject1.getString("user_addrs_city");
                            // Only the city is shown; the other address parts stay in their fields
                            // for the location dialog and the update request.
                            tv_loc.setText(city);
                            state = jsonObject1.getString("user_addrs_state");
                            country_loc = jsonObject1.getString("user_addrs_country");
                            pincode = jsonObject1.getString("user_addrs_pincode");
                            jsonObject1.getString("user_date_created");
                            jsonObject1.getString("user_status");
                            height = jsonObject1.getString("user_height");
                            tv_height.setText(height);
                            weight = jsonObject1.getString("user_weight");
                            tv_weight.setText(weight);
                        }
                        // medical_info is handled like personal_details, with the last element
                        // winning when there are several.
                        JSONArray jsonArray1 = data.getJSONArray("medical_info");
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                            jsonObject1.getString("user_mi_id");
                            jsonObject1.getString("user_mi_user_id");
                            smokingHabit = jsonObject1.getString("user_mi_smoking_habit");
                            // The spinners start at position 0, "YES"; only an exact "NO" moves
                            // one to position 1, so any other text, including "null", leaves "YES"
                            // showing.
                            if (smokingHabit.equals("NO")) {
                                spin_smoking.setSelection(1);
                            }
                            alcoholConsumption = jsonObject1.getString("user_mi_alcohol_consumption");
                            if (alcoholConsumption.equals("NO")) {
                                spin_alcohol.setSelection(1);
                            }
                            activtyLvl = jsonObject1.getString("user_mi_activty_lvl");
                            tv_activity_level.setText(activtyLvl);
                            foodPreferences = jsonObject1.getString("user_mi_food_preferences");
                            tv_food.setText(foodPreferences);
                            occupation = jsonObject1.getString("user_mi_occupation");
                            et_occup.setText(occupation);
                            allergies = jsonObject1.getString("user_mi_allergies");
                            // For each yes/no switch an exact "YES" checks it and replaces the
                            // field with the switch's on text; the text "null" becomes "NO". Any
                            // other text, such as "NO", is kept as received and the switch stays
                            // off.
                            if (allergies.equals("YES")) {
                                allergies = switch_alergy.getTextOn().toString();
                                switch_alergy.setChecked(true);
                            }
                            if (allergies.equals("null")) {
                                allergies = "NO";
                            }
                            currentMedication = jsonObject1.getString("user_mi_current_medication");
                            // When the value is the text "null" the box stays empty, though the
                            // field keeps "null" until getData reads the empty box on Save and
                            // sends "".
                            if (!currentMedication.equals("null")) {
                                et_current_medicine.setText(currentMedication);
                            }
                            pastMedication = jsonObject1.getString("user_mi_past_medication");
                            if (!pastMedication.equals("null")) {
                                et_past_medicine.setText(pastMedication);
                            }
                            chronicDisease = jsonObject1.getString("user_mi_chronic_disease");
                            if (chronicDisease.equals("YES")) {
                                chronicDisease = switch_chronic_dieses.getTextOn().toString();
                                switch_chronic_dieses.setChecked(true);
                            }
                            if (chronicDisease.equals("null")) {
                                chronicDisease = "NO";
                            }
                            injuries = jsonObject1.getString("user_mi_injuries");
                            if (injuries.equals("YES")) {
                                injuries = switch_injury.getTextOn().toString();
                                switch_injury.setChecked(true);
                            }
                            if (injuries.equals("null")) {
                                injuries = "NO";
                            }
                            surgeries = jsonObject1.getString("user_mi_surgeries");
                            if (surgeries.equals("YES")) {
                                surgeries = switch_surgery.getTextOn().toString();
                                switch_surgery.setChecked(true);
                            }
                            if (surgeries.equals("null")) {
                                surgeries = "NO";
                            }
                        }
                    } else {
                        // With success false the server's own message is shown and no field
                        // changes; values parsed before the failure are not involved, since none
                        // are read on this path.
                        Toast.makeText(EditProfileActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                        process.setVisibility(View.GONE);
                    }

                } catch (JSONException | NullPointerException e) {
                    // Covers both a body that is not valid JSON and a null body, and in either
                    // case some fields may already hold values from the part parsed before the
                    // error.
                    e.printStackTrace();
                    process.setVisibility(View.GONE);
                    Toast.makeText(EditProfileActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            // Reached for transport errors such as no connection or a timeout, where no reply body
            // exists at all.
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                process.setVisibility(View.GONE);
                Toast.makeText(EditProfileActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Sends every profile field in one updateUser call. All parameters are Strings, so the order
     * here must match the declaration in ApiInterface exactly: a swapped pair would still compile
     * and silently store values under the wrong keys.
     */
    private void hitUpdateUser() {
        process.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClientJson.getClient().create(ApiInterface.class);
        // Fields never loaded or edited are passed as null; timezone and extraPhone go back
        // unchanged, and email and phone are not part of this call.
        Call<String> call = apiInterface.updateUser(userid, name, gender, dob, blood_group, timezone,
                houseNo, colonyLocality, city, state, country_loc, pincode, extraPhone,
                str_languages, height, weight, smokingHabit, alcoholConsumption, activtyLvl, foodPreferences,
                occupation, injuries, allergies, currentMedication, pastMedication, chronicDisease, surgeries);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String res = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    boolean isSuccessful = jsonObject.getBoolean("success");
                    String msg = jsonObject.getString("message");
                    if (isSuccessful) {
                        process.setVisibility(View.GONE);
                        // The reply's "data" key must be present even though its value is
                        // discarded; without it getString throws and the generic error toast
                        // replaces the success message.
                        jsonObject.getString("data");

                        Toast.makeText(EditProfileActivity.this, "" + msg, Toast.LENGTH_SHORT).show();

                    } else {
                        process.setVisibility(View.GONE);
                        // The server's "Empty Fields" reply is the only message mapped to custom
                        // text, shown as a prompt to fill in the name; any other refusal shows the
                        // server text as is.
                        if (msg.equals("Empty Fields")) {
                            Toast.makeText(EditProfileActivity.this, "Please fill name", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(EditProfileActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                        }

                    }
                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                    process.setVisibility(View.GONE);
                    Toast.makeText(EditProfileActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                process.setVisibility(View.GONE);
                Toast.makeText(EditProfileActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Edits the six address parts in a plain Dialog prefilled from the fields; submit copies all
     * six back and shows the city on the screen label, while close discards the edits. Nothing is
     * sent until Save.
     */
    private void openLocationDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_location);
        // Not cancelable, so the back key and a tap outside do not close it; only the two buttons
        // do.
        dialog.setCancelable(false);

        et_house_no = dialog.findViewById(R.id.et_house_no);
        et_house_no.setText(houseNo);
        et_colony = dialog.findViewById(R.id.et_colony);
        et_colony.setText(colonyLocality);
        et_city = dialog.findViewById(R.id.et_city);
        et_city.setText(city);
        et_state = dialog.findViewById(R.id.et_state);
        et_state.setText(state);
        et_country = dialog.findViewById(R.id.et_country);
        et_country.setText(country_loc);
        et_pincode = dialog.findViewById(R.id.et_pincode);
        et_pincode.setText(pincode);
        // These locals shadow the fields of the same name, so the email dialog's tv_close and
        // tv_submit fields are left untouched here.
        TextView tv_close, tv_submit;
        tv_close = dialog.findViewById(R.id.tv_close);
        tv_submit = dialog.findViewById(R.id.tv_submit);

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty boxes give "" and replace the old values, so clearing a box and submitting
                // sends an empty part on the next Save.
                houseNo = et_house_no.getText().toString();
                colonyLocality = et_colony.getText().toString();
                city = et_city.getText().toString();
                state = et_state.getText().toString();
                country_loc = et_country.getText().toString();
                pincode = et_pincode.getText().toString();
                tv_loc.setText(city);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Copies the three free-text boxes into their fields; every other value is already in its
     * field after its dialog's submit, so only these need copying before hitUpdateUser.
     */
    private void getData() {
        occupation = et_occup.getText().toString();
        currentMedication = et_current_medicine.getText().toString();
        pastMedication = et_past_medicine.getText().toString();
    }


    /**
     * Lets the user pick a whole number of kilograms from a list and shows it on the weight label;
     * the dialog closes only through its two buttons.
     */
    private void getWeight() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        View view = getLayoutInflater().inflate(R.layout.dialog_for_weight, null);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        final ListView list_weight = view.findViewById(R.id.list_weight);
        // Adds 1 through 100 in order, so list position p holds the value p + 1.
        List<Integer> listItem = new ArrayList<Integer>(100);

        for (int i = 1; i <= 100; i++) {
            listItem.add(i);
            System.out.println(listItem.get(i - 1));
        }
        // Subclassed only to enlarge each row's text to 20 dip; the default adapter already shows
        // the Integer's text.
        list_weight.setAdapter(new ArrayAdapter<Integer>(this, android.R.layout.simple_list_item_1, listItem) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View view = super.getView(position, convertView, parent);

                TextView textView = view.findViewById(android.R.id.text1);

                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

                return view;
            }
        });

        list_weight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap only records the choice; the label and the weight field change on submit.
                weight_value = list_weight.getItemAtPosition(position).toString();
            }
        });

        TextView closedialog = alertDialog.findViewById(R.id.tv_close_gen);
        TextView submitdialog = alertDialog.findViewById(R.id.tv_submit_gen);

        closedialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        submitdialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no row ever tapped weight_value is null and weight keeps its value; a tap
                // on 72 gives "72 Kg". Because weight_value is a field, a pick from an earlier
                // opening also counts here.
                weight = weight_value == null ? weight : weight_value + " Kg";
                tv_weight.setText(weight);
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Picks height as a pair of feet and inches from two separate lists and joins them into one
     * label text.
     */
    private void getHeight() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        View view = getLayoutInflater().inflate(R.layout.dialog_for_select_height, null);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        final ListView list_foot = view.findViewById(R.id.list_foot);
        final ListView list_inch = view.findViewById(R.id.list_inch);

        String[] values = {
                "1'",
                "2'",
                "3'",
                "4'",
                "5'",
                "6'",
                "7'",
                "8'",
                "9'",
                "10'"
        };

        String[] values_inch = {
                "1''",
                "2''",
                "3''",
                "4''",
                "5''",
                "6''",
                "7''",
                "8''",
                "9''",
                "10''"
        };

        // Each list is copied into an ArrayList and wrapped in an adapter whose rows use 20 dip
        // text.
        final ArrayList<String> list = new ArrayList<>(Arrays.asList(values));
        list_foot.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView textView = view.findViewById(android.R.id.text1);

                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

                return view;
            }
        });
        list_foot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Stores the row text, such as "5'", not the position.
                foot_value = list_foot.getItemAtPosition(position).toString();
            }
        });

        final ArrayList<String> list1 = new ArrayList<>(Arrays.asList(values_inch));
        list_inch.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                TextView textView = view.findViewById(android.R.id.text1);

                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                return view;
            }
        });
        list_inch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                inches_value = list_inch.getItemAtPosition(position).toString();
            }
        });

        TextView closedialog = alertDialog.findViewById(R.id.tv_close_gen);
        TextView submitdialog = alertDialog.findViewById(R.id.tv_submit_gen);

        closedialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        submitdialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both lists need a pick, either now or from an earlier opening; with either still
                // null the height stays as it was. Picking "5'" and "7''" gives "5' 7''".
                height = foot_value == null || inches_value == null ? height : foot_value + " " + inches_value;
                tv_height.setText(height);
                alertDialog.dismiss();
            }
        });


    }

    /**
     * Sets the food preference from a two-button radio group; only the two known buttons change
     * anything.
     */
    private void getFoodPreferences() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        View view = getLayoutInflater().inflate(R.layout.dialog_for_pref_food, null);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        final RadioGroup rg_food_dialog = alertDialog.findViewById(R.id.rg_food_dialog);
        TextView closedialog = alertDialog.findViewById(R.id.tv_close_gen);
        TextView submitdialog = alertDialog.findViewById(R.id.tv_submit_gen);

        closedialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        submitdialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int checkedStatus = rg_food_dialog.getCheckedRadioButtonId();
                // getCheckedRadioButtonId returns -1 when nothing is checked, matching neither
                // branch, so submit then just closes and keeps the old preference.
                if (checkedStatus == R.id.rb_veg_dialog) {
                    foodPreferences = "Vegetarian";
                    tv_food.setText(foodPreferences);
                } else if (checkedStatus == R.id.rb_non_veg_dialog) {
                    foodPreferences = "Non-vegetarian";
                    tv_food.setText(foodPreferences);
                }
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Sets the activity level from a seek bar; the bar's range comes from the layout, and the
     * stored value is the raw progress with a percent sign.
     */
    private void getActivityLevel() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        View view = getLayoutInflater().inflate(R.layout.dialog_for_activity_level, null);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        final SeekBar seekBar = view.findViewById(R.id.seekBar);
        final TextView level = view.findViewById(R.id.count);
        TextView closeDialog = view.findViewById(R.id.tv_close);
        TextView submitDialog = view.findViewById(R.id.tv_submit);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Holds the latest progress so onStopTrackingTouch can show it; each dialog gets its
            // own listener and counter.
            int seekBarProgress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                seekBarProgress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The label updates only when a drag ends, not during it; progress 40 on a bar
                // with maximum 100 shows "Level:40 / 100".
                level.setText("Level:" + seekBarProgress + " / " + seekBar.getMax());
            }
        });

        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        submitDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit reads the bar itself, so a value is taken even if the bar was never
                // moved; progress 40 gives "40%".
                activtyLvl = seekBar.getProgress() + "%";
                tv_activity_level.setText(activtyLvl);
                alertDialog.dismiss();

            }
        });

    }

    /**
     * Lets the user check any of five fixed languages and stores them as one comma-separated
     * string.
     */
    private void selectLanguages() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        View view = getLayoutInflater().inflate(R.layout.dialog_for_select_languages, null);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        final ListView listview = view.findViewById(R.id.listView);
        // Rows follow this array's order, so a list position indexes lang directly.
        final String[] lang = {"Hindi", "English", "Marathi", "Tamil", "Telugu"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, android.R.id.text1, lang);
        listview.setAdapter(adapter);

        TextView closeDialog = alertDialog.findViewById(R.id.tv_close);
        TextView submitDialog = alertDialog.findViewById(R.id.tv_submit);


        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        submitDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCheckedItemPositions can keep entries whose value is false for rows checked
                // and then unchecked, so only true values count below.
                sparseBooleanArray = listview.getCheckedItemPositions();

                // rebuild the comma-separated list from the current selection
                str_languages = "";
                for (int i = 0; i < sparseBooleanArray.size(); i++) {
                    if (sparseBooleanArray.valueAt(i)) {
                        str_languages = str_languages + lang[sparseBooleanArray.keyAt(i)] + ",";
                    }
                }
                // Strips trailing commas: checking English and Tamil builds "English,Tamil," which
                // becomes "English,Tamil". Rows start unchecked, so with nothing checked the
                // result is "" and the earlier languages are replaced by an empty value.
                str_languages = str_languages.replaceAll("(,)*$", "");
                tv_add_lang.setText(str_languages);
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Sets the display name from a text box and shows it on both name labels; the value reaches
     * the server only on Save.
     */
    private void changeUserName() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        View view = getLayoutInflater().inflate(R.layout.dialog_for_user_name, null);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        final EditText et_user_name = view.findViewById(R.id.et_user_name);
        TextView closeDialog = view.findViewById(R.id.tv_close);
        TextView submitDialog = view.findViewById(R.id.tv_submit);

        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        submitDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No check here, so an empty name is stored and shown, and goes to the server
                // unchanged on Save.
                name = et_user_name.getText().toString();
                tv_user_name_edit_prof.setText(name);
                tv_user_name_at_toolbar.setText(name);
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Handles the gallery pick: records a file path for the upload, previews the image, and starts
     * the upload at once.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful pick that returned an Intent proceeds; a cancelled pick comes back
        // with a different result code and changes nothing.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
                && data != null) {
            Uri selectedImage = data.getData();
            // The DATA column yields a file path, which UploadData needs; the preview is decoded
            // separately through the content URI instead.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            // A single picked item gives one row, so the first row holds its path.
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            imgpath = cursor.getString(columnIndex);
            cursor.close();

            Bitmap bitmap = null;
            try {
                // An IOException from opening the file is printed and leaves bitmap null.
                bitmap = getBitmapFromUri(selectedImage);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A null bitmap, from a failed open or decode, clears the preview rather than keeping
            // the old image.
            iv_pt_profile.setImageBitmap(bitmap);

            // The upload runs independently of Save and of the other requests; its result only
            // shows a toast.
            new UploadData().execute();
        }
    }

    /**
     * Opens the content URI read-only, decodes the whole image, then closes the descriptor. A
     * failure to open throws IOException to the caller; data that cannot be decoded makes
     * decodeFileDescriptor return null.
     */
    private Bitmap getBitmapFromUri(Uri uri) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor =
                getContentResolver().openFileDescriptor(uri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
        parcelFileDescriptor.close();
        return image;
    }

    /**
     * Opens a date picker that starts at today's date and writes the chosen date as year/month/day
     * text.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void selectDateOfBirth() {
        final Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        date = calendar.get(Calendar.DATE);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The listener's year parameter shadows the field. monthOfYear is zero-based,
                // hence the + 1: picking 9 May 1990 gives "1990/5/9", with no zero padding.
                dob = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
                tv_dob.setText(dob);
            }
        }, year, month, date);
        datePickerDialog.show();
    }

    /**
     * Sets gender from a radio group with two buttons; with neither checked, submit just closes
     * and keeps the old value.
     */
    private void selectGender() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        View view = getLayoutInflater().inflate(R.layout.dialog_for_gender, null);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        final RadioGroup rg_gender_dialog = alertDialog.findViewById(R.id.rg_gender_dialog);
        TextView closedialog = alertDialog.findViewById(R.id.tv_close_gen);
        TextView submitdialog = alertDialog.findViewById(R.id.tv_submit_gen);

        closedialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        submitdialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int checkedStatus = rg_gender_dialog.getCheckedRadioButtonId();
                if (checkedStatus == R.id.rb_male_dialog) {
                    gender = "Male";
                    tv_add_geneder.setText(gender);
                } else if (checkedStatus == R.id.rb_female_dialog) {
                    gender = "Female";
                    tv_add_geneder.setText(gender);
                }
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Maps each of eight radio buttons to a blood group label; this layout uses tv_close_bg and
     * tv_submit_bg rather than the _gen ids the other choice dialogs use.
     */
    private void selectBloodGroup() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        View view = getLayoutInflater().inflate(R.layout.dialog_for_blood_group, null);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        final RadioGroup rg_bg_dialog = alertDialog.findViewById(R.id.rg_bg_dialog);
        TextView closedialog = alertDialog.findViewById(R.id.tv_close_bg);
        TextView submitdialog = alertDialog.findViewById(R.id.tv_submit_bg);

        closedialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        submitdialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no button checked this is -1, no branch matches, and the old blood group
                // stays.
                int checkedStatus = rg_bg_dialog.getCheckedRadioButtonId();
                if (checkedStatus == R.id.rb_a_positive) {
                    blood_group = "A+";
                    tv_blood_group.setText(blood_group);
                } else if (checkedStatus == R.id.rb_a_negative) {
                    blood_group = "A-";
                    tv_blood_group.setText(blood_group);
                } else if (checkedStatus == R.id.rb_b_positive) {
                    blood_group = "B+";
                    tv_blood_group.setText(blood_group);
                } else if (checkedStatus == R.id.rb_b_negative) {
                    blood_group = "B-";
                    tv_blood_group.setText(blood_group);
                } else if (checkedStatus == R.id.rb_ab_positive) {
                    blood_group = "AB+";
                    tv_blood_group.setText(blood_group);
                } else if (checkedStatus == R.id.rb_ab_negative) {
                    blood_group = "AB-";
                    tv_blood_group.setText(blood_group);
                } else if (checkedStatus == R.id.rb_o_positive) {
                    blood_group = "O+";
                    tv_blood_group.setText(blood_group);
                } else if (checkedStatus == R.id.rb_o_negative) {
                    blood_group = "O-";
                    tv_blood_group.setText(blood_group);
                }
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Asks for a new email and sends it at once; an empty box shows "Required" on the field, and
     * being offline shows a toast, both leaving the dialog open.
     */
    private void changeEmail() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        View view = getLayoutInflater().inflate(R.layout.dialog_for_change_email, null);
        builder.setView(view);
        emailAlertDialog = builder.create();
        emailAlertDialog.show();

        // These views go into fields that are replaced each time the dialog opens, so they always
        // refer to the newest email dialog.
        et_email_add = view.findViewById(R.id.et_email_add);
        tv_close = view.findViewById(R.id.tv_close);
        tv_submit = view.findViewById(R.id.tv_submit);

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailAlertDialog.dismiss();
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // email is overwritten before the request, so after a refusal it holds the typed
                // text while the label still shows the old address.
                email = et_email_add.getText().toString();
                if (!TextUtils.isEmpty(email)) {
                    if (Util.isNetworkAvailable(EditProfileActivity.this)) {
                        emailHitApi();
                    } else {
                        Toast.makeText(EditProfileActivity.this, "Please check your Internet", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    et_email_add.setError("Required");
                }

            }
        });

    }

    /**
     * Sends changeEmail(userid, email); on success it updates the shown address and closes the
     * dialog, otherwise it shows the server message and leaves the dialog open.
     */
    private void emailHitApi() {
        process.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClientJson.getClient().create(ApiInterface.class);
        Call<String> call = apiInterface.changeEmail(userid, email);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String res = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    boolean isSuccess = jsonObject.getBoolean("success");
                    String msg = jsonObject.getString("message");
                    if (isSuccess) {
                        process.setVisibility(View.GONE);
                        // The reply's "data" key must be present for the success path to finish;
                        // without it the catch shows the generic error and the dialog stays open.
                        jsonObject.getString("data");
                        tv_show_email.setText(email);
                        emailAlertDialog.dismiss();
                        Toast.makeText(EditProfileActivity.this, "" + msg, Toast.LENGTH_SHORT).show();

                    } else {
                        process.setVisibility(View.GONE);
                        Toast.makeText(EditProfileActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                    process.setVisibility(View.GONE);
                    Toast.makeText(EditProfileActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                process.setVisibility(View.GONE);
                Toast.makeText(EditProfileActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Asks for a new phone number with a country code chooser and sends it at once; empty input
     * and no network are handled as in the email dialog.
     */
    private void changePhonenumber() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        View view = getLayoutInflater().inflate(R.layout.dialog_layout_for_change_phone_number, null);
        builder.setView(view);
        phoneAlertDialog = builder.create();
        phoneAlertDialog.show();

        spin_country = view.findViewById(R.id.spin_country);
        final EditText et_phone_no_ = view.findViewById(R.id.et_phone_no_);
        TextView tv_close_phone_no = view.findViewById(R.id.tv_close);
        TextView tv_submit_phone_no = view.findViewById(R.id.tv_submit);

        // Each entry is a short code followed by its dialling prefix; the chosen text is stored in
        // country, while numberHitApi sends phone_no alone.
        List<String> list = new ArrayList<>();
        list.add("IN +91");
        list.add("SP +34");
        list.add("SU +249");
        list.add("PA +92");
        list.add("IR +353");

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin_country.setAdapter(adapter);
        spin_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                country = spin_country.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        tv_close_phone_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneAlertDialog.dismiss();
            }
        });
        tv_submit_phone_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // phone_no is overwritten before the request, so after a refusal it holds the
                // typed number while the label still shows the old one.
                phone_no = et_phone_no_.getText().toString();
                if (!TextUtils.isEmpty(phone_no)) {
                    if (Util.isNetworkAvailable(EditProfileActivity.this)) {
                        numberHitApi();
                    } else {
                        Toast.makeText(EditProfileActivity.this, "Please check your Internet", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    et_phone_no_.setError("Required");
                }


            }
        });

    }

    /**
     * Sends changePhoneNO(userid, phone_no); on success it updates the shown number and closes the
     * dialog, otherwise the dialog stays open with the server message.
     */
    private void numberHitApi() {
        process.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClientJson.getClient().create(ApiInterface.class);
        Call<String> call = apiInterface.changePhoneNO(userid, phone_no);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String res = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    boolean isSuccess = jsonObject.getBoolean("success");
                    String msg = jsonObject.getString("message");
                    if (isSuccess) {
                        process.setVisibility(View.GONE);
                        jsonObject.getString("data");
                        tv_phone_.setText(phone_no);
                        phoneAlertDialog.dismiss();
                        Toast.makeText(EditProfileActivity.this, "" + msg, Toast.LENGTH_SHORT).show();

                    } else {
                        process.setVisibility(View.GONE);
                        Toast.makeText(EditProfileActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                    process.setVisibility(View.GONE);
                    Toast.makeText(EditProfileActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                process.setVisibility(View.GONE);
                Toast.makeText(EditProfileActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Binds the main layout's views once per creation; views inside dialogs are looked up in their
     * own dialog methods instead, because they exist only while that dialog does.
     */
    private void initialise() {
        iv_backbtn_editprofile = findViewById(R.id.iv_backbtn_editprofile);
        tv_change_phone = findViewById(R.id.tv_change_phone);
        tv_phone_ = findViewById(R.id.tv_phone_);
        // tv_email is the tap target that opens the email dialog, while tv_show_email displays the
        // address.
        tv_email = findViewById(R.id.tv_email);
        tv_dob = findViewById(R.id.tv_dob);
        tv_blood_group = findViewById(R.id.tv_blood_group);
        tv_add_geneder = findViewById(R.id.tv_add_geneder);
        iv_pt_profile = findViewById(R.id.iv_pt_profile);
        tv_show_email = findViewById(R.id.tv_show_email);
        ll_edit_name = findViewById(R.id.ll_edit_name);
        tv_user_name_edit_prof = findViewById(R.id.tv_user_name_edit_prof);
        spin_smoking = findViewById(R.id.spin_smoking);
        spin_alcohol = findViewById(R.id.spin_alcohol);
        tv_add_lang = findViewById(R.id.tv_add_lang);
        switch_alergy = findViewById(R.id.switch_alergy);
        switch_chronic_dieses = findViewById(R.id.switch_chronic_dieses);
        switch_surgery = findViewById(R.id.switch_surgery);
        tv_activity_level = findViewById(R.id.tv_activity_level);
        tv_food = findViewById(R.id.tv_food);
        tv_height = findViewById(R.id.tv_height);
        tv_weight = findViewById(R.id.tv_weight);
        tv_user_name_at_toolbar = findViewById(R.id.tv_user_name_at_toolbar);
        tv_save = findViewById(R.id.tv_save);
        process = findViewById(R.id.process);
        tv_loc=findViewById(R.id.tv_loc);

        et_occup = findViewById(R.id.et_occup);
        switch_injury = findViewById(R.id.switch_injury);
        et_current_medicine = findViewById(R.id.et_current_medicine);
        et_past_medicine = findViewById(R.id.et_past_medicine);
    }

    /**
     * setStatusBarColor exists only from Lollipop, hence the version check; the window also needs
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS to paint the bar itself.
     */
    private void notificationbarcolor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(getResources().getColor(R.color.pink));

        }
    }

    /**
     * Uploads the picked image off the main thread: onPreExecute and onPostExecute run on the main
     * thread and touch views, while doInBackground does the network work and touches none.
     */
    public class UploadData extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            process.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            // Passes the file path, the form fields and the endpoint to HitWebService.UploadImages
            // and hands its reply text to onPostExecute.
            String res = HitWebService.UploadImages(imgpath, getMyHashMap(), img_url);
            return res;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            process.setVisibility(View.GONE);
            try {
                // A reply that is not valid JSON (an error page, or "" when the upload failed)
                // shows the generic error message.
                JSONObject jsonObject = new JSONObject(s);
                boolean success = jsonObject.getBoolean("success");
                String msg = jsonObject.getString("message");
                // Both outcomes show the server's message; only a reply that cannot be read as
                // JSON with these keys shows the generic text.
                if (success) {
                    Toast.makeText(EditProfileActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(EditProfileActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(EditProfileActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }

        }

        /**
         * Builds the form fields sent with the file; user_img is set only by hitApi, so if that
         * load never succeeded "oldImage" is null.
         */
        public HashMap<String, String> getMyHashMap() {
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("userid", userid);
            postDataParams.put("oldImage", user_img);
            return postDataParams;
        }
    }
}
