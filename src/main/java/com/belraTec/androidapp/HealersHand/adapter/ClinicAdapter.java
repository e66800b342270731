/*
 * Binds a list of ClinicModel entries to item_clinic rows, showing a photo, the clinic name,
 * locality with city and opening hours. The photo is loaded with Picasso with memory and network
 * caches both turned off, so it is fetched again on each bind. Only a tap on the whole row is
 * handled, and it passes the row's position to myMethod of the shared RecyclerItemClickListener.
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
import com.belraTec.androidapp.HealersHand.model.ClinicModel;
import com.belraTec.androidapp.HealersHand.util.RecyclerItemClickListener;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ClinicAdapter extends RecyclerView.Adapter<ClinicAdapter.MyViewHolder> {

    Context context;
    ArrayList<ClinicModel> arrayList;
    RecyclerItemClickListener clickListener;

    public ClinicAdapter(Context context, ArrayList<ClinicModel> arrayList, RecyclerItemClickListener clickListener) {
        this.context = context;
        this.arrayList = arrayList;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_clinic, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        final ClinicModel clinicModel = arrayList.get(position);

        // The row picture comes from getDoctor_img, loaded with no cache, so each bind fetches it
        // again.
        Picasso.with(context).load(clinicModel.getDoctor_img())
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .into(holder.clinic_img);
        holder.tv_clinic_name.setText(clinicModel.getClinic_name());
        // Joined with a comma and no space, e.g. locality "Central" and city "Town" give
        // "Central,Town".
        holder.tv_clinic_address.setText(clinicModel.getClinic_locality()+","+clinicModel.getClinic_city());
        // Start "10:00" and end "14:00" show as "10:00-14:00".
        holder.tv_time.setText(clinicModel.getStart_time()+"-"+clinicModel.getEnd_time());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller gets only the index and looks the clinic up in its own copy of the
                // list.
                clickListener.myMethod(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Caches the four views of an item_clinic row so each bind skips the layout search.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView clinic_img;
        TextView tv_clinic_name;
        TextView tv_clinic_address;
        TextView tv_time;

        public MyViewHolder(View itemView) {
            super(itemView);

            clinic_img = itemView.findViewById(R.id.clinic_img);
            tv_clinic_name = itemView.findViewById(R.id.tv_clinic_name);
            tv_clinic_address = itemView.findViewById(R.id.tv_clinic_address);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
    }
}
