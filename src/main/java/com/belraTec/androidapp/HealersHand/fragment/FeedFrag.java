/*
 * Builds the article feed. After a connectivity check it requests the article list through
 * Retrofit, parses the JSON reply into Recommended objects kept in recommendedArrayList, and hands
 * them to setArticleAdapter. Each keystroke in the search box either filters that full list by
 * title or doctor name in search() or, once the box is empty, shows the full list again; each
 * change builds a fresh RecommendedAdapter over the current list. Tapping an article opens
 * ReadArticlesActivity with its ids, and the explore header opens ExploreArticlesActivity.
 * initialise() must run before hitApi and the listeners, because it creates the lists and finds
 * the views they use.
 */
package com.belraTec.androidapp.HealersHand.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belraTec.androidapp.HealersHand.R;
import com.belraTec.androidapp.HealersHand.activity.ExploreArticlesActivity;
import com.belraTec.androidapp.HealersHand.activity.ReadArticlesActivity;
import com.belraTec.androidapp.HealersHand.adapter.HealthTopicAdapter;
import com.belraTec.androidapp.HealersHand.adapter.RecommendedAdapter;
import com.belraTec.androidapp.HealersHand.model.HealthTopics;
import com.belraTec.androidapp.HealersHand.model.Recommended;
import com.belraTec.androidapp.HealersHand.retro.ApiClientJson;
import com.belraTec.androidapp.HealersHand.retro.ApiInterface;
import com.belraTec.androidapp.HealersHand.util.RecyclerItemClickListener;
import com.belraTec.androidapp.HealersHand.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedFrag extends Fragment {
    View view;
    RecyclerView re, recommended_recycler;
    HealthTopicAdapter healthTopicAdapter;
    ArrayList<HealthTopics> arrayList;
    /**
     * recommendedArrayList holds every parsed article, while adapterList is whichever list, full
     * or filtered, was last given to the adapter.
     */
    ArrayList<Recommended> recommendedArrayList, adapterList;
    RelativeLayout text_explore_articles;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView.LayoutManager verticalManager;
    RecommendedAdapter recommendedAdapter;
    ProgressBar process;
    EditText et_search;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_search, container, false);

        initialise();

        // With no connection no request is sent, so the full list stays empty and any search
        // filters nothing.
        if (Util.isNetworkAvailable(getActivity()))
            hitApi();
        else
            Toast.makeText(getActivity(), "Please check your Internet", Toast.LENGTH_SHORT).show();

        text_explore_articles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ExploreArticlesActivity.class));
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty box restores the full list, and any other text filters it. For example,
                // typing "a" calls search("a"), and deleting that letter then calls
                // setArticleAdapter with the full list.
                if (s.length() < 1) {
                    setArticleAdapter(recommendedArrayList);
                } else {
                    search(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only logs the new text to standard output; the filtering itself happens in
                // onTextChanged.
                System.out.println("<<<<after" + s);
            }
        });
        return view;
    }

    /**
     * Shows the progress bar, then queues the article-list request asynchronously. Each callback
     * path that finds the activity still attached hides the bar again.
     */
    private void hitApi() {
        process.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClientJson.getClient().create(ApiInterface.class);
        Call<String> call = apiInterface.articleList();

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The reply can arrive after the fragment has left its activity, and returning
                // here avoids using a null context for the Toast and the adapter.
                if (getActivity() == null) return;
                // Retrofit gives a null body for an unsuccessful HTTP status, and that case ends
                // in the catch below, which also covers NullPointerException.
                String responseString = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // getBoolean and getString throw JSONException when "success" or "message" is
                    // absent, which is reported as the generic error.
                    boolean status = jsonObject.getBoolean("success");
                    String msg = jsonObject.getString("message");

                    if (status) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray allArticles = data.getJSONArray("all_articles");

                        // Every field read below is required. A missing key in any article throws
                        // into the catch, so articles parsed before it stay in
                        // recommendedArrayList but no adapter is set.
                        for (int i = 0; i < allArticles.length(); i++) {

                            JSONObject dataArticleList = allArticles.getJSONObject(i);

                            String articleId = dataArticleList.getString("article_id");
                            String doctor_id = dataArticleList.getString("doctor_id");
                            String articleTitle = dataArticleList.getString("article_title");
                            String articleDesc = dataArticleList.getString("article_desc");
                            String articleDate = dataArticleList.getString("article_date_created");
                            String articleImage = dataArticleList.getString("article_image");
                            String articleLikes = dataArticleList.getString("article_likes");
                            String articleDocName = dataArticleList.getString("article_doc_name");
                            String articleDocSpeciality = dataArticleList.getString("article_doc_speciality");

                            // Appends to the list created in initialise; the adapter is built
                            // once, after the whole loop.
                            recommendedArrayList.add(new Recommended(articleId, doctor_id, articleTitle, articleDesc, articleDate, articleImage, articleLikes, articleDocName, articleDocSpeciality));

                        }

                        setArticleAdapter(recommendedArrayList);

                        process.setVisibility(View.GONE);
                    } else {
                        process.setVisibility(View.GONE);
                        // Shown when success is false, with the server's message as the only
                        // feedback.
                        Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                    process.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (getActivity() == null) return;
                process.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Each call builds and attaches a new RecommendedAdapter instead of changing the old one. This
     * method passes the same list reference on, so the full list given by hitApi or the text
     * watcher is shared with the adapter.
     */
    private void setArticleAdapter(ArrayList<Recommended> articles) {
        this.adapterList = articles;
        recommendedAdapter = new RecommendedAdapter(getActivity(), adapterList, new RecyclerItemClickListener() {
            @Override
            public void myMethod(int position) {

                // position refers to the list shown in the adapter, which may be a filtered one
                String article_id = articles.get(position).getArticle_id();
                String doctor_id = articles.get(position).getDoctor_id();
                Intent i = new Intent(getActivity(), ReadArticlesActivity.class);
                // ReadArticlesActivity receives both ids as String extras under these two keys.
                i.putExtra("article_id", article_id);
                i.putExtra("doctor_id", doctor_id);
                startActivity(i);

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
        recommended_recycler.setAdapter(recommendedAdapter);
    }

    /**
     * Creates the lists before any callback can add to them and gives each RecyclerView its layout
     * manager: horizontal for re and vertical for the article list, with nested scrolling turned
     * off on the article list.
     */
    private void initialise() {

        adapterList = new ArrayList<>();
        process = view.findViewById(R.id.process);
        text_explore_articles = view.findViewById(R.id.text_explore_articles);
        re = view.findViewById(R.id.re);
        recommended_recycler = view.findViewById(R.id.recommended_recycler);
        arrayList = new ArrayList<>();
        recommendedArrayList = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        verticalManager = new LinearLayoutManager(getActivity());
        recommended_recycler.setLayoutManager(verticalManager);
        recommended_recycler.setNestedScrollingEnabled(false);
        re.setLayoutManager(layoutManager);
        et_search = view.findViewById(R.id.et_search);

    }

    /**
     * Case-insensitive substring match on title or doctor name. It always runs against the full
     * list, never the last result, so both narrowing and widening a query work. For example, the
     * query "Pain" becomes "pain" and matches the titles "Neck pain tips" and "PAINLESS care",
     * keeping the original order; when nothing matches, the adapter gets an empty list.
     */
    private void search(String str) {
        ArrayList<Recommended> myFilteredList = new ArrayList<>();
        if (recommendedArrayList != null) {
            for (Recommended article : recommendedArrayList) {
                if (article.getArticle_title().toLowerCase().contains(str.toLowerCase()) || article.getArticle_doc_name().toLowerCase().contains(str.toLowerCase())) {
                    myFilteredList.add(article);
                }
            }
            setArticleAdapter(myFilteredList);

        }
    }

}
