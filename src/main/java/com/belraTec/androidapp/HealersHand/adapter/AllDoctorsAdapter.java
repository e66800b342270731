/*
 * Binds a list of AllDoctorsModel entries to item_for_all_doctors rows, showing photo, title and
 * name, specialty with city, experience and fee. Taps are passed to the shared
 * RecyclerItemClickListener by position: the row calls myMethod, the call icon calling, the
 * booking icon email, and the chat icon chat. dridlist decides which rows show the chat icon at
 * all. The adapter keeps the caller's lists rather than copying them, so changes made outside only
 * show once the caller notifies the adapter.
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
import com.belraTec.androidapp.HealersHand.model.AllDoctorsModel;
import com.belraTec.androidapp.HealersHand.util.RecyclerItemClickListener;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AllDoctorsAdapter extends RecyclerView.Adapter<AllDoctorsAdapter.MyViewHolder> {

     Context context;
     ArrayList<AllDoctorsModel> arrayList;
     RecyclerItemClickListener clickListener;
     /**
      * Doctor ids that get a chat icon, matched against getDoctor_id with contains, which uses
      * equals.
      */
     ArrayList<String> dridlist;

    public AllDoctorsAdapter(Context context, ArrayList<AllDoctorsModel> arrayList,  ArrayList<String> dridlist, RecyclerItemClickListener clickListener) {
        this.context = context;
        this.dridlist = dridlist;
        this.arrayList = arrayList;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_for_all_doctors, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // The position must lie within arrayList; getItemCount reports its size to RecyclerView.
        final AllDoctorsModel allDoctorsModel = arrayList.get(position);


        // Both cache policies are off, so each bind fetches the photo from the network instead of
        // reusing a cached copy.
        Picasso.with(context).load(allDoctorsModel.getDoctor_image())
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .into(holder.dr_image);

        // A title "Dr" and name "X" give "Dr X"; specialty and city below are joined with ", ".
        holder.tv_dr_name_doc_list.setText(allDoctorsModel.getDoctor_title()+" "+allDoctorsModel.getDoctor_name());
        holder.tv_spacialist_doc_list.setText(allDoctorsModel.getDoctor_speciality()+", "+allDoctorsModel.getDoctor_city());
        // An experience value of 5 shows as "5 year Experience".
        holder.tv_dr_expe_doc_list.setText(allDoctorsModel.getDoctor_exp()+" year Experience");
        holder.tv_fee.setText(allDoctorsModel.getDoctor_fees());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each listener passes the position this row was bound at, so the caller looks the
                // item up in its own list by index.
                clickListener.myMethod(position);
            }
        });

        holder.img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.calling(position);
            }
        });

        holder.iv_book_appoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.email(position);
            }
        });

        // chat is only offered for doctors in the chat id list
        if(dridlist.contains(allDoctorsModel.getDoctor_id())){
            holder.iv_chat.setVisibility(View.VISIBLE);
        } else {
            holder.iv_chat.setVisibility(View.GONE);
        }

        // Attached on every row, but a GONE icon cannot be tapped, so chat is only called for ids
        // in dridlist.
        holder.iv_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.chat(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Looks up the row's views once so binding does not search the layout again for each item.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
         ImageView dr_image;
         TextView tv_dr_name_doc_list;
         TextView tv_spacialist_doc_list;
         TextView tv_consult_fee_doc_list;
         TextView tv_dr_expe_doc_list;
         TextView tv_dr_avail_time_doc_list;
         TextView tv_rating_doc_list;
         ImageView img_call;
         ImageView iv_book_appoint;
         TextView tv_fee;
         ImageView iv_chat;

        public MyViewHolder(View itemView) {
            super(itemView);

            dr_image = itemView.findViewById(R.id.dr_image);
            tv_dr_name_doc_list = itemView.findViewById(R.id.tv_dr_name_doc_list);
            tv_spacialist_doc_list = itemView.findViewById(R.id.tv_spacialist_doc_list);
            tv_consult_fee_doc_list = itemView.findViewById(R.id.tv_consult_fee_doc_list);
            tv_dr_expe_doc_list = itemView.findViewById(R.id.tv_dr_expe_doc_list);
            tv_dr_avail_time_doc_list = itemView.findViewById(R.id.tv_dr_avail_time_doc_list);
            tv_rating_doc_list = itemView.findViewById(R.id.tv_rating_doc_list);
            img_call = itemView.findViewById(R.id.img_call);
            iv_book_appoint = itemView.findViewById(R.id.iv_book_appoint);
            tv_fee = itemView.findViewById(R.id.tv_fee);
            iv_chat = itemView.findViewById(R.id.iv_chat);
        }
    }
}
