/*
 * Fills item_for_health_article rows from a list of HealthTopics, setting each row's picture from
 * a drawable resource id and its text from getTopics. No click handling is attached, so rows are
 * display only.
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
import com.belraTec.androidapp.HealersHand.model.HealthTopics;

import java.util.ArrayList;

public class HealthTopicAdapter extends RecyclerView.Adapter<HealthTopicAdapter.MyViewHolder> {

    Context context;
    ArrayList<HealthTopics> arrayList;

    public HealthTopicAdapter(Context context, ArrayList<HealthTopics> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_for_health_article, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int i) {
        final HealthTopics healthTopics = arrayList.get(i);

        // getImage must be a drawable resource id; nothing is fetched over the network.
        holder.image.setImageResource(healthTopics.getImage());
        holder.tv_topic.setText(healthTopics.getTopics());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Caches the topic text and picture views for one row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_topic;
        ImageView image;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_topic = itemView.findViewById(R.id.tv_topic);
            image = itemView.findViewById(R.id.image);
        }
    }
}
