/*
 * Shows a fixed, in-code list of chat entries in a vertical RecyclerView and sends taps to other
 * screens: the wallet icon opens WalletActivity with a custom transition, and tapping a row opens
 * ChatActivity. onCreateView inflates the layout, calls initialise() to look up the two views, and
 * only then attaches the click listener, builds the list and sets the adapter, so initialise must
 * come first or those views are still null.
 */
package com.belraTec.androidapp.HealersHand.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belraTec.androidapp.HealersHand.R;
import com.belraTec.androidapp.HealersHand.activity.chatting.ChatActivity;
import com.belraTec.androidapp.HealersHand.activity.WalletActivity;
import com.belraTec.androidapp.HealersHand.adapter.ChatAdapter;
import com.belraTec.androidapp.HealersHand.model.ChatModel;
import com.belraTec.androidapp.HealersHand.util.RecyclerItemClickListener;

import java.util.ArrayList;

public class ChatFrag extends Fragment {
    RecyclerView chat_recyclerview;
    ChatAdapter chatAdapter;
    RecyclerView.LayoutManager layoutManager;
    ArrayList<ChatModel> arrayList;
    View view;
    ImageView iv_wallet;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_chat, container, false);

        initialise();

        iv_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), WalletActivity.class));
                // Runs right after startActivity so that the enter and exit animations replace the
                // default transition for this one launch.
                getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
        arrayList = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getActivity());
        chat_recyclerview.setLayoutManager(layoutManager);
        // Each entry is a drawable resource, a display name and a date label shown exactly as
        // written. Nothing is read from storage or the network, and a new list is built each time
        // onCreateView runs.
        arrayList.add(new ChatModel(R.drawable.dr3,"Rohan Verma","Today"));
        arrayList.add(new ChatModel(R.drawable.neck_pain,"Kavya","Yesterday"));
        arrayList.add(new ChatModel(R.drawable.men,"Priya Sharma","09/10/18"));
        arrayList.add(new ChatModel(R.drawable.men,"Rohan","08/10/18"));
        arrayList.add(new ChatModel(R.drawable.dr3,"Rohan","07/10/18"));
        arrayList.add(new ChatModel(R.drawable.men,"Rohan","06/10/18"));
        arrayList.add(new ChatModel(R.drawable.neck_pain,"Rohan","05/10/18"));
        arrayList.add(new ChatModel(R.drawable.men,"Rohan","04/10/18"));
        arrayList.add(new ChatModel(R.drawable.dr3,"Vikram Kapoor","04/10/18"));
        arrayList.add(new ChatModel(R.drawable.men,"Sameer Kapoor","08/10/18"));
        arrayList.add(new ChatModel(R.drawable.men,"Rohan","04/10/18"));

        // Only myMethod does anything. It ignores position, so every row opens the same
        // ChatActivity with no extras, and the other three callbacks are empty.
        chatAdapter = new ChatAdapter(getActivity(), arrayList, new RecyclerItemClickListener() {
            @Override
            public void myMethod(int position) {
                startActivity(new Intent(getActivity(), ChatActivity.class));
            }

            @Override
            public void chat(int position) {

            }

            @Override
            public void email(int position) {

            }

            @Override
            public void calling(int position) {

            }
        });
        chat_recyclerview.setAdapter(chatAdapter);

        return view;

    }

    /**
     * Depends on view already holding the inflated layout, which onCreateView assigns just before
     * calling this.
     */
    private void initialise() {

        iv_wallet = view.findViewById(R.id.iv_wallet);
        chat_recyclerview = view.findViewById(R.id.chat_recyclerview);
    }
}
