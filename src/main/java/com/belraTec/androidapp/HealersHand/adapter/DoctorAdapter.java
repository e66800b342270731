/*
 * Binds a list of DoctorModel entries to item_doctor rows, each showing a picture, a name and a
 * specialty. Unlike the other adapters it sets the picture from a drawable resource id returned by
 * getImage, so nothing is loaded over the network. A tap on a row passes that row's position to
 * myMethod of the shared RecyclerItemClickListener.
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
import com.belraTec.androidapp.HealersHand.model.DoctorModel;
import com.belraTec.androidapp.HealersHand.util.RecyclerItemClickListener;

import java.util.ArrayList;

public class DoctorAdapter extends RecyclerView.Adapter<DoctorAdapter.MyViewHolder> {

    Context context;
    ArrayList<DoctorModel> arrayList;
    RecyclerItemClickListener clickListener;

    public DoctorAdapter(Context context, ArrayList<DoctorModel> arrayList, RecyclerItemClickListener clickListener) {
        this.context = context;
        this.arrayList = arrayList;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doctor, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        final DoctorModel doctorModel = arrayList.get(position);

        // getImage must return a valid drawable resource id, since setImageResource takes an id,
        // not a URL.
        holder._img.setImageResource(doctorModel.getImage());
        holder.tv_dr_name.setText(doctorModel.getName());
        holder.tv_spacialist.setText(doctorModel.getSpecialist());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the index is sent; the caller maps it back to its own list.
                clickListener.myMethod(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Holds the picture, name and specialty views of one item_doctor row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView _img;
        TextView tv_dr_name;
        TextView tv_spacialist;

        public MyViewHolder(View itemView) {
            super(itemView);

            _img = itemView.findViewById(R.id._img);
            tv_dr_name = itemView.findViewById(R.id.tv_dr_name);
            tv_spacialist = itemView.findViewById(R.id.tv_spacialist);
        }
    }
}
