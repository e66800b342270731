/*
 * Keeps its own list of group rows, which GroupFrag fills one at a time as each group's info is
 * read. Binding puts the group name and creator into the row and loads the photo. A tap opens
 * GroupChatActivity for that group's id.
 */
package com.belraTec.androidapp.HealersHand.activity.chathistory.groupchat;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belraTec.androidapp.HealersHand.R;
import com.belraTec.androidapp.HealersHand.activity.chatting.GroupChatActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Adapter that starts empty and grows through addMessage. Each row shows a group's name, creator
 * and photo, and tapping a row opens GroupChatActivity.
 */
public class GroupUListAdapter extends RecyclerView.Adapter<GroupUListAdapter.MyViewHolder> {
    Context context;
    /**
     * The list starts empty, so getItemCount is 0 until the first addMessage.
     */
    ArrayList<GroupInfoModel> arrayList = new ArrayList<>();


    public GroupUListAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_userlist, null);
        return new MyViewHolder(view);
    }
    /**
     * Appends without checking for an existing row, so adding the same group twice shows it twice.
     * notifyDataSetChanged then rebinds every visible row, not only the new one. In this document
     * the caller is GroupFrag's Firebase reply handler.
     */
    public void addMessage(GroupInfoModel groupInfoModel) {
        arrayList.add(groupInfoModel);
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView userImage;
        TextView onlineStatus, username_tv, recentmsg_tv, noum_tv;

        /**
         * Looks up the row's views once so that binding can reuse them.
         */
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            userImage = itemView.findViewById(R.id.userImage);
            onlineStatus = itemView.findViewById(R.id.onlineStatus_tv);
            username_tv = itemView.findViewById(R.id.username_tv);
            recentmsg_tv = itemView.findViewById(R.id.recentmsg_tv);
            noum_tv = itemView.findViewById(R.id.noum_tv);

        }
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The title shows the group name and the second line shows the creator, both filled from
        // groupInfo by GroupFrag.
        GroupInfoModel userDetails = arrayList.get(position);
        holder.username_tv.setText(userDetails.getGroupName());
        holder.onlineStatus.setText(userDetails.getCreator());
        // A Picasso failure, such as an empty photo path, clears the image so the row still binds
        // without a recycled row's photo.
        try {
            Picasso.with(context).load(userDetails.getPhoto()).into(holder.userImage);
        } catch (Exception e) {
            Picasso.with(context).cancelRequest(holder.userImage);
            holder.userImage.setImageDrawable(null);
        }
        // The listener is set on every bind so that a recycled row opens the group it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GroupChatActivity.class);
                intent.putExtra("partnerid", userDetails.getTimeStamp());
                intent.putExtra("lastscene", "");
                intent.putExtra("name", userDetails.getGroupName());
                intent.putExtra("photo", userDetails.getPhoto());
                intent.putExtra("friendToken", "");
                // chatid carries the group id, and name carries the group name. lastscene and
                // friendToken are sent as empty strings.
                intent.putExtra("chatid", userDetails.getGroupid());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the internal list, which grows only through addMessage.
        return arrayList.size();
    }
}
