/*
 * These Robolectric tests drive the feed tab of the main screen, the article reader and the
 * explore list against a test backend reached through AppTestSupport. AppTestSupport signs a user
 * in, can make server replies fail, and polls until a condition holds. The helpers open the feed
 * and wait for its three seeded rows, force a fixed-size layout so RecyclerView binds rows, and
 * collect row titles, so a test can type into the search box and compare the titles shown. Tests
 * that switch server errors on switch them off in a finally block, so the switch is cleared even
 * when an assertion fails.
 */
package com.belraTec.androidapp.HealersHand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belraTec.androidapp.HealersHand.activity.ExploreArticlesActivity;
import com.belraTec.androidapp.HealersHand.activity.MainActivity;
import com.belraTec.androidapp.HealersHand.activity.ReadArticlesActivity;
import com.belraTec.androidapp.HealersHand.fragment.FeedFrag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ArticlesTest {

    @Test
    public void feedAndArticleSurviveErrorStatus() {
        // signIn runs before the activity is built, so setup() already sees a signed-in user.
        AppTestSupport.signIn("1", "Asha Verma");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Errors are switched on only after setup, so only requests made from here on are
        // affected.
        AppTestSupport.serverErrors(true);
        try {
            ((BottomNavigationView) main.findViewById(R.id.navigation_view)).setSelectedItemId(R.id.action_feeds);
            // The feed reply arrives asynchronously, so the test polls for the toast instead of
            // asserting at once.
            AppTestSupport.waitFor(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.GONE, main.findViewById(R.id.process).getVisibility());
            // Clearing the recorded toasts means the later check can only pass on a toast raised
            // by the reader, not the one the feed left behind.
            ShadowToast.reset();
            Intent intent = new Intent().putExtra("article_id", "1").putExtra("doctor_id", "1");
            ReadArticlesActivity read = Robolectric.buildActivity(ReadArticlesActivity.class, intent).setup().get();
            // A hidden progress view marks the reader's request as finished; only then is the
            // toast text compared.
            AppTestSupport.waitFor(() -> read.findViewById(R.id.process).getVisibility() == View.GONE);
            assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        } finally {
            AppTestSupport.serverErrors(false);
        }
    }

    /** Feeds is left before its (failed) reply arrives: the reply is dropped quietly. */
    @Test
    public void feedLeftBeforeItsReplyStaysQuiet() {
        AppTestSupport.signIn("1", "Asha Verma");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView nav = main.findViewById(R.id.navigation_view);
        AppTestSupport.serverErrors(true);
        try {
            nav.setSelectedItemId(R.id.action_feeds);
            FragmentManager fm = main.getSupportFragmentManager();
            // Runs the tab's queued transaction so the feed fragment is in the container and
            // findFragmentById returns it.
            fm.executePendingTransactions();
            // Removed at once: a tab switch keeps the fragment attached while its exit animation runs.
            fm.beginTransaction().remove(fm.findFragmentById(R.id.fragment_container)).commitNow();
            // Polling on the clock keeps the main thread working for 1.5 s, long enough for the
            // failed reply to arrive; a zero toast count then shows it was dropped.
            long end = System.currentTimeMillis() + 1500;
            AppTestSupport.waitFor(() -> System.currentTimeMillis() > end);
            assertEquals(0, ShadowToast.shownToastCount());
        } finally {
            AppTestSupport.serverErrors(false);
        }
    }

    /** MainActivity → Feeds tab; waits for the three seed articles. */
    private static MainActivity openFeed() {
        AppTestSupport.signIn("1", "Asha Verma");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((android.support.design.widget.BottomNavigationView) main.findViewById(R.id.navigation_view))
                .setSelectedItemId(R.id.action_feeds);
        // The fragment is waited for first, because the recycler view is looked up through the
        // activity and only exists once the fragment's view is attached.
        AppTestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FeedFrag);
        RecyclerView rv = main.findViewById(R.id.recommended_recycler);
        // The count of 3 is the seeded article total; the adapter may be null until the first
        // reply is bound.
        AppTestSupport.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);
        return main;
    }

    /** Waits until Picasso has set each view's image (its 200 ms delivery batch needs the clock to move). */
    private static void loaded(ImageView... views) {
        // Each poll moves the paused main looper clock by 100 ms, so the 200 ms batch is delivered
        // after two polls. Placeholder drawables have other classes, so only the drawable Picasso
        // sets after loading matches the name check.
        AppTestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (ImageView v : views) {
                if (v.getDrawable() == null || !v.getDrawable().getClass().getSimpleName().equals("PicassoDrawable")) return false;
            }
            return true;
        });
    }

    /**
     * Measures the list at an exact 1080 by 1920 and lays it out, because
     * findViewHolderForAdapterPosition returns null for positions that have not been laid out.
     * Only rows that fit in that height get a holder.
     */
    private static View row(MainActivity main, int i) {
        RecyclerView rv = main.findViewById(R.id.recommended_recycler);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static List<String> titles(MainActivity main) {
        RecyclerView rv = main.findViewById(R.id.recommended_recycler);
        List<String> out = new ArrayList<>();
        // The count is read from the current, possibly filtered, adapter, and each row is laid out
        // again through row.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            out.add(((TextView) row(main, i).findViewById(R.id.tv_article_title)).getText().toString());
        }
        return out;
    }

    @Test
    public void feedShowsArticlesFiltersAndOpensThem() {
        MainActivity main = openFeed();
        View first = row(main, 0);
        // AppTestSupport.texts yields the row's texts in view order: title, doctor name,
        // specialty, then the likes line.
        assertEquals(List.of("Caring for Your Teeth Every Day", "Rakesh Mehta", "Dentist", "24 likes"),
                AppTestSupport.texts(first));
        ImageView image = first.findViewById(R.id.iv_article);
        loaded(image);

        ((EditText) main.findViewById(R.id.et_search)).setText("skin");
        assertEquals(List.of("Winter Skin Care"), titles(main));
        row(main, 0).performClick();
        Intent read = shadowOf(main).getNextStartedActivity();
        assertEquals(ReadArticlesActivity.class.getName(), read.getComponent().getClassName());
        // The filtered list's only row opens article "2" with doctor "2", so a click maps to the
        // filtered item and not to position 0 of the full list.
        assertEquals("2", read.getStringExtra("article_id"));
        assertEquals("2", read.getStringExtra("doctor_id"));

        main.findViewById(R.id.text_explore_articles).performClick();
        assertEquals(ExploreArticlesActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void readArticleShowsItsDetail() {
        MainActivity main = openFeed();
        row(main, 0).performClick();
        ReadArticlesActivity read = Robolectric.buildActivity(ReadArticlesActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TextView headline = read.findViewById(R.id.headline_text);
        // The detail loads asynchronously, so the headline stays empty until the reply is bound.
        AppTestSupport.waitFor(() -> headline.length() > 0);
        assertEquals("Caring for Your Teeth Every Day", headline.getText().toString());
        String desc = ((TextView) read.findViewById(R.id.description)).getText().toString();
        assertTrue(desc, desc.startsWith("Brush twice a day for two minutes") && desc.contains("Use a soft brush"));
        // The shown description must hold no tag character, so it is plain text, not raw markup.
        assertFalse(desc, desc.contains("<"));
        assertEquals("Dr. Rakesh Mehta", ((TextView) read.findViewById(R.id.dr_name)).getText().toString());
        assertEquals("Dentist", ((TextView) read.findViewById(R.id.specialist)).getText().toString());
        assertEquals("24", ((TextView) read.findViewById(R.id.thanks)).getText().toString());
        // The progress view is hidden once the detail has loaded.
        assertEquals(View.GONE, read.findViewById(R.id.process).getVisibility());
        ImageView article = read.findViewById(R.id.img_dese);
        ImageView doctor = read.findViewById(R.id.dr_img);
        // Picasso's own drawable replaces the dr1 placeholder once the doctor's picture arrives.
        loaded(article, doctor);
    }

    @Test
    public void exploreListsTopicsUnderLetterHeaders() {
        MainActivity main = openFeed();
        main.findViewById(R.id.text_explore_articles).performClick();
        ExploreArticlesActivity explore = Robolectric.buildActivity(ExploreArticlesActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView rv = explore.findViewById(R.id.recyclerview);
        // A 40000 px height lets every topic get a view holder, so the loop below can reach each
        // position.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 40000);
        List<String> data = explore.getData();
        assertEquals(data.size(), rv.getAdapter().getItemCount());
        // A single item decoration supplies the letter headers whose heights are checked below.
        assertEquals(1, rv.getItemDecorationCount());
        // A header (R.dimen.header high) above each row whose first letter differs from the row before.
        int header = explore.getResources().getDimensionPixelSize(R.dimen.header);
        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < data.size(); i++) {
            View item = rv.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(data.get(i), ((TextView) item.findViewById(R.id.tv_name)).getText().toString());
            // Worked case: position 0 always gets a header, so "Acidity" does; a following topic
            // that also begins with 'A' gets a decoration height of 0.
            boolean changes = i == 0 || data.get(i).charAt(0) != data.get(i - 1).charAt(0);
            assertEquals(data.get(i), changes ? header : 0, rv.getLayoutManager().getTopDecorationHeight(item));
            if (changes) letters.append(data.get(i).charAt(0));
        }
        // One letter is appended per header, so this string lists the headers in order; with
        // sorted data each letter appears once.
        assertEquals("ABCDEFGHIJKMNOPST", letters.toString());
        assertEquals("Acidity", data.get(0));
    }

    /** Filter rules: title or doctor, any case; no match is empty; an empty box restores all. Refused ids toast. */
    @Test
    public void feedFilterRulesAndRefusedArticle() {
        MainActivity main = openFeed();
        EditText search = main.findViewById(R.id.et_search);
        // An upper-case doctor surname matches, so the filter ignores case and also searches
        // doctor names.
        search.setText("KAPOOR");
        assertEquals(List.of("Easing Neck Pain at Work"), titles(main));
        // "ca" keeps two titles, and clicking position 1 gives article "2", so positions follow
        // the filtered list.
        search.setText("ca");
        assertEquals(List.of("Caring for Your Teeth Every Day", "Winter Skin Care"), titles(main));
        row(main, 1).performClick();
        assertEquals("2", shadowOf(main).getNextStartedActivity().getStringExtra("article_id"));
        search.setText("no such topic");
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.recommended_recycler)).getAdapter().getItemCount());
        // Clearing the box restores all three seeded rows.
        search.setText("");
        assertEquals(3, titles(main).size());

        // Article "1" with doctor "2" is a pair the backend refuses: a "not found" toast appears,
        // progress is hidden and the headline stays empty.
        Intent wrong = new Intent().putExtra("article_id", "1").putExtra("doctor_id", "2");
        ReadArticlesActivity read = Robolectric.buildActivity(ReadArticlesActivity.class, wrong).setup().get();
        AppTestSupport.waitFor(() -> "Article not found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, read.findViewById(R.id.process).getVisibility());
        assertEquals("", ((TextView) read.findViewById(R.id.headline_text)).getText().toString());
    }
}
