/*
 * Backs the chat list RecyclerView with an in-memory list of ChatHistoryModel rows. addMessage
 * appends a row and refreshes the view. onBindViewHolder fills a row's text, loads its photo with
 * Picasso and sets a click that opens ChatActivity with that row's partner and chat data as
 * extras. The list starts empty, and this adapter has no way to remove rows.
 */
package com.belraTec.androidapp.HealersHand.activity.chathistory.singlechat;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belraTec.androidapp.HealersHand.R;
import com.belraTec.androidapp.HealersHand.activity.chatting.ChatActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.MyViewHolder> {

    Context context;
    ArrayList<ChatHistoryModel> arrayList=new ArrayList<>() ;
    public UserListAdapter(Context context) {
        this.context=context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the item root's layout_ attributes are dropped and the layout
        // manager's default sizes apply.
        View view= LayoutInflater.from(context).inflate(R.layout.item_userlist,null);
        MyViewHolder vh=new MyViewHolder(view);
        return vh;
    }
    public void addMessage(ChatHistoryModel chatHistoryModel) {
        arrayList.add(chatHistoryModel);
        // Rebinds every row on each append rather than inserting just one.
        notifyDataSetChanged();

    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Final so the click listener captures this row's model. The listener is set again on
        // every bind, so a recycled view opens the chat of the row it now shows.
        final ChatHistoryModel userDetails = arrayList.get(position);

        holder.username_tv.setText(userDetails.getPartner_name());
        holder.onlineStatus.setText(userDetails.getPartner_activeStatus());
        try {
            // Picasso throws on an empty path. The catch lets the rest of the row still bind when
            // that happens.
            Picasso.with(context).load(userDetails.getPartner_pic()).into(holder.userImage);
        } catch (Exception e) {
        }

        holder.recentmsg_tv.setText(userDetails.getPartner_lastmsg());
        holder.noum_tv.setText(userDetails.getPartner_lastindex());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent=new Intent(context, ChatActivity.class);
                intent.putExtra("partnerid",userDetails.getPartner_id() );
                intent.putExtra("lastscene",userDetails.getPartner_activeStatus());
                intent.putExtra("name",userDetails.getPartner_name() );
                intent.putExtra("photo",userDetails.getPartner_pic() );
                intent.putExtra("friendToken",userDetails.getPartner_token() );
                intent.putExtra("chatid",userDetails.getPartner_chatid() );
                // Started from the context given to the constructor, which is the fragment's
                // context in ChatFrag.
                context.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Looks up the row's five views once per inflated item, so binding does not search the view
     * tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView onlineStatus,recentmsg_tv,noum_tv,username_tv;
        ImageView userImage;
        public MyViewHolder(View view)
        {
            super(view);
            userImage=view.findViewById(R.id.userImage);
            onlineStatus=view.findViewById(R.id.onlineStatus_tv);
            username_tv=view.findViewById(R.id.username_tv);
            recentmsg_tv=view.findViewById(R.id.recentmsg_tv);
            noum_tv=view.findViewById(R.id.noum_tv);
        }
    }
}
