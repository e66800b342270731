/*
 * Shows the signed-in user's chat partners as a scrolling list. onCreateView reads the user's id
 * from shared preferences, wires a RecyclerView to a UserListAdapter and calls getUserList.
 * getUserList listens to the "Patience"/id/"chats" node. For each chat entry it saves an IdInfo
 * and does a one-shot read of "Doctor"/partner/"info", then turns the two into a ChatHistoryModel
 * row for the adapter. Rows are added as each doctor read completes, and onDestroyView detaches
 * the chats listener when the view goes away.
 */
package com.belraTec.androidapp.HealersHand.activity.chathistory.singlechat;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.belraTec.androidapp.HealersHand.R;
import com.belraTec.androidapp.HealersHand.activity.login.UserInfo;
import com.belraTec.androidapp.HealersHand.util.SharedpreferenceUtility;

import java.util.ArrayList;

public class ChatFrag extends Fragment {

    RecyclerView userlist_rv;
    UserListAdapter userListAdapter;
    String lastmsg ="";
    ImageView alllist;
    String myid ="";
    /**
     * These partner_ fields are scratch space overwritten by every callback. partner_lastmsg and
     * partner_lastindex are never assigned in this class, so every row gets "" for its message and
     * count.
     */
    String partner_pic="",partner_id="",partner_name="",partner_activeStatus="",partner_lastmsg="",partner_lastindex="",partner_chatid="";
    String partner_token = "";
    String block_status = "";
    ArrayList<ChatHistoryModel> arrayList;
    ArrayList<IdInfo> idInfolist;
    ArrayList<UserInfo> userInfolist;
    int i =0;
    ArrayList<String> dridlist;
    /**
     * Kept as fields so onDestroyView can remove exactly the listener that getUserList registered.
     */
    DatabaseReference chatsRef;
    ChildEventListener chatsListener;
    public ChatFrag() {

        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        // myid must be set before getUserList runs, because it is the child key of the chats path.
        myid= SharedpreferenceUtility.getInstance(getContext()).getString("currentuserid");
        userlist_rv=view.findViewById(R.id.chat_recyclerview);
        userListAdapter=new UserListAdapter(getContext());
        userlist_rv.setLayoutManager(new LinearLayoutManager(getContext()));
        userlist_rv.setAdapter(userListAdapter);
        alllist=view.findViewById(R.id.alllist);
        alllist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Runs on every view creation with fresh lists and a new adapter. The previous listener
        // was removed in onDestroyView, so only one listener feeds rows at a time.
        getUserList();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this removal the listener would keep adding rows to a detached adapter. The null
        // check covers a view destroyed before registration completed.
        if (chatsListener != null) chatsRef.removeEventListener(chatsListener);
    }





    /**
     * Resets all three lists, then registers the listener. Firebase first calls onChildAdded for
     * every existing chat entry and then for each entry added later.
     */
    public void getUserList() {
        try {
            arrayList=new ArrayList<>();
            idInfolist=new ArrayList<>();
            userInfolist=new ArrayList<>();
            FirebaseDatabase mFirebaseInstanceSend = FirebaseDatabase.getInstance();
            chatsRef = mFirebaseInstanceSend.getReference("Patience").child(myid).child("chats");
            chatsListener = chatsRef.addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                    // getValue maps the entry's keys onto IdInfo through its no-arg constructor
                    // and setters. It is parsed anew on each of these three calls.
                    block_status =dataSnapshot.getValue(IdInfo.class).getBlockstatus();
                    partner_id=dataSnapshot.getValue(IdInfo.class).getPartner();
                    partner_chatid=dataSnapshot.getValue(IdInfo.class).getChatID();
                    System.out.println("<<??chatid   "+dataSnapshot.getValue(IdInfo.class).getChatID());
                    // Kept in arrival order; each info callback uses its own entry.
                    final IdInfo idInfo = new IdInfo(block_status,partner_chatid,partner_id);
                    idInfolist.add(idInfo);
                    System.out.println("<<idinfolist "+idInfolist);
                    // Read once: each row is appended when its doctor's info arrives.
                    mFirebaseInstanceSend.getReference("Doctor").child(partner_id).child("info").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            // Firebase callbacks run one at a time on the main thread. The shared
                            // fields are therefore copied into the new model before another
                            // callback can overwrite them.
                            partner_name = dataSnapshot.getValue(UserInfo.class).getName();
                            partner_pic =dataSnapshot.getValue(UserInfo.class).getPhoto();
                            partner_token = dataSnapshot.getValue(UserInfo.class).getToken();
                            partner_activeStatus = dataSnapshot.getValue(UserInfo.class).getActiveStatus();
                            // userInfolist gains one entry per successful doctor read, in
                            // completion order, matching the rows added to the adapter.
                            userInfolist.add((new UserInfo(partner_activeStatus,partner_name,partner_pic,partner_token,partner_id)));
                            ChatHistoryModel chatHistoryModel =new ChatHistoryModel();

                            // The chat ID, partner ID and block status come from this entry, not
                            // from the shared fields.
                            chatHistoryModel.setPartner_chatid(idInfo.getChatID());
                            chatHistoryModel.setPartner_pic(partner_pic);
                            chatHistoryModel.setPartner_lastindex(partner_lastindex);
                            chatHistoryModel.setPartner_lastmsg(partner_lastmsg);
                            chatHistoryModel.setPartner_activeStatus(partner_activeStatus);
                            chatHistoryModel.setPartner_name(partner_name);
                            chatHistoryModel.setPartner_id(idInfo.getPartner());
                            chatHistoryModel.setBlock_status(idInfo.getBlockstatus());
                            chatHistoryModel.setPartner_token(partner_token);
                            // Appends the row and refreshes the whole list, so rows appear in the
                            // order the reads finish.
                            userListAdapter.addMessage(chatHistoryModel);

                            // Counts the rows added.
                            i++;
                        }

                        // A failed doctor read adds nothing, so that partner gets no row and i is
                        // not incremented.
                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });
                    System.out.println("");

                }

                @Override
                public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                    // A changed chat entry is only logged by its key; the row already shown keeps
                    // its old values.
                    System.out.println("<<??c "+dataSnapshot.getKey());

                }

                @Override
                public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

                }

                @Override
                public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        } catch (Exception e) {
        }
    }

}
