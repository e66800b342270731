/*
 * Binds Appointment_List items to rows inflated from appointment_list, showing the name, location,
 * date, preferred time, type, id and comments. The status text picks the badge: "0" shows an
 * orange Pending badge and hides the View button, while any other value shows a green Accepted
 * badge and shows View. Taps on View and on the more area go to the RecyclerItemClickListener with
 * the row position, through myMethod and email.
 */
package com.belraTec.androidapp.HealersHand.activity;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belraTec.androidapp.HealersHand.R;
import com.belraTec.androidapp.HealersHand.util.RecyclerItemClickListener;

import java.util.ArrayList;

public class AppointmentListAdapter extends RecyclerView.Adapter<AppointmentListAdapter.MyViewHolder> {
    Context context;
    ArrayList<Appointment_List> appointment_lists;
    RecyclerItemClickListener onClickListener;
    public AppointmentListAdapter(Context context, ArrayList<Appointment_List> appointment_list, RecyclerItemClickListener onClickListener) {
        this.context=context;
        this.appointment_lists=appointment_list;
        this.onClickListener=onClickListener;
    }

    @NonNull
    @Override
    public AppointmentListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.appointment_list,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position)
    {

        Appointment_List appointment_list=appointment_lists.get(position);
        holder.tv_name.setText(appointment_list.getUser_appointment_name());
        holder.tv_city.setText(appointment_list.getUser_appointment_location());
        holder.tv_date.setText(appointment_list.getUser_appointment_date());
        holder.tv_time.setText(appointment_list.getUser_appointment_prefered_time());
        holder.tv_home_visit.setText(appointment_list.getUser_appointment_type());
        holder.tv_appoint_id.setText(appointment_list.getRandom_appointment_id_created());
        holder.tv_desc.setText(appointment_list.getUser_appointment_comments());

        // Exact string comparison: only "0" counts as pending, and "1", "2" or any other text
        // shows as Accepted. Both branches set the text, background and visibility, because a
        // recycled row would otherwise keep the previous item's state.
        if (appointment_list.getUser_appointment_status().equals("0"))
        {
            holder.btn_accept.setText("Pending");
            holder.btn_accept.setBackgroundResource((R.drawable.dark_orange_theme));
            holder.btn_view.setVisibility(View.GONE);
        }
        else
        {
            holder.btn_accept.setText("Accepted");
            holder.btn_accept.setBackgroundResource((R.drawable.dark_green_theme));
            holder.btn_view.setVisibility(View.VISIBLE);
        }
        // The position captured here is the one from this bind; the listeners are replaced on
        // every bind, so a recycled row forwards its new position.
        holder.btn_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                onClickListener.myMethod(position);
            }
        });
        holder.rl_click_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // A tap on the more area is passed to email, not to a detail callback; the
                // receiver decides what the position is used for.
                onClickListener.email(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return appointment_lists.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView tv_name,tv_city,tv_date,tv_time,tv_home_visit,tv_appoint_id,tv_desc;
        RelativeLayout rl_click_more;
        Button btn_accept,btn_view;
        /**
         * Looks up the seven text views, the more area and both buttons once per inflated row, so
         * recycled rows reuse them.
         */
        public MyViewHolder(@NonNull View itemView)
        {
            super(itemView);
            tv_name=itemView.findViewById(R.id.tv_name);
            tv_city=itemView.findViewById(R.id.tv_city);
            tv_date=itemView.findViewById(R.id.tv_date);
            tv_time=itemView.findViewById(R.id.tv_time);
            tv_home_visit=itemView.findViewById(R.id.tv_home_visit);
            tv_appoint_id=itemView.findViewById(R.id.tv_appoint_id);
            tv_desc=itemView.findViewById(R.id.tv_desc);
            btn_accept=itemView.findViewById(R.id.btn_accept);
            btn_view=itemView.findViewById(R.id.btn_view);
            rl_click_more=itemView.findViewById(R.id.rl_click_more);
        }
    }
}
