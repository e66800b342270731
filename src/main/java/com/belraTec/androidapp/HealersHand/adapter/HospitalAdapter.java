/*
 * Binds HospitalModel entries to item_hospital rows. Each bind copies the entry's drawable id,
 * name and address into the row's three views. The adapter holds the caller's list by reference
 * and reports its size as the item count.
 */
package com.belraTec.androidapp.HealersHand.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belraTec.androidapp.HealersHand.R;
import com.belraTec.androidapp.HealersHand.model.HospitalModel;

import java.util.ArrayList;

/**
 * Hospital rows built from local data: drawable image, name and address. Rows do not react to
 * taps.
 */
public class HospitalAdapter extends RecyclerView.Adapter<HospitalAdapter.MyViewHolder> {

    Context context;
    /**
     * Held by reference, so the caller's edits show once the adapter is refreshed.
     */
    ArrayList<HospitalModel> arrayList;

    public HospitalAdapter(Context context, ArrayList<HospitalModel> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hospital, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final HospitalModel hospitalModel = arrayList.get(position);

        // getImage is treated as a drawable resource id.
        holder.iv_hospital.setImageResource(hospitalModel.getImage());
        holder.tv_hospital_name.setText(hospitalModel.getHospital_name());
        holder.tv_hospital_address.setText(hospitalModel.getAddress());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_hospital;
        TextView tv_hospital_name;
        TextView tv_hospital_address;

        public MyViewHolder(View itemView) {
            super(itemView);

            // Found once per holder, then reused for whatever position the holder is rebound to.
            iv_hospital = itemView.findViewById(R.id.iv_hospital);
            tv_hospital_name = itemView.findViewById(R.id.tv_hospital_name);
            tv_hospital_address = itemView.findViewById(R.id.tv_hospital_address);
        }
    }
}
