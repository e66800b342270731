/*
 * Shows a given list of groups. Each row shows the group id as its title together with the group
 * photo, and tapping a row opens GroupChatActivity with that row's group data. The list passed to
 * the constructor is used directly, so the rows reflect that list's contents when they are bound.
 */
package com.belraTec.androidapp.HealersHand.activity.chathistory.groupchat;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belraTec.androidapp.HealersHand.R;
import com.belraTec.androidapp.HealersHand.activity.chathistory.RecyclerListner;
import com.belraTec.androidapp.HealersHand.activity.chatting.GroupChatActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.MyViewHolder> {

    String ss = "";
    Context context;
    ArrayList<GroupInfoModel> arrayList;
    RecyclerListner recyclerListner;

    /**
     * Keeps the caller's list and listener as given. The list is not copied, so later changes to
     * it show up once the rows are bound again.
     */
    public GroupListAdapter(Context context , ArrayList<GroupInfoModel> arrayList, RecyclerListner recyclerListner) {
        this.context = context;
        this.arrayList = arrayList;
        this.recyclerListner = recyclerListner;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_alluserlist, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // RecyclerView passes a position from 0 to getItemCount() - 1, so get stays in range while
        // the list is unchanged.
        GroupInfoModel userDetails = arrayList.get(position);
        // The title shows the group id, the only field that getGroupList fills.
        holder.username_tv.setText(userDetails.getGroupid());
        try {
            // Picasso failures, such as an empty photo path, clear the image so binding continues
            // for the row without a recycled row's photo.
            Picasso.with(context).load(userDetails.getPhoto()).into(holder.userImage);
        } catch (Exception e) {
            Picasso.with(context).cancelRequest(holder.userImage);
            holder.userImage.setImageDrawable(null);
        }
        holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            }
        });
        // The click listener is set again on every bind so that a recycled row opens the group it
        // now shows, not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GroupChatActivity.class);
                intent.putExtra("partnerid", userDetails.getGroupName());
                intent.putExtra("lastscene", userDetails.getCreator());
                intent.putExtra("name", userDetails.getTimeStamp());
                intent.putExtra("photo", userDetails.getPhoto());
                // chatid carries the group id; the other extras carry the row's remaining fields.
                intent.putExtra("chatid", userDetails.getGroupid());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is read from the shared list each time, so it matches what onBindViewHolder
        // can index.
        return arrayList.size();
    }

    /**
     * Holds the row's views, looked up once when the row is created so that binding does not
     * search for them again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        CheckBox cb;
        ImageView userImage;
        TextView onlineStatus, username_tv;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            cb = itemView.findViewById(R.id.cb);
            userImage = itemView.findViewById(R.id.userImage);
            onlineStatus = itemView.findViewById(R.id.onlineStatus);
            username_tv = itemView.findViewById(R.id.username_tv);

        }
    }
}
