/*
 * Lists the article titles from the "articles" string array resource in a RecyclerView and draws a
 * one-letter section header above each run of titles that share a first character. The adapter's
 * list and the header callback's list come from two separate getData calls. They line up only
 * because both read the same resource.
 */
package com.belraTec.androidapp.HealersHand.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.belraTec.androidapp.HealersHand.R;
import com.belraTec.androidapp.HealersHand.adapter.MyAdapter;
import com.belraTec.androidapp.HealersHand.util.RecyclerSectionItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExploreArticlesActivity extends AppCompatActivity {
    LinearLayout ll_back_expo;
    private RecyclerView mRecyclerView;
    private MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explore_articles);
        notificationbarcolor();
        initialise();
        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyAdapter(this, getData());
        mRecyclerView.setAdapter(adapter);

        RecyclerSectionItemDecoration sectionItemDecoration =
                new RecyclerSectionItemDecoration(getResources().getDimensionPixelSize(R.dimen.header),
                        true,
                        getSectionCallback(getData()));
        mRecyclerView.addItemDecoration(sectionItemDecoration);
        ll_back_expo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back starts MainActivity anew and finishes this screen instead of returning
                // through the back stack.
                startActivity(new Intent(ExploreArticlesActivity.this,MainActivity.class));
                finish();
            }
        });
    }

    /**
     * Builds a new modifiable list from the resource on every call, so each caller gets its own
     * copy.
     */
    public ArrayList<String> getData() {
        String[] myData = getResources().getStringArray(R.array.articles);
        return new ArrayList<>(Arrays.asList(myData));

    }
    private void initialise() {
        ll_back_expo=findViewById(R.id.ll_back_expo);
    }
    private void notificationbarcolor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // let the window draw the status bar background
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.pink));
        }
    }
    private RecyclerSectionItemDecoration.SectionCallback getSectionCallback(final List<String> articles) {
        return new RecyclerSectionItemDecoration.SectionCallback() {
            @Override
            public boolean isSection(int position) {
                // A header starts at position 0 and wherever the first letter changes, e.g.
                // ["Acne","Asthma","Back pain"] gives headers at 0 and 2; the resource must be
                // grouped by first letter or a letter heads more than one run, and an empty title
                // throws in charAt(0).
                return position == 0
                        || articles.get(position).charAt(0)
                        != articles.get(position - 1).charAt(0);
            }

            @Override
            public CharSequence getSectionHeader(int position) {
                // The header text is just the first character, the same one isSection compares.
                return articles.get(position).subSequence(0,
                        1);
            }
        };
    }
}
