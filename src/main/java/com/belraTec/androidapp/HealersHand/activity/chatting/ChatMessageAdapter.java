/*
 * A RecyclerView adapter that shows a chat conversation from an in-memory list of MessageModel
 * objects. It picks a left or right bubble layout by comparing each message's sender with the
 * current user id kept in shared preferences. Messages arrive through addMessage, which also
 * stores the two user names that UpdateStatus later uses to find the conversation node in Firebase
 * Realtime Database, so UpdateStatus depends on at least one earlier addMessage call. Each row
 * shows only the message timestamp and text.
 */
package com.belraTec.androidapp.HealersHand.activity.chatting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.belraTec.androidapp.HealersHand.R;
import com.belraTec.androidapp.HealersHand.activity.firebaseclasses.MessageModel;
import com.belraTec.androidapp.HealersHand.util.SharedpreferenceUtility;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.ChatMessageViewHolder> {

    private final Activity activity;
    /**
     * Backing list in display order; adapter positions index straight into it.
     */
    List<MessageModel> messages = new ArrayList();
    Context context;
    String FriendName, mUsername;

    LinearLayout.LayoutParams params;
    DatabaseReference mFirebaseDatabaseRec, mRootRef;
    /**
     * The Activity serves as the context for preferences and dialogs, and the database root
     * reference is taken once here.
     */
    public ChatMessageAdapter(Activity activity) {
        this.activity = activity;
        context = activity;
        mRootRef = FirebaseDatabase.getInstance().getReference();

    }




    /**
     * Replaces the entry in place and throws IndexOutOfBoundsException if index is outside
     * 0..size-1. It sends no change notification, so the screen keeps the old row until something
     * else refreshes it, such as the next addMessage.
     */
    public void updateMessage(MessageModel message, int index) {
        messages.set(index, message);
    }

    /**
     * Every call overwrites both stored names with the latest ones. notifyDataSetChanged rebinds
     * every visible row, not just the appended one.
     */
    public void addMessage(MessageModel message, String mUsername, String FriendName) {
        this.FriendName = FriendName;
        this.mUsername = mUsername;
        messages.add(message);
        notifyDataSetChanged();
    }


    @Override
    public ChatMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        // Type 1 means the message came from someone else, so it uses the left-aligned layout;
        // type 0 means it is the user's own message.
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.left_chat_adapter, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_adapter, parent, false);
        }

        return new ChatMessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChatMessageViewHolder holder, int position) {
        holder.bind(messages.get(position), position);


    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Calls equals on the sender, so a message with a null sender throws NullPointerException
        // here.
        if (messages.get(position).getSender().equals(SharedpreferenceUtility.getInstance(context).getString("currentuserid"))) {
            return 0;
        } else {
            return 1;
        }
    }


    private void viewPhotoDialog(String url) {
        final Dialog dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Window features must be requested before setContentView, or Android throws, so these two
        // calls keep this order.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.view_staff_image);
        ImageView photoView = dialog.findViewById(R.id.stu_larg_photo);
        // Picasso loads the image asynchronously, so the dialog can appear before the photo does.
        Picasso.with(context).load(url).into(photoView);
        ImageView closeImage = dialog.findViewById(R.id.stu_close_photo_dialog);
        closeImage.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }


    public class ChatMessageViewHolder extends RecyclerView.ViewHolder {
        ImageView seenImage;

        LinearLayout MainLayout;
        TextView name, message;
        VideoView videoViewChat;
        SimpleDraweeView ImgFetched;
        RelativeLayout ImageLayout;
        ProgressBar ImageLoader;

        public ChatMessageViewHolder(View itemView) {
            super(itemView);


            MainLayout = itemView.findViewById(R.id.MainItem);
            name = itemView.findViewById(R.id.message_name);
            message = itemView.findViewById(R.id.messageTextLayout);
            ImgFetched = itemView.findViewById(R.id.ImgFetched);
            videoViewChat = itemView.findViewById(R.id.videoViewChat);
            ImageLayout = itemView.findViewById(R.id.ImageLayout);
            ImageLoader = itemView.findViewById(R.id.ImageLoader);
        }

        /**
         * Visibility is reset on every bind because a recycled holder may still carry a previous
         * row's state. The name view shows the timestamp rather than a name.
         */
        public void bind(MessageModel messageModel, int pos) {
            String time = messageModel.getTimestamp();
            name.setText(time);
            message.setVisibility(View.VISIBLE);
            ImgFetched.setVisibility(View.GONE);
            message.setText(messageModel.getText());
        }
    }

    /**
     * Reads the mUsername/FriendName node once, then marks each of its children as seen. Both
     * names stay null until addMessage has run.
     */
    public void UpdateStatus() {
        mFirebaseDatabaseRec = mRootRef.child(mUsername).child(FriendName);
        mFirebaseDatabaseRec.addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Each direct child is treated as one message and gets its own write to
                        // its status field.
                        for (DataSnapshot child : dataSnapshot.getChildren()) {
                            child.getRef().child("status").setValue("Seen");

                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

    }
}
