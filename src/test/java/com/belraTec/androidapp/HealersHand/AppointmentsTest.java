/*
 * Drives the appointment and free consultation screens under Robolectric against the backend that
 * AppTestSupport starts, checking rows, dialogs, started intents and toasts. Screens are built by
 * start(), which first checks that any intent the app sent names the expected class. Server
 * replies come back asynchronously, so row(), nextStarted() and settle() keep running the main
 * looper through waitFor until a condition holds or the time is up. The signed-in preferences are
 * rewritten before each test, while the error mode is a process-wide system property that is
 * turned back off in a finally block.
 */
package com.belraTec.androidapp.HealersHand;

import static com.belraTec.androidapp.HealersHand.AppTestSupport.texts;
import static com.belraTec.androidapp.HealersHand.AppTestSupport.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belraTec.androidapp.HealersHand.activity.AppointmentActivity;
import com.belraTec.androidapp.HealersHand.activity.AppointmentDetailActivity;
import com.belraTec.androidapp.HealersHand.activity.AppointmentListActivity;
import com.belraTec.androidapp.HealersHand.activity.FreeCommentActivity;
import com.belraTec.androidapp.HealersHand.activity.FreeConsultantListActivity;
import com.belraTec.androidapp.HealersHand.activity.FreeCounsltantActivity;
import com.belraTec.androidapp.HealersHand.activity.MainActivity;
import com.belraTec.androidapp.HealersHand.fragment.AppointmentListFrag;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** My appointments, appointment detail, and the free consultation questions and comments. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentsTest {

    /**
     * Runs before every test so each one starts as user "1", whatever an earlier test signed in.
     * On first use, signIn also starts the server, which sets the URL properties the app reads.
     */
    @Before
    public void signIn() {
        AppTestSupport.signIn("1", "Asha Verma");
    }


    @Test
    public void myAppointmentsFromOthersTabShowRowsDescriptionAndOpenDetail() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation_view)).setSelectedItemId(R.id.action_others);
        // Idling lets the tab selection take effect before the appointments entry is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tv_appointments).performClick();
        // Robolectric only records the intent the tap sends, so start() builds the screen from
        // that intent after checking that it names AppointmentActivity.
        AppointmentActivity screen = start(AppointmentActivity.class, shadowOf(main).getNextStartedActivity());

        // row() waits for the list reply and finds the row that shows booking BK1001. containsAll
        // ignores order and any extra texts in that row.
        View row = row(screen, R.id.recy_appointment, "BK1001");
        assertTrue(texts(row).containsAll(asList("Asha Verma", "Delhi", "2019-03-20", "10:30 AM",
                "Clinic Visit", "BK1001", "Tooth pain on the lower left side")));
        // rl_click_more opens the full-description dialog. assertDescDialog also closes it, so no
        // dialog is left open for the taps that follow.
        row.findViewById(R.id.rl_click_more).performClick();
        assertDescDialog("Tooth pain on the lower left side");

        row.findViewById(R.id.btn_view).performClick();
        Intent detail = nextStarted(screen);
        assertEquals(AppointmentDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the booking id under this extra key, the same key that
        // detailIntent uses.
        assertEquals("BK1001", detail.getStringExtra("random_appointment_id_created"));
    }

    @Test
    public void appointmentDetailShowsBookingClinicDoctorAndPrescriptions() {
        // The detail screen is started straight from an intent that carries the id, with no list
        // screen in between.
        AppointmentDetailActivity detail = start(AppointmentDetailActivity.class, detailIntent("BK1001"));
        View p = row(detail, R.id.re_preca, "Root canal completed; crown advised.");
        assertTrue(texts(p).containsAll(asList("2019-03-28", "Chlorhexidine mouthwash twice a day for 7 days")));
        // The count shows there are exactly two prescription rows, and row() has already found one
        // of them by its note text.
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.re_preca)).getAdapter().getItemCount());
        assertEquals("2019-03-21", text(detail, R.id.tv_date));
        assertEquals("11:00 AM - 11:30 AM", text(detail, R.id.tv_time));
        assertEquals("Smile Care Dental Clinic", text(detail, R.id.tv_clinic_name));
        // The address is expected as its parts joined by commas with no space after each one.
        assertEquals("Delhi,Lajpat Nagar,B-12, Ring Road,110024,India", text(detail, R.id.tv_clinic_address));
        assertEquals("Rakesh Mehta", text(detail, R.id.tv_doctor_name));
        assertEquals("rakesh.mehta@clinic.example", text(detail, R.id.tv_doctor_email));
        assertEquals("smilecare@clinic.example", text(detail, R.id.tv_clinic_email));

        // The permission is granted before the phone taps, so the ACTION_CALL checks run while it
        // is held.
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        assertLink(detail, R.id.tv_docor_no, Intent.ACTION_CALL, "tel:9810000001");
        assertLink(detail, R.id.tv_clinic_no, Intent.ACTION_CALL, "tel:01140000001");
        // For email links the address is checked twice: in the mailto data, and in EXTRA_EMAIL
        // read as a single string.
        assertEquals("rakesh.mehta@clinic.example", assertLink(detail, R.id.tv_doctor_email, Intent.ACTION_SENDTO,
                "mailto:rakesh.mehta@clinic.example").getStringExtra(Intent.EXTRA_EMAIL));
        assertEquals("smilecare@clinic.example", assertLink(detail, R.id.tv_clinic_email, Intent.ACTION_SENDTO,
                "mailto:smilecare@clinic.example").getStringExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void appointmentListScreenShowsTheStoredUsersRows() {
        // With a null intent, start() builds a plain one, and the rows come from the user that the
        // @Before method stored.
        AppointmentListActivity list = start(AppointmentListActivity.class, null);
        assertTrue(texts(row(list, R.id.recy_appointment, "BK1002")).containsAll(asList(
                "Asha Verma", "Mumbai", "2019-04-05", "04:00 PM", "Home Visit", "Dry skin and itching on the arms")));
        // Finding BK1001 as well shows that both bookings are listed; row() fails on timeout if
        // the row is missing.
        row(list, R.id.recy_appointment, "BK1001");
    }

    @Test
    public void freeConsultationFromMainShowsQuestionsCommentsAndAskForm() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tapping ll_percep on the main screen leads to the free consultation list.
        main.findViewById(R.id.ll_percep).performClick();
        FreeConsultantListActivity list = start(FreeConsultantListActivity.class, shadowOf(main).getNextStartedActivity());

        View row = row(list, R.id.re, "Bleeding gums");
        row.findViewById(R.id.rl_click_more).performClick();
        assertDescDialog("My gums bleed when I brush. Should I change my toothbrush?");

        // The row body, not rl_click_more, opens the comments. nextStarted waits because the tap
        // first asks the server whether the question has comments.
        row.performClick();
        Intent comments = nextStarted(list);
        assertEquals(FreeCommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("1", comments.getStringExtra("question_id"));

        // The floating button opens the ask form.
        list.findViewById(R.id.fab_button).performClick();
        assertEquals(FreeCounsltantActivity.class.getName(), nextStarted(list).getComponent().getClassName());
    }

    @Test
    public void askedQuestionIsConfirmedAndListedNextTime() {
        // nanoTime makes the title unique, so questions posted in earlier tests to the same server
        // cannot match.
        String title = "Knee pain " + System.nanoTime();
        FreeCounsltantActivity form = start(FreeCounsltantActivity.class, null);
        ((EditText) form.findViewById(R.id.et_title)).setText(title);
        ((EditText) form.findViewById(R.id.et_desc)).setText("My knee hurts on stairs.");
        form.findViewById(R.id.btn_submit).performClick();
        // Polls the latest toast until the submit reply shows the success text, spelled exactly as
        // the app shows it.
        waitFor(() -> "Sucessfully Submit".equals(ShadowToast.getTextOfLatestToast()));

        // A new list screen fetches the rows again, so the posted question has to come back from
        // the server.
        FreeConsultantListActivity list = start(FreeConsultantListActivity.class, null);
        assertTrue(texts(row(list, R.id.re, title)).contains("My knee hurts on stairs."));
    }

    @Test
    public void commentsShowQuestionAndEachDoctorsComment() {
        // The comments screen is opened with the question id extra directly.
        FreeCommentActivity screen = start(FreeCommentActivity.class, new Intent().putExtra("question_id", "1"));
        // Each comment is its own row, found by the doctor's name, with a date-and-time stamp.
        assertTrue(texts(row(screen, R.id.re, "Dr. Priya Sharma")).containsAll(asList("2019-03-02 18:30:00",
                "Vitamin C in your diet also helps gum health.")));
        assertTrue(texts(row(screen, R.id.re, "Dr. Rakesh Mehta")).contains("2019-03-02 10:00:00"));
        assertEquals("Bleeding gums", text(screen, R.id.tv_title));
        assertEquals("My gums bleed when I brush. Should I change my toothbrush?", text(screen, R.id.tv_desc));
        screen.findViewById(R.id.rl_click_more).performClick();
        assertDescDialog("My gums bleed when I brush. Should I change my toothbrush?");
    }


    @Test
    public void pendingAndAcceptedRowsNoAppointmentsAndDetailOfPendingAppointment() {
        AppointmentActivity screen = start(AppointmentActivity.class, null);
        View pending = row(screen, R.id.recy_appointment, "BK1002");
        View accepted = row(screen, R.id.recy_appointment, "BK1001");
        // assertStatus checks the label, the background colour against the named drawable, and the
        // View button. Pending rows hide the button and accepted rows show it.
        assertStatus(pending, "Pending", R.drawable.dark_orange_theme, View.GONE);
        assertStatus(accepted, "Accepted", R.drawable.dark_green_theme, View.VISIBLE);

        // a new user has none: the "no data" text shows and no row
        AppTestSupport.signIn(registerUser(), "New Patient");
        // A freshly registered user has no bookings, so this screen's reply comes back empty.
        AppointmentActivity empty = start(AppointmentActivity.class, null);
        waitFor(() -> empty.findViewById(R.id.tv_data_not_text).getVisibility() == View.VISIBLE);
        RecyclerView rv = empty.findViewById(R.id.recy_appointment);
        // An adapter that is absent and one that is empty both count as no rows.
        assertTrue(rv.getAdapter() == null || rv.getAdapter().getItemCount() == 0);

        // the server gives no details for a pending booking: the detail screen stays empty
        AppTestSupport.signIn("1", "Asha Verma");
        // BK1002 is the pending booking from the first part of this test.
        AppointmentDetailActivity detail = start(AppointmentDetailActivity.class, detailIntent("BK1002"));
        // settle() waits a fixed time, because an empty reply changes nothing on screen that could
        // be waited on.
        settle();
        assertEquals("", text(detail, R.id.tv_date));
        assertEquals("", text(detail, R.id.tv_doctor_name));
        // The prescription list never gets an adapter when no details arrive.
        assertNull(((RecyclerView) detail.findViewById(R.id.re_preca)).getAdapter());
    }

    @Test
    public void questionWithoutCommentsAndEmptyQuestionFieldsAreRefused() {
        FreeConsultantListActivity list = start(FreeConsultantListActivity.class, null);
        // This question has no comments, so the tap shows a toast and starts nothing.
        row(list, R.id.re, "Hair fall").performClick();
        waitFor(() -> "Data not found".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(list).getNextStartedActivity());

        FreeCounsltantActivity form = start(FreeCounsltantActivity.class, null);
        EditText title = form.findViewById(R.id.et_title);
        EditText desc = form.findViewById(R.id.et_desc);
        // The toast count is taken before submitting, so the final check can show that no submit
        // reply arrived.
        int toasts = ShadowToast.shownToastCount();
        form.findViewById(R.id.btn_submit).performClick();
        // String.valueOf turns a null error into the text "null", so the assertion compares text
        // in both cases.
        assertEquals("Please Required", String.valueOf(title.getError()));
        assertEquals("Please Required", String.valueOf(desc.getError()));

        title.setText("Only a title " + System.nanoTime());
        // Both errors are cleared by hand, so the second submit shows which fields it flags again.
        title.setError(null);
        desc.setError(null);
        form.findViewById(R.id.btn_submit).performClick();
        assertNull(title.getError());
        assertEquals("Please Required", String.valueOf(desc.getError()));
        // rl_process stays GONE because the form did not send a request while a field was empty.
        assertEquals(View.GONE, form.findViewById(R.id.rl_process).getVisibility());
        settle();
        // After settling, an unchanged toast count shows that nothing was submitted.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void appointmentAndConsultationScreensSurviveErrorStatus() {
        // Rows are loaded before errors are switched on, so the later taps act on data from the
        // working server.
        FreeConsultantListActivity rows = start(FreeConsultantListActivity.class, null);
        View row = row(rows, R.id.re, "Bleeding gums");
        AppointmentActivity mine = start(AppointmentActivity.class, null);
        View myRow = row(mine, R.id.recy_appointment, "BK1001");
        // From here on every API call gets an error status and a null body, until the finally
        // block.
        AppTestSupport.serverErrors(true);
        try {
            row.performClick(); // the comment check answers an error status
            // Waits for the progress view to hide, which marks the failed reply, and then checks
            // the toast.
            waitFor(() -> rows.findViewById(R.id.rl_process).getVisibility() == View.GONE);
            assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(rows).getNextStartedActivity());

            // Resetting means the next toast check sees only toasts from the new list screen.
            ShadowToast.reset();
            FreeConsultantListActivity list = start(FreeConsultantListActivity.class, null);
            waitFor(() -> list.findViewById(R.id.rl_process).getVisibility() == View.GONE);
            assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());

            FreeCounsltantActivity form = start(FreeCounsltantActivity.class, null);
            ((EditText) form.findViewById(R.id.et_title)).setText("Knee pain");
            ((EditText) form.findViewById(R.id.et_desc)).setText("My knee hurts on stairs.");
            form.findViewById(R.id.btn_submit).performClick();
            // For a failed submit the test only waits for the progress view to hide; no toast is
            // checked.
            waitFor(() -> form.findViewById(R.id.rl_process).getVisibility() == View.GONE);

            AppointmentDetailActivity detail = start(AppointmentDetailActivity.class, detailIntent("BK1001"));
            AppointmentListActivity appointments = start(AppointmentListActivity.class, null);
            FreeCommentActivity comments = start(FreeCommentActivity.class, new Intent().putExtra("question_id", "1"));
            // These screens show nothing new on failure, so a fixed wait comes before asserting
            // empty fields and null adapters.
            settle();
            assertEquals("", text(detail, R.id.tv_date));
            assertNull(((RecyclerView) detail.findViewById(R.id.re_preca)).getAdapter());
            assertNull(((RecyclerView) appointments.findViewById(R.id.recy_appointment)).getAdapter());
            assertNull(((RecyclerView) comments.findViewById(R.id.re)).getAdapter());

            ShadowToast.reset();
            // The View tap on a row loaded earlier now fails: a toast appears and no detail screen
            // starts.
            myRow.findViewById(R.id.btn_view).performClick();
            waitFor(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(mine).getNextStartedActivity());
            ShadowToast.reset();
            // A fresh appointments screen fails its first load and must still hide its progress
            // view.
            AppointmentActivity failed = start(AppointmentActivity.class, null);
            waitFor(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.GONE, failed.findViewById(R.id.rl_process).getVisibility());
        } finally {
            // Restores the API URL even when an assertion fails, so later tests reach the working
            // server.
            AppTestSupport.serverErrors(false);
        }
    }


    /** The list is left after a row's View tap, and another list before its reply: no reply opens or shows anything. */
    @Test
    public void myAppointmentsLeftBeforeTheRepliesStayQuiet() {
        AppointmentActivity screen = start(AppointmentActivity.class, null);
        // The View tap sends a request whose reply is still pending.
        row(screen, R.id.recy_appointment, "BK1001").findViewById(R.id.btn_view).performClick();
        FragmentManager fm = screen.getSupportFragmentManager();
        // Removing the list fragment right after the tap leaves that reply with no fragment to act
        // on.
        fm.beginTransaction().remove(fm.findFragmentById(R.id.appointment_list_frag)).commitNow();
        // The new user has no appointments, so the list request in the second fragment gets a
        // refusal.
        AppTestSupport.signIn(registerUser(), "New Patient"); // no appointments: the list reply is a refusal
        AppointmentListFrag other = new AppointmentListFrag();
        // The second fragment is added and removed at once, before its list reply can arrive.
        fm.beginTransaction().add(android.R.id.content, other).commitNow();
        fm.beginTransaction().remove(other).commitNow();
        // Gives both pending replies time to arrive.
        settle();
        // Neither reply may start the detail screen or show a toast after its fragment is gone.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /** Starts the screen from the intent the app sent (checked to name it), or a plain one. */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // An intent that names a component must name the class being built. Intents without a
        // component pass unchecked.
        if (intent != null && intent.getComponent() != null) assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so the screen sends its
        // first request.
        return Robolectric.buildActivity(type, intent == null ? new Intent() : intent).setup().get();
    }

    private static Intent detailIntent(String id) {
        return new Intent().putExtra("random_appointment_id_created", id);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for the list's rows, lays them all out and returns the one showing the text. */
    private static View row(Activity a, int recyclerId, String shown) {
        RecyclerView rv = a.findViewById(recyclerId);
        // A one-element array lets the lambda store the row, because captured locals must be
        // effectively final.
        View[] found = new View[1];
        waitFor(() -> {
            // A null adapter means the list reply has not arrived yet, so waiting continues.
            if (rv.getAdapter() == null) return false;
            // Laying out 1080 by 40000 pixels fits the rows without scrolling.
            // findViewHolderForAdapterPosition needs this, because it returns null for items that
            // are not laid out.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 40000);
            for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
                // Later matches overwrite earlier ones, so the last row showing the text is the
                // one returned.
                if (h != null && texts(h.itemView).contains(shown)) found[0] = h.itemView;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps the view and returns the intent it started, checked for its action and data. */
    private static Intent assertLink(Activity a, int id, String action, String data) {
        a.findViewById(id).performClick();
        Intent sent = shadowOf(a).getNextStartedActivity();
        // Joining action and data into one string makes a failure message show both values
        // together.
        assertEquals(action + " " + data, sent.getAction() + " " + sent.getDataString());
        return sent;
    }

    private static Intent nextStarted(Activity a) {
        // peek does not consume the intent, so the get that follows returns the same one.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** The description dialog shows the text, ignores Back, and closes from its okay row. */
    private static void assertDescDialog(String desc) {
        // This is the most recent dialog shown in the process, which is the one the preceding tap
        // opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(desc, ((TextView) dialog.findViewById(R.id.tv_desc)).getText().toString());
        // Back must not dismiss the dialog; only the okay row closes it.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.rl_okay).performClick();
        assertFalse(dialog.isShowing());
    }

    private static void assertStatus(View row, String status, int drawable, int viewButton) {
        TextView accept = row.findViewById(R.id.btn_accept);
        assertEquals(status, accept.getText().toString());
        // The expected colour is read from the drawable resource, so the check follows that
        // resource. Both backgrounds are cast to GradientDrawable.
        GradientDrawable expected = (GradientDrawable) RuntimeEnvironment.getApplication().getDrawable(drawable);
        assertEquals(expected.getColor().getDefaultColor(), ((GradientDrawable) accept.getBackground()).getColor().getDefaultColor());
        assertEquals(viewButton, row.findViewById(R.id.btn_view).getVisibility());
    }

    /** Lets a pending reply arrive when nothing on screen changes. */
    private static void settle() {
        // The deadline is fixed at 1.5 seconds from the call, inside waitFor's five-second limit,
        // and the looper idles the whole time.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** A fresh patient, registered through the server's own endpoint. */
    private static String registerUser() {
        try {
            // This builds a ten-digit number that starts with 7. For example, a nanoTime of
            // 1234567890123 mod 999999999 is 567891357, giving 7567891357.
            String phone = String.valueOf(7000000000L + System.nanoTime() % 999999999L);
            HttpURLConnection c = (HttpURLConnection) new URL(AppTestSupport.server().baseUrl() + "User_Register_Insert").openConnection();
            // setDoOutput makes the connection send the form body as a POST.
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("name=New+Patient&password=secret1&mobile=" + URLEncoder.encode(phone, "UTF-8")).getBytes(StandardCharsets.UTF_8));
            }
            // The "\\A" delimiter reads the whole response as a single token.
            String body = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
            // The new id is the userid of the first object in the reply's data array.
            return new JSONObject(body).getJSONArray("data").getJSONObject(0).getString("userid");
        } catch (Exception e) {
            // Any failure is wrapped as an AssertionError, so the calling test fails without
            // declaring checked exceptions.
            throw new AssertionError(e);
        }
    }
}
