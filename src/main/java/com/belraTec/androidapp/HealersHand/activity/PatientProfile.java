/*
 * Shows the user's profile. A ViewPager holds two tabs, Fragment1 as "Personal" and Fragment2 as
 * "Medical Info", given to ProfileAdapter as parallel lists. If Util reports a network, the
 * personal details for the stored userid are fetched and the name, phone, email and image are
 * filled in. Tapping the edit row opens EditProfileActivity and finishes this screen, so returning
 * needs a new launch.
 */
package com.belraTec.androidapp.HealersHand.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belraTec.androidapp.HealersHand.R;
import com.belraTec.androidapp.HealersHand.adapter.ProfileAdapter;
import com.belraTec.androidapp.HealersHand.fragment.Fragment1;
import com.belraTec.androidapp.HealersHand.fragment.Fragment2;
import com.belraTec.androidapp.HealersHand.retro.ApiClientJson;
import com.belraTec.androidapp.HealersHand.retro.ApiInterface;
import com.belraTec.androidapp.HealersHand.util.Util;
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

public class PatientProfile extends AppCompatActivity {
    TabLayout tablayout;
    ViewPager viewpager;
    ArrayList<Fragment> fraglist;
    ArrayList<String> titlelist;
    ImageView iv_user_img;
    TextView tv_user_name;
    TextView tv_phone;
    TextView tv_email;
    LinearLayout ll_edit;
    SharedPreferences preferences;
    String userid;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_profile);
        notificationbarcolor();
        preferences = getApplicationContext().getSharedPreferences("HealersHand", MODE_PRIVATE);
        // userid is null when the preference was never stored, and is then sent to the API as
        // null.
        userid=preferences.getString("userid",null);

        initialise();
        // initialise must run first: fraglist and titlelist are built there, and the same index
        // pairs each title with its fragment.
        ProfileAdapter adapter = new ProfileAdapter(getSupportFragmentManager(), fraglist, titlelist);
        viewpager.setAdapter(adapter);
        // setupWithViewPager builds the tabs from the adapter's titles, so it must come after
        // setAdapter.
        tablayout.setupWithViewPager(viewpager);

        // When offline, the request is skipped and only a toast is shown. The header views keep
        // their layout defaults.
        if(Util.isNetworkAvailable(this))
        {
            hitApi();
        }
        else
        {
            Toast.makeText(this, "Please check your Internet", Toast.LENGTH_SHORT).show();
        }

        ll_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PatientProfile.this,EditProfileActivity.class));
                finish();
            }
        });

    }

    /**
     * Fetches personal details for userid. The response is handled on the main thread, where the
     * header views are updated.
     */
    private void hitApi() {
        ApiInterface api = ApiClientJson.getClient().create(ApiInterface.class);
        Call<String> call = api.profilePersonal(userid);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String data=response.body();
                try {
                    JSONObject jobj = new JSONObject(data);
                    boolean success = jobj.getBoolean("success");

                    // The "data" object and its "personal_details" array are read whatever value
                    // success holds. A false response without them throws, which is handled in the
                    // catch.
                    JSONObject jobj2 = jobj.getJSONObject("data");

                    JSONArray jarr = jobj2.getJSONArray("personal_details");

                    // Each entry writes to the same views, so with several entries the last one is
                    // what stays on screen.
                    for (int i = 0; i < jarr.length(); i++) {
                        JSONObject person_details = jarr.getJSONObject(i);
                        String user_img = person_details.getString("user_img");
                        String user_username = person_details.getString("user_username");
                        tv_user_name.setText(user_username);


                        // An empty URL is skipped, because Picasso rejects an empty path. The
                        // current image then stays in place.
                        if (!TextUtils.isEmpty(user_img)) {
                            // Evicting the cached bitmap for this URL lets an image replaced at
                            // the same address show its new content.
                            Picasso.with(PatientProfile.this).invalidate(user_img);
                            Picasso.with(PatientProfile.this).load(user_img).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                                    .into(iv_user_img);
                        }

                        String user_phone = person_details.getString("user_phone");
                        tv_phone.setText(user_phone);

                        String user_email=person_details.getString("user_email");
                        tv_email.setText(user_email);
                    }
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
                Toast.makeText(PatientProfile.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
    }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(PatientProfile.this, "Something went wrong", Toast.LENGTH_SHORT).show();

            }
        });
    }

    //color bar
    private  void notificationbarcolor()
    {
        // The colour is applied only on API 21 and later, where Window.setStatusBarColor exists.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
        {
            Window window=getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.pink));
        }
    }

    /**
     * Creates the fragment and title lists in matching order, so index 0 is Personal and index 1
     * is Medical Info, and binds the header views.
     */
    private void initialise() {
        tablayout = findViewById(R.id.tablayout);
        viewpager = findViewById(R.id.viewpager);
        fraglist = new ArrayList<>();
        fraglist.add(new Fragment1());
        fraglist.add(new Fragment2());
        titlelist = new ArrayList<>();
        titlelist.add("Personal");
        titlelist.add("Medical Info");
        iv_user_img=findViewById(R.id.iv_user_img);
        tv_user_name=findViewById(R.id.tv_user_name);
        tv_phone=findViewById(R.id.tv_phone);
        tv_email=findViewById(R.id.tv_email);
        ll_edit=findViewById(R.id.ll_edit);
    }
}
