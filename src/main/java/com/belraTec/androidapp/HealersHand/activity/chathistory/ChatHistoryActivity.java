/*
 * Hosts two swipeable tabs, Chat and Group, over a ViewPager. onCreate builds a title list and a
 * fragment list in the same order and passes both to ProfileAdapter. It sets that adapter on the
 * pager, then links the TabLayout to the pager.
 */
package com.belraTec.androidapp.HealersHand.activity.chathistory;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.belraTec.androidapp.HealersHand.R;
import com.belraTec.androidapp.HealersHand.activity.chathistory.groupchat.GroupFrag;
import com.belraTec.androidapp.HealersHand.activity.chathistory.singlechat.ChatFrag;
import com.belraTec.androidapp.HealersHand.adapter.ProfileAdapter;

import java.util.ArrayList;

public class ChatHistoryActivity extends AppCompatActivity{

    TabLayout tabLayout;
    ViewPager viewPager ;
    ProfileAdapter viewPagerAdapter;
    ArrayList<Fragment> fraglist;
    ArrayList<String> titlelist;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_main);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);

        // Titles and fragments are matched by index: position 0 pairs "Chat" with ChatFrag, and
        // position 1 pairs "Group" with GroupFrag. Adding a tab means adding to both lists.
        titlelist = new ArrayList<>();
        titlelist.add("Chat");
        titlelist.add("Group");

        fraglist = new ArrayList<>();
        fraglist.add(new ChatFrag());
        fraglist.add(new GroupFrag());

        viewPagerAdapter = new ProfileAdapter(getSupportFragmentManager(), fraglist,titlelist);
        viewPager.setAdapter(viewPagerAdapter);

        // This runs after setAdapter so the tabs are built from the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);

    }
}
