/*
 * Lists the groups the current user belongs to, read from Firebase Realtime Database. onCreateView
 * sets up an empty GroupUListAdapter and calls getGUserList, which attaches a child listener to
 * users/<currentUser>/groups. For each group entry, the listener reads the id, reads
 * groups/<id>/groupInfo once and appends one row built from that info. The listener stays attached
 * until onDestroyView removes it. getGroupList is a one-shot alternative: it lists only the ids,
 * with empty name, creator, photo and time, in a GroupListAdapter.
 */
package com.belraTec.androidapp.HealersHand.activity.chathistory.groupchat;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.belraTec.androidapp.HealersHand.R;
import com.belraTec.androidapp.HealersHand.activity.chathistory.RecyclerListner;
import com.belraTec.androidapp.HealersHand.util.SharedpreferenceUtility;

import java.util.ArrayList;

public class GroupFrag extends Fragment {


    RecyclerView grouplist_rv;
    GroupListAdapter groupListAdapter;
    GroupUListAdapter groupUListAdapter;
    ArrayList<GroupInfoModel> arrayList;
    String currentUser;
    String groupid = "";
    /**
     * creator, groupName, photo and timeStamp are shared by every groupInfo reply. Each reply
     * overwrites them and then copies them into its own row.
     */
    String creator;
    String groupName;
    String photo;
    String timeStamp;
    /**
     * Receives one GroupidsModel for each group entry reported by onChildAdded, in the order the
     * entries arrive.
     */
    ArrayList<GroupidsModel> idInfolist;
    /**
     * groupsRef and groupsListener are kept so onDestroyView can detach the same listener that
     * getGUserList attached.
     */
    DatabaseReference groupsRef;
    ChildEventListener groupsListener;

    public GroupFrag() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group, container, false);
        grouplist_rv = view.findViewById(R.id.grouplist_rv);
        // currentUser must be read before getGUserList because it names the database path. The
        // adapter must also exist by then, because each reply calls addMessage on it.
        currentUser = SharedpreferenceUtility.getInstance(getContext()).getString("currentUser");
        groupUListAdapter = new GroupUListAdapter(getContext());
        grouplist_rv.setLayoutManager(new LinearLayoutManager(getContext()));
        grouplist_rv.setAdapter(groupUListAdapter);
        getGUserList();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the listener stops new group entries from adding rows after the view is gone.
        // The null check covers a setup that failed before the listener was attached.
        if (groupsListener != null) groupsRef.removeEventListener(groupsListener);
    }

    public void getGUserList() {
        // Exceptions thrown while setting up the reads are caught and ignored, which leaves the
        // list empty. Exceptions inside the callbacks happen later and are not caught here.
        try {
            arrayList = new ArrayList<GroupInfoModel>();
            idInfolist = new ArrayList<>();
            final FirebaseDatabase mFirebaseInstanceSend = FirebaseDatabase.getInstance();
            groupsRef = mFirebaseInstanceSend.getReference("users").child(currentUser).child("groups");
            // Firebase calls onChildAdded once for each existing group entry and again for each
            // entry added later, so the list keeps growing while the screen is open.
            groupsListener = groupsRef.addChildEventListener(
                    new ChildEventListener() {
                        @Override
                        public void onChildAdded(@NonNull DataSnapshot snapshot , @Nullable String s) {
                            // Each entry is read as a GroupidsModel, and only its group id is
                            // used.
                            groupid = snapshot.getValue(GroupidsModel.class).getGroupID();
                            // keep this child's id; the field may change before the group info arrives
                            final String childGroupId = groupid;
                            System.out.println("<<??groupid   "+ groupid);
                            idInfolist.add(new GroupidsModel(groupid));
                            System.out.println("<<idinfolist "+ idInfolist);
                            // A single-value read fetches the group's info once, so later edits to
                            // that groupInfo do not update the row already added.
                            mFirebaseInstanceSend.getReference("groups").child(groupid).child("groupInfo").addListenerForSingleValueEvent(
                                    new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot snapshot) {
                                            for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                                                creator = snapshot.getValue(GroupInfoF.class).getCreator();
                                                groupName = snapshot.getValue(GroupInfoF.class).getGroupName();
                                                photo = snapshot.getValue(GroupInfoF.class).getPhoto();
                                                timeStamp = snapshot.getValue(GroupInfoF.class).getTimeStamp();
                                            }
                                            // The row takes whatever the shared fields hold when
                                            // this reply runs, together with this child's own id.
                                            GroupInfoModel groupInfoModel = new GroupInfoModel();
                                            groupInfoModel.setCreator(creator);
                                            groupInfoModel.setGroupid(childGroupId);
                                            groupInfoModel.setGroupName(groupName);
                                            groupInfoModel.setPhoto(photo);
                                            groupInfoModel.setTimeStamp(timeStamp);
                                            // addMessage appends the row and refreshes the list,
                                            // so rows appear in the order the replies arrive.
                                            groupUListAdapter.addMessage(groupInfoModel);
                                        }
                                        // A cancelled or denied read adds no row for that group.
                                        @Override
                                        public void onCancelled(DatabaseError error) {
                                        }
                                    });

                        }
                        // A changed group entry is only logged by key; its row keeps the data it
                        // was built with.
                        @Override
                        public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String s) {
                            System.out.println("<<??c "+snapshot.getKey());
                        }
                        // If the listener is cancelled, the rows already added stay and no error
                        // is shown.
                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                        @Override
                        public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String s) {

                        }
                        // A removed group entry keeps its row until the view is created again.
                        @Override
                        public void onChildRemoved(@NonNull DataSnapshot snapshot) {

                        }

                    }
            );
        } catch (Exception e) {

        }
    }
    /**
     * Reads the group entries once and shows one row per entry. Only the group id is filled; the
     * other fields are set to empty strings.
     */
    public void getGroupList() {
        try {
            arrayList = new ArrayList<GroupInfoModel>();
            FirebaseDatabase mFirebaseInstanceSend = FirebaseDatabase.getInstance();
            mFirebaseInstanceSend.getReference("users").child(currentUser).child("groups").addListenerForSingleValueEvent(
                    new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                                GroupInfoModel groupInfoModel1 = new GroupInfoModel();
                                groupInfoModel1.setCreator("");
                                groupInfoModel1.setGroupid(snapshot1.getValue(GroupidsModel.class).getGroupID());
                                groupInfoModel1.setGroupName("");
                                groupInfoModel1.setPhoto("");
                                groupInfoModel1.setTimeStamp("");
                                arrayList.add(groupInfoModel1);
                            }
                            // The adapter is built after the loop, so it shows only the entries
                            // present at the time of this single read. It replaces whatever
                            // adapter the list had, including GroupUListAdapter.
                            groupListAdapter = new GroupListAdapter(getContext(), arrayList, new RecyclerListner() {
                                @Override
                                public void onItemClick(String pos) {

                                }
                            });
                            grouplist_rv.setLayoutManager(new LinearLayoutManager(getContext()));
                            grouplist_rv.setAdapter(groupListAdapter);
                        }
                        @Override
                        public void onCancelled(DatabaseError error) {
                        }
                    });
        } catch (Exception e) {
        }
    }
}
