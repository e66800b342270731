/*
 * Shows every doctor the server lists, lets the user narrow the list by typing, and sends row
 * actions to the profile, call, booking and chat screens. onCreateView binds the views and starts
 * a one-time Firebase read of doctor keys into dridlist. When a connection is available it also
 * requests the doctor list; the reply fills arrayList, and setAdapter builds a new adapter over
 * it. Each keystroke rebuilds the adapter from either the full list or a filtered copy, so
 * arrayList stays the master list while adapterList holds whatever is on screen. The wallet icon
 * opens the wallet screen.
 */
package com.belraTec.androidapp.HealersHand.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.belraTec.androidapp.HealersHand.R;
import com.belraTec.androidapp.HealersHand.activity.BookDoctorActivity;
import com.belraTec.androidapp.HealersHand.activity.DrProfileActivity;
import com.belraTec.androidapp.HealersHand.activity.WalletActivity;
import com.belraTec.androidapp.HealersHand.activity.chatting.ChatActivity;
import com.belraTec.androidapp.HealersHand.adapter.AllDoctorsAdapter;
import com.belraTec.androidapp.HealersHand.model.AllDoctorsModel;
import com.belraTec.androidapp.HealersHand.retro.ApiClientJson;
import com.belraTec.androidapp.HealersHand.retro.ApiInterface;
import com.belraTec.androidapp.HealersHand.util.RecyclerItemClickListener;
import com.belraTec.androidapp.HealersHand.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppointmentFrag extends Fragment {

    View view;
    ImageView iv_wallet, iv_chat;
    RecyclerView recy_appointment;
    /**
     * arrayList holds every doctor parsed from the server reply; adapterList points at the list
     * last handed to the adapter, which is either arrayList itself or a filtered copy of it.
     */
    ArrayList<AllDoctorsModel> arrayList, adapterList;
    RecyclerView.LayoutManager layoutManager;
    AllDoctorsAdapter homeAdapter;
    EditText et_search;
    ProgressBar process;
    /**
     * Keys of the children under the Firebase "Doctor" node, filled asynchronously by getdrIDlist
     * and passed to every adapter that setAdapter builds.
     */
    ArrayList<String> dridlist;

    public AppointmentFrag() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_appointment, container, false);
        // initialise must run first, because the listeners below and hitApi use the views and
        // lists it creates.
        initialise();

        dridlist=new ArrayList<>();
        // getdrIDlist replaces dridlist with its own new list before the Firebase read starts, so
        // adapters built later receive that instance.
        getdrIDlist();

        iv_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), WalletActivity.class));
                getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

        // Without a connection no request is made and only a toast appears; searching then filters
        // an empty list.
        if (Util.isNetworkAvailable(getActivity())) {
            hitApi();
        } else {
            Toast.makeText(getActivity(), "Please check your Internet", Toast.LENGTH_SHORT).show();
        }

        //from here handling search filter
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the box restores the full list. Any other text is filtered from
                // arrayList, never from the previous result, so deleting characters widens the
                // match again.
                if (s.length() < 1) {
                    setAdapter(arrayList);
                } else {
                    search(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only prints the text; the filtering is already done in onTextChanged.
                System.out.println("<<<<after" + s);
            }
        });

        return view;
    }


    private void initialise() {
        iv_wallet = view.findViewById(R.id.iv_wallet);
        iv_chat = view.findViewById(R.id.iv_chat);
        recy_appointment = view.findViewById(R.id.recy_appointment);
        arrayList = new ArrayList<>();
        adapterList = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getActivity());
        recy_appointment.setLayoutManager(layoutManager);
        process = view.findViewById(R.id.process);

        //xml find view
        et_search = view.findViewById(R.id.et_search);
    }

    /**
     * Shows the progress bar, fetches the doctor list as a raw JSON string and parses it by hand.
     * The expected shape is {"success", "message", "data": {"all_doctors": [...]}}. Each entry
     * must carry all nine doctor_ keys, because getString throws on a missing key and the catch
     * then skips the remaining entries and setAdapter.
     */
    private void hitApi() {

        process.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClientJson.getClient().create(ApiInterface.class);
        Call<String> call = apiInterface.allDoctorList();

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The reply can arrive after the fragment has left its activity; returning here
                // keeps toasts and adapters from being built with no context.
                if (getActivity() == null) return;

                String jsonresponse = response.body();

                try {
                    JSONObject jsonObjectmain = new JSONObject(jsonresponse);
                    boolean success = jsonObjectmain.getBoolean("success");
                    String message = jsonObjectmain.getString("message");

                    // On success the spinner is hidden and each parsed doctor is appended to
                    // arrayList in server order.
                    if (success == true) {
                        process.setVisibility(View.GONE);
                        JSONObject jsonObject = jsonObjectmain.getJSONObject("data");
                        JSONArray jsonArray = jsonObject.getJSONArray("all_doctors");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            String doctor_id = jsonObject1.getString("doctor_id");
                            String doctor_image = jsonObject1.getString("doctor_image");
                            String doctor_title = jsonObject1.getString("doctor_title");
                            String doctor_name = jsonObject1.getString("doctor_name");
                            String doctor_speciality = jsonObject1.getString("doctor_speciality");
                            String doctor_city = jsonObject1.getString("doctor_city");
                            String doctor_exp = jsonObject1.getString("doctor_exp");
                            String doctor_mobile = jsonObject1.getString("doctor_mobile");
                            String doctor_fees = jsonObject1.getString("doctor_fees");

                            arrayList.add(new AllDoctorsModel(doctor_id, doctor_image, doctor_title, doctor_name, doctor_speciality, doctor_city, doctor_exp, doctor_mobile, doctor_fees));
                        }

                        // This is the first adapter the RecyclerView receives; until then it has
                        // none.
                        setAdapter(arrayList);

                    } else {
                        process.setVisibility(View.GONE);
                        // When the success flag is false, the server's message is shown as it is.
                        Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException | NullPointerException e) {
                    // Malformed JSON, a missing key or a null pointer during parsing ends here.
                    // The spinner is hidden and the user gets no message.
                    e.printStackTrace();
                    process.setVisibility(View.GONE);
                }


            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure only hides the spinner.
                process.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Builds a new AllDoctorsAdapter for the given list and attaches it, replacing the previous
     * adapter rather than updating it. The click callbacks index into the parameter, which shadows
     * the field, so a position always refers to the list on screen. For example, if a filter
     * leaves two doctors, position 1 is the second filtered doctor, not arrayList.get(1).
     */
    private void setAdapter(ArrayList<AllDoctorsModel> arrayList) {

        adapterList = arrayList;
        homeAdapter = new AllDoctorsAdapter(getActivity(), adapterList, dridlist,new RecyclerItemClickListener() {
            @Override
            public void myMethod(int a) {
                //doctor id
                String doctorid = arrayList.get(a).getDoctor_id();
                Intent intent = new Intent(getActivity(), DrProfileActivity.class);

                intent.putExtra("doctorid", doctorid);
                startActivity(intent);
            }

            @Override
            public void calling(int a) {
                // ACTION_CALL places the call directly instead of opening the dialer, and Android
                // allows it only when the CALL_PHONE permission is granted.
                String phoneno = arrayList.get(a).getDoctor_mobile();
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + phoneno));
                startActivity(intent);
            }

            // The email callback is used for booking: it opens the booking screen, and no doctor
            // data goes with the intent.
            @Override
            public void email(int a) {
                //for appointment
                startActivity(new Intent(getActivity(), BookDoctorActivity.class));
            }

            @Override
            public void chat(int a) {
                // The chat partner is identified by doctor_id; the token and last-seen extras are
                // sent as empty strings.
                String provider_id=arrayList.get(a).getDoctor_id();
                String profilephoto = arrayList.get(a).getDoctor_image();
                String otherusername = arrayList.get(a).getDoctor_name();

                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("partnerid",provider_id);
                intent.putExtra("name", otherusername);
                intent.putExtra("photo",profilephoto );
                intent.putExtra("friendToken","");
                intent.putExtra("lastscene","");
                startActivity(intent);
            }

        });
        recy_appointment.setAdapter(homeAdapter);
    }

    /**
     * Keeps a doctor when the term appears, ignoring case, in any one of name, speciality, city or
     * fees. For example, "car" keeps a doctor whose speciality is "Cardiology", and "500" keeps
     * one whose fees are "1500". Results stay in arrayList order.
     */
    private void search(String searchtrem) {

        ArrayList<AllDoctorsModel> filterarraylist = new ArrayList<>();

        if (!(arrayList == null)) {

            for (AllDoctorsModel allDoctorsModel : arrayList) {

                if (allDoctorsModel.getDoctor_name().toLowerCase().contains(searchtrem.toLowerCase())
                        || allDoctorsModel.getDoctor_speciality().toLowerCase().contains(searchtrem.toLowerCase())
                        || allDoctorsModel.getDoctor_city().toLowerCase().contains(searchtrem.toLowerCase())
                        || allDoctorsModel.getDoctor_fees().toLowerCase().contains(searchtrem.toLowerCase())) {
                    filterarraylist.add(allDoctorsModel);
                }
            }

            // An empty result still builds an adapter, so the list shows no rows instead of the
            // previous ones.
            setAdapter(filterarraylist);

        }
    }

    //Get all id from Firebase
    public void getdrIDlist()
    {
        try {
            // A new list on each call means a repeat call starts empty instead of adding the same
            // keys twice.
            dridlist=new ArrayList<>();
            // Reads the "Doctor" node once and keeps only each child's key, never its value.
            FirebaseDatabase.getInstance().getReference("Doctor").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    for (DataSnapshot dschildsnapshot: dataSnapshot.getChildren())
                    {
                        String doctorId=dschildsnapshot.getKey();
                        dridlist.add(doctorId);
                        System.out.println("<drid"+doctorId);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }catch (Exception e)
        {

        }
    }

}
