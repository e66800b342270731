/*
 * Binds prescription entries to rows inflated from appoint_precaut, each row showing a date, a
 * description and the medicine. AppointmentDetailActivity fills its list from the detail response
 * and then builds this adapter with it. The adapter keeps the caller's list reference and reads it
 * on every count and bind, so the row count always follows that list's current size.
 */
package com.belraTec.androidapp.HealersHand.activity;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belraTec.androidapp.HealersHand.R;
import com.belraTec.androidapp.HealersHand.util.RecyclerItemClickListener;

import java.util.ArrayList;

public class AppointmentAdapter extends RecyclerView.Adapter<AppointmentAdapter.MyViewHolder> {

    Context context;
    ArrayList<Appointment_Precaution_Model> appointment_precaution_models;
    RecyclerItemClickListener recyclerItemClickListener;
    public AppointmentAdapter(Context context, ArrayList<Appointment_Precaution_Model> appointment_precaution_models, RecyclerItemClickListener recyclerItemClickListener) {
        this.context=context;
        this.appointment_precaution_models=appointment_precaution_models;
        this.recyclerItemClickListener=recyclerItemClickListener;
    }

    @NonNull
    @Override
    public AppointmentAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.appoint_precaut,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final AppointmentAdapter.MyViewHolder holder, final int position)
    {
        // RecyclerView only binds positions below getItemCount, so this lookup stays in range as
        // long as the list is not changed between the count and the bind.
        Appointment_Precaution_Model appointment_precaution_model=appointment_precaution_models.get(position);
        holder.tv_date.setText(appointment_precaution_model.getPrescription_date());
        holder.tv_precau.setText(appointment_precaution_model.getPrescription_desc());
        holder.tv_medi.setText(appointment_precaution_model.getPrescription_medicine());
    }

    @Override
    public int getItemCount() {
        return appointment_precaution_models.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView tv_date,tv_precau,tv_medi;

        /**
         * Looks up the three text views once per inflated row, so a recycled row reuses them
         * instead of searching its view tree on every bind.
         */
        public MyViewHolder(@NonNull View itemView)
        {
            super(itemView);
            tv_date=itemView.findViewById(R.id.tv_date);
            tv_precau=itemView.findViewById(R.id.tv_precau);
            tv_medi=itemView.findViewById(R.id.tv_medi);
        }
    }
}
