/*
 * Binds a list of ChatModel entries to item_chat rows in a RecyclerView. Each bind copies one
 * entry's image resource, name and time into the row. It also sets a click listener that passes
 * the row's position to the caller's RecyclerItemClickListener, which then looks up the entry in
 * its own list.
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
import com.belraTec.androidapp.HealersHand.model.ChatModel;
import com.belraTec.androidapp.HealersHand.util.RecyclerItemClickListener;

import java.util.ArrayList;

/**
 * Chat rows showing picture, name and time. A row tap reports the bound position to myMethod.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MyViewHolder> {

    Context context;
    /**
     * The caller's list, kept by reference; the row count follows its size.
     */
    ArrayList<ChatModel> arrayList;
    RecyclerItemClickListener clickListener;

    public ChatAdapter(Context context, ArrayList<ChatModel> arrayList, RecyclerItemClickListener clickListener) {
        this.context = context;
        this.arrayList = arrayList;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        final ChatModel chatModel = arrayList.get(position);

        // getUser_image is used as a drawable resource id, not a URL.
        holder.iv_user_img.setImageResource(chatModel.getUser_image());
        holder.tv_user_name.setText(chatModel.getUsername());
        holder.tv_time.setText(chatModel.getTime());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is passed, not the model, so the listener
                // must index the same list.
                clickListener.myMethod(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_user_img;
        TextView tv_user_name;
        TextView tv_time;

        public MyViewHolder(View itemView) {
            super(itemView);

            // Views are looked up once per holder and reused on each bind.
            iv_user_img = itemView.findViewById(R.id.iv_user_img);
            tv_user_name = itemView.findViewById(R.id.tv_user_name);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
    }
}
