/*
 * Drives the doctor screens through Robolectric. Each test signs a user in, builds MainActivity or
 * a doctor screen, and waits with waitFor for adapters that are filled asynchronously. It then
 * reads the bound row views or the intents the screen started. Helpers bind rows by calling the
 * adapter directly (row), read texts by view id (texts, column), and take the next started intent
 * from the Robolectric shadow (next, started, open), so each check uses up the intent it reads.
 * Tests that switch on server errors or remove a Firebase doctor node put the previous state back
 * in a finally block, so later tests see it unchanged.
 */
package com.belraTec.androidapp.HealersHand;

import static com.belraTec.androidapp.HealersHand.AppTestSupport.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.belraTec.androidapp.HealersHand.activity.AppointmentActivity;
import com.belraTec.androidapp.HealersHand.activity.BookDoctorActivity;
import com.belraTec.androidapp.HealersHand.activity.DrProfileActivity;
import com.belraTec.androidapp.HealersHand.activity.MainActivity;
import com.belraTec.androidapp.HealersHand.activity.PatientDetailsActivity;
import com.belraTec.androidapp.HealersHand.activity.SearchDoctorsActivity;
import com.belraTec.androidapp.HealersHand.activity.chatting.ChatActivity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/** Doctors: all doctors and search, profile, booking, visited doctors, visit report, search screen. */
@RunWith(RobolectricTestRunner.class)
public class DoctorsTest {

    /**
     * The four required EditText ids of the booking form, in the order fill writes its values:
     * date, time, doctor name, description. The empty-field test blanks each one in turn.
     */
    private static final int[] FIELDS = {R.id.et_date, R.id.et_time, R.id.et_d_name, R.id.et_description};

    @Test
    public void allDoctorsTabListsDoctorsAndRowsOpenProfileBookingAndChat() {
        MainActivity main = main("1");
        // Chat is offered only for doctors with a Doctor/<id> node in Firebase: doctor 3's is taken away.
        RecyclerView rv = withoutFirebaseDoctor("3", () -> doctors(main));
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals(asList("Dr. Rakesh Mehta", "Dentist, Delhi", "12 year Experience", "500"),
                texts(row(rv, 0), R.id.tv_dr_name_doc_list, R.id.tv_spacialist_doc_list, R.id.tv_dr_expe_doc_list, R.id.tv_fee));
        for (int i = 0; i < 3; i++) {
            // Rows 0 and 1 keep their chat icon. Row 2, doctor 3, hides it with GONE rather than
            // INVISIBLE.
            assertEquals(i < 2 ? View.VISIBLE : View.GONE, row(rv, i).findViewById(R.id.iv_chat).getVisibility());
        }
        row(rv, 2).performClick();
        // next() asserts the target class and removes the intent from the queue, so each click is
        // checked against the one intent it started.
        assertEquals("3", next(main, DrProfileActivity.class).getStringExtra("doctorid"));
        row(rv, 0).findViewById(R.id.iv_book_appoint).performClick();
        next(main, BookDoctorActivity.class);
        row(rv, 1).findViewById(R.id.iv_chat).performClick();
        assertEquals("2", next(main, ChatActivity.class).getStringExtra("partnerid"));
        row(rv, 2).findViewById(R.id.img_call).performClick();
        // started() joins action and data, giving "android.intent.action.CALL tel:9810000003" for
        // doctor 3's phone.
        assertEquals(Intent.ACTION_CALL + " tel:9810000003", started(main));
    }

    @Test
    public void doctorProfileShowsDetailsAwardsAndClinics() {
        MainActivity main = main("1");
        row(doctors(main), 0).performClick();
        DrProfileActivity profile = open(main, DrProfileActivity.class);
        RecyclerView clinics = profile.findViewById(R.id.rv_clinics);
        // The clinics list is filled after the profile load returns. waitFor polls until its
        // adapter exists, so no text is read from an empty screen.
        waitFor(() -> clinics.getAdapter() != null);
        assertEquals(asList("Dr.Rakesh Mehta", "Dentist", "Male",
                "Dental surgeon treating adults and children, with a focus on painless root canal care.",
                "rakesh.mehta@clinic.example", "9810000001", "BDS,MDS", "2006,2009",
                "Root Canal Treatment,Dental Implants,Cosmetic Dentistry",
                "Best Dentist, Delhi Dental Forum", "2015", "Excellence in Endodontics", "2018"),
                texts(profile.getWindow().getDecorView(), R.id.tv_dr_name, R.id.tv_doctor_Speciality, R.id.tv_gender,
                        R.id.tv_about_me, R.id.tv_show_email, R.id.tv_phone_, R.id.tv_quali, R.id.tv_comp_year,
                        R.id.tv_specializaition, R.id.tv_award1, R.id.tv_award_year1, R.id.tv_award2, R.id.tv_award_year2));
        // Only the start of the experience text is compared; anything after "12 year" is not
        // checked.
        assertTrue(((TextView) profile.findViewById(R.id.tv_exp)).getText().toString().startsWith("12 year"));
        assertEquals(2, clinics.getAdapter().getItemCount());
        assertEquals(asList("Mehta Dental Studio", "Saket,Delhi", "05:00 PM-08:00 PM"),
                texts(row(clinics, 1), R.id.tv_clinic_name, R.id.tv_clinic_address, R.id.tv_time));
    }

    @Test
    public void bookingSendsTheFormAndTheAppointmentIsListedPending() {
        MainActivity main = main("1");
        main.findViewById(R.id.ll_booking).performClick();
        BookDoctorActivity book = open(main, BookDoctorActivity.class);
        Spinner category = book.findViewById(R.id.sp_category);
        Spinner city = book.findViewById(R.id.sp_city);
        // fill selects index 3 in both spinners, so the 5 categories and 4 cities must be loaded
        // first. Index 3 gives "Orthopedic" and "Bengaluru".
        waitFor(() -> category.getCount() == 5 && city.getCount() == 4);
        assertEquals("Orthopedic Bengaluru", category.getItemAtPosition(3) + " " + city.getItemAtPosition(3));
        // nanoTime makes the doctor name unique per run, so this booking can be found by name
        // among appointments left by earlier runs.
        String name = "Dr. Booked " + System.nanoTime();
        fill(book, 3, 3, name);
        ((CheckBox) book.findViewById(R.id.cb_home_visit)).setChecked(true);
        book.findViewById(R.id.btn_book).performClick();
        // The booking screen closes itself once the server accepts. Polling isFinishing waits for
        // that round trip before the toast is read.
        waitFor(book::isFinishing);
        assertEquals("Appointment added successfully", ShadowToast.getTextOfLatestToast());

        tab(main, R.id.action_others);
        main.findViewById(R.id.tv_appointments).performClick();
        RecyclerView rv = open(main, AppointmentActivity.class).findViewById(R.id.recy_appointment);
        waitFor(() -> rv.getAdapter() != null);
        // indexOf(name) locates this booking's row. If the name were absent it would yield -1, and
        // binding position -1 would fail.
        assertEquals(asList("Bengaluru", "2030-02-01", "10:00 AM", "Home Visit", "Check-up", "Pending"),
                texts(row(rv, column(rv, R.id.tv_name).indexOf(name)), R.id.tv_city, R.id.tv_date, R.id.tv_time, R.id.tv_home_visit, R.id.tv_desc, R.id.btn_accept));
    }

    @Test
    public void visitedDoctorsRowsOpenReportAndCallOrEmailTheDoctor() {
        MainActivity main = main("1");
        RecyclerView rv = visited(main);
        assertEquals(asList("Rakesh Mehta", "Dentist, Delhi", "10:00 AM-02:00 PM"),
                texts(row(rv, 0), R.id.tv_dr_name_doc_list, R.id.tv_spacialist_doc_list, R.id.tv_dr_avail_time_doc_list));
        // Row 1 of the visited list carries report id 2 and doctor 3's phone, 9810000003.
        row(rv, 1).performClick();
        assertEquals("2", next(main, PatientDetailsActivity.class).getStringExtra("reportid"));
        row(rv, 1).findViewById(R.id.img_call).performClick();
        assertEquals(Intent.ACTION_CALL + " tel:9810000003", started(main));
        row(rv, 0).findViewById(R.id.img_email).performClick();
        assertEquals(Intent.ACTION_SENDTO + " mailto:rakesh.mehta@clinic.example", started(main));
    }

    @Test
    public void visitReportShowsFeeSummaryDoctorClinicAndMedicine() {
        MainActivity main = main("1");
        row(visited(main), 0).performClick();
        PatientDetailsActivity report = open(main, PatientDetailsActivity.class);
        RecyclerView medicine = report.findViewById(R.id.recy);
        waitFor(() -> medicine.getAdapter() != null);
        assertEquals(asList("₹500", "Tooth decay", "2019-03-21", "Dr.Rakesh Mehta", "Male",
                "Smile Care Dental Clinic, B-12, Ring Road, Lajpat Nagar, Delhi"),
                texts(report.getWindow().getDecorView(), R.id.tv_fees, R.id.tv_diseases, R.id.tv_date, R.id.tv_d_name,
                        R.id.tv_gender, R.id.tv_add));
        assertEquals(1, medicine.getAdapter().getItemCount());
        assertEquals(asList("Regarding: Lower left molar pain", "Medicine: Amoxicillin 500mg, Ibuprofen 400mg"),
                texts(row(medicine, 0), R.id.tv_report_regarding, R.id.tv_report_medicine));
    }

    @Test
    public void searchScreenShowsFixedDoctorsAndHospitalsAndNoClinics() {
        MainActivity main = main("1");
        tab(main, R.id.action_others);
        main.findViewById(R.id.tv_search_doctors).performClick();
        SearchDoctorsActivity search = open(main, SearchDoctorsActivity.class);
        assertEquals(asList("Dr.Arun Mehra", "Dr.Kiran Joshi", "Dr.Vikram Rao"), column(search.findViewById(R.id.doctor_recy), R.id.tv_dr_name));
        assertEquals(asList("Jeevan Jyoti Hospital", "JeevanDan Hospital", "Amar Jyoti Hospital", "Budha Hospital"),
                column(search.findViewById(R.id.hospital_recy), R.id.tv_hospital_name));
        // The clinic list has an adapter, but one with zero items, unlike failed loads, which
        // leave the adapter null.
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.clinic_recy)).getAdapter().getItemCount());
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void searchFiltersOnNameSpecialityCityAndFeeOnly() {
        MainActivity main = main("1");
        RecyclerView rv = doctors(main);
        EditText box = main.findViewById(R.id.et_search);
        // Each case is the query followed by the expected doctor names in list order; a lone query
        // expects no rows. "KAPoor" shows matching ignores case, and "50" matching the 500 fee
        // shows partial matches count. The empty query brings back all three doctors.
        String[][] cases = {{"KAPoor", "Dr. Anil Kapoor"}, {"derma", "Dr. Priya Sharma"}, {"Delhi", "Dr. Rakesh Mehta", "Dr. Anil Kapoor"},
                {"50", "Dr. Rakesh Mehta"}, {"15"}, {"zzz"}, {"", "Dr. Rakesh Mehta", "Dr. Priya Sharma", "Dr. Anil Kapoor"}};
        for (String[] c : cases) {
            box.setText(c[0]);
            // c[0] is the assertion message, so a failure names the query that broke.
            assertEquals(c[0], asList(c).subList(1, c.length), column(rv, R.id.tv_dr_name_doc_list));
        }
        // "mumbai" leaves only doctor 2, now at position 0. The click must map the filtered
        // position to that doctor, not to doctor 1 at the original position 0.
        box.setText("mumbai"); // a tap on a filtered row opens the doctor shown there
        row(rv, 0).performClick();
        assertEquals("2", next(main, DrProfileActivity.class).getStringExtra("doctorid"));
    }

    @Test
    public void bookingWithAnEmptyFieldOrNoChoiceSendsNothingAndARefusalKeepsTheForm() {
        BookDoctorActivity book = booking("1");
        // For each required field: fill everything, blank just that one field, tap Book, and
        // expect an error on that field alone. Errors are reset after the check so they don't
        // carry into the next round.
        for (int empty : FIELDS) {
            fill(book, 1, 1, "Dr. Empty");
            ((EditText) book.findViewById(empty)).setText("");
            // A null toast skips the toast check, because an empty field reports through setError
            // instead.
            clickRefused(book, null);
            for (int id : FIELDS) {
                EditText field = book.findViewById(id);
                assertEquals(id == empty, field.getError() != null);
                field.setError(null);
            }
        }
        // Position 0 in either spinner counts as no choice, so it must be refused with the
        // matching toast.
        fill(book, 0, 1, "Dr. Empty");
        clickRefused(book, "Please select a category");
        fill(book, 1, 0, "Dr. Empty");
        clickRefused(book, "Please select a city");
        // User 999 passes every local check, so only the server's answer can refuse it, and the
        // form must stay open.
        BookDoctorActivity stranger = booking("999"); // the server refuses an unknown user
        fill(stranger, 1, 1, "Dr. Empty");
        stranger.findViewById(R.id.btn_book).performClick();
        // The refusal arrives after a network round trip, so waitFor polls for the toast instead
        // of reading it at once.
        waitFor(() -> "User not found".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(stranger.isFinishing());
    }

    @Test
    public void unknownDoctorReportOrUserShowsTheFailure() {
        AppTestSupport.server();
        Activity profile = Robolectric.buildActivity(DrProfileActivity.class, new Intent().putExtra("doctorid", "999")).setup().get();
        waitFor(() -> "Doctor not found".equals(ShadowToast.getTextOfLatestToast()));
        // A failed load leaves the adapter unset rather than set to an empty one.
        assertNull(((RecyclerView) profile.findViewById(R.id.rv_clinics)).getAdapter());

        Activity report = Robolectric.buildActivity(PatientDetailsActivity.class, new Intent().putExtra("reportid", "999")).setup().get();
        waitFor(() -> "Report not found".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(((RecyclerView) report.findViewById(R.id.recy)).getAdapter());

        // User 999 has no visited doctors. The screen must show tv_no_data, hide the progress view
        // and leave recy_home without an adapter.
        MainActivity main = main("999"); // no visited doctors: the "no data" line instead of rows
        waitFor(() -> main.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE
                && main.findViewById(R.id.process).getVisibility() == View.GONE);
        assertNull(((RecyclerView) main.findViewById(R.id.recy_home)).getAdapter());
    }

    @Test
    public void reportOpenedForAnAppointmentCallsItsDoctor() {
        AppTestSupport.signIn("1", "Asha Verma");
        Activity report = Robolectric.buildActivity(PatientDetailsActivity.class,
                new Intent().putExtra("random_appointment_id_created", "BK1001")).setup().get();
        // There is no state to poll for here, so a time-based condition makes waitFor spend 1.5
        // seconds while the appointment lookup completes.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        shadowOf(report.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        report.findViewById(R.id.iv_call).performClick();
        // Appointment BK1001 resolves to the doctor whose phone is 9810000001, the same number as
        // doctor 1 in the list.
        assertEquals(Intent.ACTION_CALL + " tel:9810000001", started(report));
    }

    @Test
    public void doctorScreensSurviveErrorStatus() {
        MainActivity main = main("1");
        // Errors are switched on only after main is built, so the home screen loads normally. The
        // finally block switches them off even if an assertion fails, so the setting does not stay
        // on for later tests.
        AppTestSupport.serverErrors(true);
        try {
            tab(main, R.id.action_all_doctors);
            waitFor(() -> main.findViewById(R.id.process).getVisibility() == View.GONE);
            // After the progress view hides, the doctors list still has no adapter: the error
            // status ends the load without a crash.
            assertNull(((RecyclerView) main.findViewById(R.id.recy_appointment)).getAdapter());
            Activity profile = Robolectric.buildActivity(DrProfileActivity.class, new Intent().putExtra("doctorid", "1")).setup().get();
            Activity report = Robolectric.buildActivity(PatientDetailsActivity.class, new Intent().putExtra("reportid", "1")
                    .putExtra("random_appointment_id_created", "BK1001")).setup().get();
            long end = System.currentTimeMillis() + 1500;
            // A fixed 1.5 second wait, as there is no success signal to poll for while loads are
            // failing.
            waitFor(() -> System.currentTimeMillis() > end);
            assertNull(((RecyclerView) profile.findViewById(R.id.rv_clinics)).getAdapter());
            assertNull(((RecyclerView) report.findViewById(R.id.recy)).getAdapter());
        } finally {
            AppTestSupport.serverErrors(false);
        }
    }

    // ------------------------------------------------------------------ helpers

    private static MainActivity main(String userid) {
        AppTestSupport.signIn(userid, "Asha Verma");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper runs the tasks posted during setup, so the first fragment's views
        // exist before the test looks them up.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static void tab(MainActivity main, int item) {
        ((BottomNavigationView) main.findViewById(R.id.navigation_view)).setSelectedItemId(item);
        // setSelectedItemId replaces the fragment through a posted transaction. Idling runs it, so
        // findViewById then sees the new tab's views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView doctors(MainActivity main) {
        tab(main, R.id.action_all_doctors);
        RecyclerView rv = main.findViewById(R.id.recy_appointment);
        waitFor(() -> rv.getAdapter() != null);
        return rv;
    }

    private static RecyclerView visited(MainActivity main) {
        RecyclerView rv = main.findViewById(R.id.recy_home);
        waitFor(() -> rv.getAdapter() != null);
        return rv;
    }

    private static BookDoctorActivity booking(String userid) {
        AppTestSupport.signIn(userid, "Asha Verma");
        BookDoctorActivity book = Robolectric.buildActivity(BookDoctorActivity.class).setup().get();
        // Only the city count is awaited. Callers that select a category rely on it being loaded
        // by the same time.
        waitFor(() -> ((Spinner) book.findViewById(R.id.sp_city)).getCount() == 4);
        return book;
    }

    /** The row view of position i, bound by the screen's own adapter. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView rv, int i) {
        // The row is bound by calling the adapter directly, so it does not depend on RecyclerView
        // layout having run. Each call returns a fresh view carrying the click listeners the
        // adapter sets during binding.
        RecyclerView.Adapter adapter = rv.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    /** The text of view id in every row. */
    private static List<String> column(RecyclerView rv, int id) {
        List<String> out = new ArrayList<>();
        // texts returns one entry per id, so get(0) is the single requested text of row i.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) out.add(texts(row(rv, i), id).get(0));
        return out;
    }

    private static List<String> texts(View root, int... ids) {
        List<String> out = new ArrayList<>();
        // An id missing from root gives null and a NullPointerException. A view that is not a
        // TextView gives a ClassCastException.
        for (int id : ids) out.add(((TextView) root.findViewById(id)).getText().toString());
        return out;
    }

    private static Intent next(Activity from, Class<?> screen) {
        // getNextStartedActivity returns null when nothing was started, which fails here at
        // getComponent rather than passing silently.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent.getAction() + " " + intent.getDataString();
    }

    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        // The target screen is built with the exact intent the source started, so extras such as
        // doctorid or reportid reach it.
        return Robolectric.buildActivity(screen, next(from, screen)).setup().get();
    }

    private static void fill(Activity book, int category, int city, String name) {
        ((Spinner) book.findViewById(R.id.sp_category)).setSelection(category);
        ((Spinner) book.findViewById(R.id.sp_city)).setSelection(city);
        // These date, time and description values reappear in the appointment row checked by the
        // booking test.
        String[] values = {"2030-02-01", "10:00 AM", name, "Check-up"};
        for (int i = 0; i < 4; i++) ((EditText) book.findViewById(FIELDS[i])).setText(values[i]);
    }

    /** Taps Book; nothing is sent: hitApi would show the progress row and disable the button at once. */
    private static void clickRefused(Activity book, String toast) {
        book.findViewById(R.id.btn_book).performClick();
        if (toast != null) assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, book.findViewById(R.id.rl_process).getVisibility());
        assertTrue(book.findViewById(R.id.btn_book).isEnabled());
        assertFalse(book.isFinishing());
    }

    /** Runs body while the Firebase node Doctor/<id> is absent, then puts it back as it was. */
    private static <T> T withoutFirebaseDoctor(String id, Supplier<T> body) {
        // Reads the node once, blanks it, runs body, and writes the saved value back in finally
        // even if body throws.
        DatabaseReference node = FirebaseDatabase.getInstance().getReference("Doctor").child(id);
        // A one-element array lets the anonymous listener store the value, since it can only
        // capture effectively final locals.
        JsonElement[] saved = new JsonElement[1];
        node.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot s) { saved[0] = s.getValue(JsonElement.class); }
            @Override public void onCancelled(DatabaseError e) { }
        });
        // Waits until the read arrives with a value, so the node must exist beforehand for this to
        // return.
        waitFor(() -> saved[0] != null);
        // Setting null removes the node, which hides doctor 3's chat icon in the tab loaded by
        // body.
        node.setValue(null);
        try {
            return body.get();
        } finally {
            node.setValue(saved[0]);
        }
    }
}
