/*
 * Shows one article fetched from the server. onCreate reads the article and doctor ids from the
 * launching Intent, binds the views and wires the back control, then hitApi sends both ids in an
 * asynchronous request. The JSON reply fills the headline, HTML body, like count, doctor name,
 * speciality and two images. A false success flag, a parse error, a null body or a network failure
 * instead hides the spinner and shows a toast. The ids must be read before hitApi runs, and
 * initialise must run before any listener or callback touches a view field.
 */
package com.belraTec.androidapp.HealersHand.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belraTec.androidapp.HealersHand.R;
import com.belraTec.androidapp.HealersHand.retro.ApiClientJson;
import com.belraTec.androidapp.HealersHand.retro.ApiInterface;
import com.belraTec.androidapp.HealersHand.util.RoundedImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReadArticlesActivity extends AppCompatActivity {

    View back_view;
    ImageView img_dese;
    TextView headline_text,dr_name,specialist,description,thanks;
    RoundedImageView dr_img;
    /**
     * Both come from Intent extras and go unchanged into the request; getStringExtra gives null
     * when an extra is absent.
     */
    String doctor_id, article_id;
    ProgressBar process;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_articles);
        notificationbarcolor();

        final Intent intent=getIntent();
        article_id=intent.getStringExtra("article_id");
        doctor_id=intent.getStringExtra("doctor_id");

        // Must come before the listener setup below, because back_view stays null until
        // findViewById assigns it.
        initialise();

        back_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a new MainActivity and finishes this one, rather than returning to
                // whatever screen launched it.
                startActivity(new Intent(ReadArticlesActivity.this, MainActivity.class));
                finish();
            }
        });
        hitApi();
        }

    private void hitApi() {
        // The spinner stays visible until one of the four outcome branches below hides it.
        process.setVisibility(View.VISIBLE);

        ApiInterface apiService = ApiClientJson.getClient().create(ApiInterface.class);
        Call<String> call= apiService.articleDetail( article_id,doctor_id);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                // A null body makes the JSON parsing below throw, so it ends in the catch's
                // generic toast.
                String s=response.body();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Both keys must exist even on success; a missing message throws JSONException
                    // before the flag is checked.
                    Boolean result = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                    if (result) {
                        process.setVisibility(View.GONE);

                        // The article sits in data.single_articles; an empty array leaves every
                        // view at its layout default, with the spinner already hidden.
                        JSONObject ob2=jsonObject.getJSONObject("data");
                        JSONArray array1=ob2.getJSONArray("single_articles");
                        // Each element overwrites the same views, so with several entries the
                        // screen shows the last one.
                        for (int i=0;i<array1.length();i++)
                        {
                            JSONObject object1=array1.getJSONObject(i);
                            String article_id = object1.getString("article_id");
                            String art_title=object1.getString("article_title");
                            headline_text.setText(art_title);
                            String art_desc=object1.getString("article_desc");
                            // Renders the body's HTML markup as styled text instead of showing raw
                            // tags.
                            description.setText(Html.fromHtml(art_desc));
                            String art_date=object1.getString("article_date_created");
                            String art_img=object1.getString("article_image");
                            // The NO_CACHE memory and network policies skip Picasso's cache
                            // lookups, so the image is downloaded again on each visit.
                            Picasso.with(ReadArticlesActivity.this).load(art_img)
                                    .memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(img_dese);

                            String thank_nos=object1.getString("article_likes");
                            thanks.setText(thank_nos);
                            String dr_title=object1.getString("article_doc_title");
                            String dr_Name=object1.getString("article_doc_name");
                            // Title and name are joined by one space; for example, title "Dr." and
                            // name "A" give "Dr. A".
                            dr_name.setText(dr_title+" "+dr_Name);

                            String dr_img=object1.getString("article_doc_img");
                            // The local string dr_img hides the view field of the same name, so
                            // the target is qualified with ReadArticlesActivity.this; dr1 shows
                            // until the download completes.
                            Picasso.with(ReadArticlesActivity.this).load(dr_img)
                                    .placeholder(R.drawable.dr1).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(ReadArticlesActivity.this.dr_img);

                            String spl=object1.getString("article_doc_speciality");
                            specialist.setText(spl);
                        }

                    } else {
                        process.setVisibility(View.GONE);
                        Toast.makeText(ReadArticlesActivity.this, ""+message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                    process.setVisibility(View.GONE);
                    Toast.makeText(ReadArticlesActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                process.setVisibility(View.GONE);
                Toast.makeText(ReadArticlesActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * setStatusBarColor exists only from API 21, so older devices keep the theme's bar colour; the
     * flag lets the window paint the bar background.
     */
    private void notificationbarcolor() {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.pink));
        }
    }

    /**
     * Binds every view field from activity_read_articles; any view that later code uses must be
     * bound here first.
     */
    private void initialise() {
        process=findViewById(R.id.process);
        back_view=findViewById(R.id.back_view);
        img_dese=findViewById(R.id.img_dese);
        headline_text=findViewById(R.id.headline_text);
        dr_img=findViewById(R.id.dr_img);
        dr_name=findViewById(R.id.dr_name);
        specialist=findViewById(R.id.specialist);
        description=findViewById(R.id.description);
        thanks=findViewById(R.id.thanks);
    }
}
