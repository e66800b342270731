/*
 * Binds a list of HomeModel entries to item_home_frag rows, showing a doctor photo, the name,
 * specialty with clinic city and clinic hours. The photo is loaded with Picasso with memory and
 * network caches both off. Taps go to the shared RecyclerItemClickListener by position: the row
 * calls myMethod, the call icon calling and the email icon email. The caller's list is kept by
 * reference, so changes to it need a notify call before rows update.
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
import com.belraTec.androidapp.HealersHand.model.HomeModel;
import com.belraTec.androidapp.HealersHand.util.RecyclerItemClickListener;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {

    Context context;
    ArrayList<HomeModel> arrayList;
    RecyclerItemClickListener clickListener;

    public HomeAdapter(Context context, ArrayList<HomeModel> arrayList, RecyclerItemClickListener clickListener) {
        this.context = context;
        this.arrayList = arrayList;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_frag, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        final HomeModel homeModel = arrayList.get(position);

        // With both caches off, each bind downloads the photo again rather than reusing an earlier
        // copy.
        Picasso.with(context).load(homeModel.getDoctor_img())
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .into(holder.dr_image);

        holder.tv_dr_name_doc_list.setText(homeModel.getDoctor_name());
        // Specialty and city are joined with ", ", e.g. "Dentist" and "Town" give "Dentist, Town".
        holder.tv_spacialist_doc_list.setText(homeModel.getDoctor_speciality()+", "+homeModel.getClinic_city());
        // Clinic start "09:00" and end "17:00" show as "09:00-17:00".
        holder.tv_dr_avail_time_doc_list.setText(homeModel.getClinic_start_time()+"-"+homeModel.getClinic_end_time());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each listener passes the bind-time position; the caller decides what row, call
                // and email taps do.
                clickListener.myMethod(position);
            }
        });

        holder.img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.calling(position);
            }
        });
        holder.img_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.email(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Looks up the row's views once per holder so binding can reuse them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView dr_image;
        TextView tv_dr_name_doc_list;
        TextView tv_spacialist_doc_list;
        TextView tv_dr_avail_time_doc_list;
        TextView tv_rating_doc_list;
        ImageView img_call;
        ImageView img_email;
        ImageView img_chat;
        ImageView img_book_appoint;

        public MyViewHolder(View itemView) {
            super(itemView);

            dr_image = itemView.findViewById(R.id.dr_image);
            tv_dr_name_doc_list = itemView.findViewById(R.id.tv_dr_name_doc_list);
            tv_spacialist_doc_list = itemView.findViewById(R.id.tv_spacialist_doc_list);
            tv_dr_avail_time_doc_list = itemView.findViewById(R.id.tv_dr_avail_time_doc_list);
            img_call = itemView.findViewById(R.id.img_call);
            img_email = itemView.findViewById(R.id.img_email);
            img_chat = itemView.findViewById(R.id.img_chat);
            img_book_appoint = itemView.findViewById(R.id.img_book_appoint);
        }
    }
}
