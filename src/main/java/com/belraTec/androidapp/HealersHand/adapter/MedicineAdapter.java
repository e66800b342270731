/*
 * Binds MedicineModel report entries to item_medicine rows, prefixing each value with a label such
 * as "Date: " and hiding the file line when there is no file. A tap on a row hands its position to
 * the caller's RecyclerItemClickListener, which resolves the entry from its own list.
 */
package com.belraTec.androidapp.HealersHand.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belraTec.androidapp.HealersHand.R;
import com.belraTec.androidapp.HealersHand.model.MedicineModel;
import com.belraTec.androidapp.HealersHand.util.RecyclerItemClickListener;

import java.util.ArrayList;

/**
 * Report rows: date, what it was about, medicine, precaution and the report file. A row tap
 * reports the bound position to myMethod.
 */
public class MedicineAdapter extends RecyclerView.Adapter<MedicineAdapter.MyViewHolder> {

    Context context;
    ArrayList<MedicineModel> arrayList;
    RecyclerItemClickListener clickListener;

    public MedicineAdapter(Context context, ArrayList<MedicineModel> arrayList, RecyclerItemClickListener clickListener) {
        this.context = context;
        this.arrayList = arrayList;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_medicine, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        final MedicineModel medicineModel = arrayList.get(position);

        // Labels are joined here by string concatenation, so a null value shows as the word null
        // after its label, e.g. "Medicine: null".
        holder.tv_report_date.setText("Date: " + medicineModel.getReport_date());
        holder.tv_report_regarding.setText("Regarding: " + medicineModel.getReport_regarding());
        holder.tv_report_medicine.setText("Medicine: " + medicineModel.getReport_medicine());
        holder.tv_report_precaution.setText("Precaution: " + medicineModel.getReport_precaution());
        holder.tv_report_file.setText("File: " + medicineModel.getReport_file());
        // Visibility is set both ways on every bind because holders are recycled. A row reused
        // from an entry that had a file must hide the line again when this entry's file is empty
        // or null.
        holder.tv_report_file.setVisibility(TextUtils.isEmpty(medicineModel.getReport_file()) ? View.GONE : View.VISIBLE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured when this row was bound.
                clickListener.myMethod(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_report_date;
        TextView tv_report_regarding;
        TextView tv_report_medicine;
        TextView tv_report_precaution;
        TextView tv_report_file;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_report_date = itemView.findViewById(R.id.tv_report_date);
            tv_report_regarding = itemView.findViewById(R.id.tv_report_regarding);
            tv_report_medicine = itemView.findViewById(R.id.tv_report_medicine);
            tv_report_precaution = itemView.findViewById(R.id.tv_report_precaution);
            tv_report_file = itemView.findViewById(R.id.tv_report_file);
        }
    }
}
