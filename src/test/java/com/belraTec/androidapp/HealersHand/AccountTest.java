/*
 * Robolectric tests that drive the account screens end to end against the test server. Each test
 * builds activities, types into their fields and clicks, then checks toasts, field errors, the
 * next started activity, the stored "HealersHand" preferences, and what the server returns when
 * asked directly through ApiInterface. Navigation is followed by taking the Intent an activity
 * started and building the next activity from it. The helpers share one convention: a screen is an
 * Activity or a Dialog, and several views' texts or errors are joined with "|" so that one
 * assertEquals checks them all. Tests that change a profile or password register a fresh phone
 * first, and tests that switch server errors on switch them off in finally.
 */
package com.belraTec.androidapp.HealersHand;

import static com.belraTec.androidapp.HealersHand.AppTestSupport.server;
import static com.belraTec.androidapp.HealersHand.AppTestSupport.serverErrors;
import static com.belraTec.androidapp.HealersHand.AppTestSupport.signIn;
import static com.belraTec.androidapp.HealersHand.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belraTec.androidapp.HealersHand.activity.*;
import com.belraTec.androidapp.HealersHand.activity.chatting.ChatActivity;
import com.belraTec.androidapp.HealersHand.activity.login.LoginActivity;
import com.belraTec.androidapp.HealersHand.activity.login.UserInfo;
import com.belraTec.androidapp.HealersHand.fragment.ChangePassword;
import com.belraTec.androidapp.HealersHand.fragment.Fragment1;
import com.belraTec.androidapp.HealersHand.fragment.Fragment2;
import com.belraTec.androidapp.HealersHand.retro.ApiClientJson;
import com.belraTec.androidapp.HealersHand.retro.ApiInterface;
import com.google.firebase.database.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.Base64;
import java.util.StringJoiner;
import java.util.function.Consumer;

import okhttp3.OkHttpClient;

import retrofit2.Call;

/** Account: register, log in, OTP, profile, edit profile, change password, report issue. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The seeded account the login tests use: user 1, Asha Verma, password 123456, as the
     * assertions below expect.
     */
    private static final String SEED_PHONE = "9876543210";
    /**
     * 6,000,000,000 plus the clock's last nine digits gives a ten-digit number that differs
     * between runs; e.g. millis ending 123456789 give 6123456789. freshPhone counts up from it, so
     * new registrations are unlikely to collide with accounts left by earlier runs.
     */
    private static long nextPhone = 6_000_000_000L + System.currentTimeMillis() % 1_000_000_000L;

    @Test
    public void registerFromLoginCreatesAccountAndOpensMain() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.ll_register);
        // The Intent that LoginActivity started becomes RegisterActivity's launch Intent, so the
        // screen is entered as if from the button.
        RegisterActivity reg = start(RegisterActivity.class, next(login, RegisterActivity.class));
        String phone = freshPhone();
        type(reg, R.id.et_user_name_register, "Ravi Kumar", R.id.et_phone_register, phone, R.id.et_pass_register, "ravi99", R.id.btn_register, null);
        next(reg, MainActivity.class);
        // Logging in through the API proves the account exists with that password, and its userid
        // must equal the one the app stored.
        JSONObject user = json(api().login(phone, "ravi99")).getJSONObject("data");
        assertEquals(user.getString("userid") + "|Ravi Kumar", pref("userid") + "|" + user.getString("username"));
        // The new user's chat is kept under their own id.
        ChatTest.send(ChatTest.open(ChatActivity.class, "1", null), "Hello doctor");
        assertEquals(1, ChatTest.keys("Patience/" + user.getString("userid") + "/chats").size());
    }

    @Test
    public void loginStoresUserWritesFirebaseAndOpensMain() {
        // Cleared first, so the read after login can only see what this login wrote.
        DatabaseReference info = FirebaseDatabase.getInstance().getReference().child("Patience").child("1").child("info");
        info.setValue(null);
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.et_number, SEED_PHONE, R.id.et_pass, "123456", R.id.btn_login, null);
        next(login, MainActivity.class);
        String img = server().baseUrl() + "images/patient1.png";
        assertEquals("1|Asha Verma|" + img + "|asha@example.com|" + SEED_PHONE, pref("userid") + "|" + pref("currentUser") + "|"
                + pref("userimg") + "|" + pref("useremail") + "|" + pref("userphone"));
        // A one-slot array lets the listener hand its result out of the anonymous class.
        final UserInfo[] got = new UserInfo[1];
        info.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot s) {
                got[0] = s.getValue(UserInfo.class);
            }

            @Override
            public void onCancelled(DatabaseError e) {
            }
        });
        // The listener fires asynchronously, so the test polls until it has delivered.
        waitFor(() -> got[0] != null);
        assertEquals("1|Asha Verma|" + img + "|Active",
                got[0].getUserid() + "|" + got[0].getName() + "|" + got[0].getPhoto() + "|" + got[0].getActiveStatus());
    }

    @Test
    public void otpFromLoginVerifiesFourDigitsAndOpensMain() {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.rl_otp);
        OTPActivity otp = start(OTPActivity.class, next(login, OTPActivity.class));
        type(otp, R.id.et_phone_number, SEED_PHONE, R.id.btn_send_otp, null);
        // Sending the code swaps the phone section for the four digit fields.
        assertEquals(View.GONE, otp.findViewById(R.id.ll_phone).getVisibility());
        assertEquals(View.VISIBLE, otp.findViewById(R.id.ll_otp).getVisibility());
        type(otp, R.id.et_d1, "1", R.id.et_d2, "2", R.id.et_d3, "3", R.id.et_d4, "4", R.id.btn_verify, null);
        next(otp, MainActivity.class);
    }

    @Test
    public void profileFromOthersShowsHeaderAndTabsAndOpensEdit() {
        signIn("1", "Asha Verma");
        PatientProfile profile = start(PatientProfile.class, fromOthers(R.id.tv_profile, PatientProfile.class));
        // The header arrives through its own request, so the test waits for its values instead of
        // reading them at once.
        waitFor(() -> text(profile, R.id.tv_user_name, R.id.tv_loc, R.id.tv_allergi).equals("Asha Verma|Delhi|YES"));
        TabLayout tabs = profile.findViewById(R.id.tablayout);
        assertEquals("Personal|Medical Info", tabs.getTabAt(0).getText() + "|" + tabs.getTabAt(1).getText());
        assertEquals(SEED_PHONE + "|asha@example.com|B+|Teacher|Vitamin D3 weekly", text(profile, R.id.tv_phone, R.id.tv_email,
                R.id.tv_blood_group, R.id.tv_occup, R.id.tv_current_medicine));
        click(profile, R.id.ll_edit);
        next(profile, EditProfileActivity.class);
    }

    @Test
    public void editProfileSavesDialogValuesAndUploadsPicture() throws Exception {
        String phone = freshPhone();
        // A fresh account is used so the edits leave the seed account as it was.
        String id = register("Edit Me", phone);
        EditProfileActivity edit = start(EditProfileActivity.class, null);
        // Waits until the loaded phone and name are shown before editing.
        waitFor(() -> text(edit, R.id.tv_phone_, R.id.tv_user_name_edit_prof).equals(phone + "|Edit Me"));
        type(dialog(edit, R.id.ll_edit_name), R.id.et_user_name, "Neha Rao", R.id.tv_submit, null);
        Dialog d = dialog(edit, R.id.tv_blood_group);
        ((RadioGroup) d.findViewById(R.id.rg_bg_dialog)).check(R.id.rb_o_negative);
        click(d, R.id.tv_submit_bg);
        type(dialog(edit, R.id.tv_loc), R.id.et_city, "Pune", R.id.tv_submit, null);
        // The dialogs update the shown values at once, before anything is saved.
        assertEquals("Neha Rao|O-|Pune", text(edit, R.id.tv_user_name_at_toolbar, R.id.tv_blood_group, R.id.tv_loc));
        // Save sends the dialog values together with the occupation field.
        type(edit, R.id.et_occup, "Engineer", R.id.tv_save, null);
        toast("Profile updated successfully");

        click(edit, R.id.iv_pt_profile);
        // The picture tap starts an activity for result; the test keeps its Intent in order to
        // answer it.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        File png = new File(edit.getCacheDir(), "picked.png");
        // The decoded bytes are written to the file the Gallery provider will serve.
        Files.write(png.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
        // Set before the provider is registered, because the provider reads this static rather
        // than anything passed to it.
        Gallery.picked = png;
        // Registers Gallery under the authority test.gallery, so the content Uri below resolves to
        // it.
        Robolectric.setupContentProvider(Gallery.class, "test.gallery");
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://test.gallery/images/1")));
        toast("Profile image updated successfully");

        // The server's stored profile must hold the dialog values, and the uploaded image URL must
        // start with images/user<id>_ under the server's base URL.
        JSONObject me = profileOf(id);
        assertEquals("Neha Rao|O-|Pune", me.getString("user_username") + "|" + me.getString("user_blood_group") + "|"
                + me.getString("user_addrs_city"));
        assertEquals("Engineer", json(api().profileMedicalInfo(id)).getJSONArray("data").getJSONObject(0).getString("user_mi_occupation"));
        String img = me.getString("user_img");
        assertTrue(img, img.startsWith(server().baseUrl() + "images/user" + id + "_"));
    }

    @Test
    public void changePasswordFromOthersLetsOnlyTheNewPasswordLogIn() throws Exception {
        String phone = freshPhone();
        register("Pass Changer", phone);
        ChangePassword screen = start(ChangePassword.class, fromOthers(R.id.tv_change_password, ChangePassword.class));
        // first1 is the password register gave this account.
        type(screen, R.id.et_old_pass, "first1", R.id.et_new_pass, "second2", R.id.btn_login, null);
        toast("Password changed successfully");
        assertFalse(json(api().login(phone, "first1")).getBoolean("success"));
        assertTrue(json(api().login(phone, "second2")).getBoolean("success"));
    }

    @Test
    public void reportIssueFromOthersIsStoredByServer() {
        signIn("1", "Asha Verma");
        ReportIssueActivity report = start(ReportIssueActivity.class, fromOthers(R.id.tv_report_issue, ReportIssueActivity.class));
        // The nanoTime suffix tells this test's issue apart from issues stored by earlier tests.
        String title = "Chat does not load " + System.nanoTime();
        type(report, R.id.et_title, title, R.id.et_desc, "The chat tab stays blank.", R.id.btn_submit, null);
        toast("Sucessfully Submit");
        assertTrue(server().getReportIssues().stream().anyMatch(i -> title.equals(i.get("title"))
                && "1".equals(i.get("userid")) && "The chat tab stays blank.".equals(i.get("desc"))));
    }

    @Test
    public void loginRegisterAndOtpRefuseBadInput() {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.btn_login);
        // Each empty field shows "Required".
        assertEquals("Required|Required", error(login, R.id.et_number, R.id.et_pass));
        type(login, R.id.et_number, SEED_PHONE, R.id.et_pass, "wrong-pass", R.id.btn_login, null);
        toast("Invalid password");
        // A refused login starts no activity.
        assertNull(shadowOf(login).getNextStartedActivity());

        RegisterActivity reg = start(RegisterActivity.class, null);
        // A name made only of spaces counts as empty, and the other two fields are still empty on
        // a new screen.
        type(reg, R.id.et_user_name_register, "  ", R.id.btn_register, null);
        assertEquals("Required|Required|Required", error(reg, R.id.et_user_name_register, R.id.et_phone_register, R.id.et_pass_register));
        type(reg, R.id.et_user_name_register, "Second Asha", R.id.et_phone_register, SEED_PHONE, R.id.et_pass_register, "other1",
                R.id.btn_register, null);
        // The seed phone is already taken, so registration is refused and no screen opens.
        toast("Mobile number already registered");
        assertNull(shadowOf(reg).getNextStartedActivity());

        OTPActivity otp = start(OTPActivity.class, null);
        // Nine digits is refused, and the OTP section stays hidden.
        type(otp, R.id.et_phone_number, "987654321", R.id.btn_send_otp, null);
        assertEquals("Please enter valid phone number", error(otp, R.id.et_phone_number));
        assertEquals(View.GONE, otp.findViewById(R.id.ll_otp).getVisibility());
        type(otp, R.id.et_phone_number, SEED_PHONE, R.id.btn_send_otp, null);
        // The third digit is left empty, so verification is refused.
        type(otp, R.id.et_d1, "1", R.id.et_d2, "2", R.id.et_d4, "4", R.id.btn_verify, null);
        assertEquals("Please fill up the OTP", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(otp).getNextStartedActivity());
    }

    @Test
    public void editProfileRefusesEmptyNameAndSavesEmailAndPhoneAtOnce() throws Exception {
        String phone = freshPhone();
        String id = register("Keep Name", phone);
        EditProfileActivity edit = start(EditProfileActivity.class, null);
        waitFor(() -> text(edit, R.id.tv_phone_).equals(phone));
        // The name dialog is submitted empty; the save that follows is refused and the server's
        // name stays unchanged.
        click(dialog(edit, R.id.ll_edit_name), R.id.tv_submit);
        click(edit, R.id.tv_save);
        toast("Please fill name");
        assertEquals("Keep Name", profileOf(id).getString("user_username"));

        // Each dialog first rejects an empty submit, then saves on its own without the page's save
        // button.
        Dialog mail = dialog(edit, R.id.tv_email);
        click(mail, R.id.tv_submit);
        assertEquals("Required", error(mail, R.id.et_email_add));
        String email = "keep" + phone + "@example.com";
        type(mail, R.id.et_email_add, email, R.id.tv_submit, null);
        toast("Email changed successfully");
        // A successful change closes the dialog, while the refused phone below keeps its dialog
        // open.
        assertFalse(mail.isShowing());
        assertEquals(email, text(edit, R.id.tv_show_email));

        Dialog tel = dialog(edit, R.id.tv_change_phone);
        click(tel, R.id.tv_submit);
        assertEquals("Required", error(tel, R.id.et_phone_no_));
        type(tel, R.id.et_phone_no_, SEED_PHONE, R.id.tv_submit, null);
        toast("Mobile number already registered");
        assertTrue(tel.isShowing());
        String newPhone = freshPhone();
        type(tel, R.id.et_phone_no_, newPhone, R.id.tv_submit, null);
        toast("Mobile number changed successfully");
        assertEquals(newPhone, text(edit, R.id.tv_phone_));
        JSONObject stored = profileOf(id);
        assertEquals(email + "|" + newPhone, stored.getString("user_email") + "|" + stored.getString("user_phone"));
    }

    @Test
    public void changePasswordAndReportIssueRefuseEmptyFieldsAndWrongOldPassword() throws Exception {
        signIn("1", "Asha Verma");
        ChangePassword screen = start(ChangePassword.class, null);
        click(screen, R.id.btn_login);
        assertEquals("Required|Required", error(screen, R.id.et_old_pass, R.id.et_new_pass));
        type(screen, R.id.et_old_pass, "not-it", R.id.et_new_pass, "whatever1", R.id.btn_login, null);
        toast("Old password is incorrect");
        // The wrong old password left the seed password working.
        assertTrue(json(api().login(SEED_PHONE, "123456")).getBoolean("success"));

        ReportIssueActivity report = start(ReportIssueActivity.class, null);
        click(report, R.id.btn_submit);
        // The report screen's own error text for an empty field.
        assertEquals("Please Required|Please Required", error(report, R.id.et_title, R.id.et_desc));
        type(report, R.id.et_title, "Only a title", R.id.et_desc, "", R.id.btn_submit, null);
        assertEquals("Please Required", error(report, R.id.et_desc));
        assertEquals(View.GONE, report.findViewById(R.id.rl_process).getVisibility());
    }

    @Test
    public void accountScreensSurviveErrorStatus() {
        signIn("1", "Asha Verma");
        // Checks one failed request: it waits for the spinner to hide, expects the toast, then
        // resets toasts so the next check cannot pass on an old one.
        Consumer<Activity> failed = a -> {
            waitFor(() -> a.findViewById(R.id.process).getVisibility() == View.GONE);
            assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        };
        // Turned back off in finally, so a failed assertion cannot leave later tests with server
        // errors.
        serverErrors(true);
        try {
            LoginActivity login = start(LoginActivity.class, null);
            type(login, R.id.et_number, SEED_PHONE, R.id.et_pass, "123456", R.id.btn_login, null);
            failed.accept(login);
            RegisterActivity reg = start(RegisterActivity.class, null);
            type(reg, R.id.et_user_name_register, "Ravi Kumar", R.id.et_phone_register, freshPhone(), R.id.et_pass_register, "ravi99",
                    R.id.btn_register, null);
            failed.accept(reg);
            EditProfileActivity edit = start(EditProfileActivity.class, null);
            // EditProfileActivity's own load on start fails first; each following step sends one
            // more request that fails.
            failed.accept(edit);
            click(edit, R.id.tv_save);
            failed.accept(edit);
            type(dialog(edit, R.id.tv_email), R.id.et_email_add, "asha2@example.com", R.id.tv_submit, null);
            failed.accept(edit);
            type(dialog(edit, R.id.tv_change_phone), R.id.et_phone_no_, freshPhone(), R.id.tv_submit, null);
            failed.accept(edit);
            ChangePassword password = start(ChangePassword.class, null);
            type(password, R.id.et_old_pass, "first1", R.id.et_new_pass, "second2", R.id.btn_login, null);
            failed.accept(password);
            ReportIssueActivity report = start(ReportIssueActivity.class, null);
            type(report, R.id.et_title, "Chat does not load", R.id.et_desc, "The chat tab stays blank.", R.id.btn_submit, null);
            // For the report screen only the overlay is waited for, and its toast is not checked.
            waitFor(() -> report.findViewById(R.id.rl_process).getVisibility() == View.GONE);
            // The profile's header and its two tabs each load on their own and each tell of the failure.
            PatientProfile profile = start(PatientProfile.class, null);
            waitFor(() -> ShadowToast.shownToastCount() == 3);
            assertEquals(View.GONE, profile.findViewById(R.id.process).getVisibility());
        } finally {
            serverErrors(false);
        }
    }

    /** The profile's two tabs are left before their (failed) replies arrive: the replies are dropped quietly. */
    @Test
    public void profileTabsLeftBeforeTheirRepliesStayQuiet() {
        signIn("1", "Asha Verma");
        MainActivity main = start(MainActivity.class, null);
        serverErrors(true);
        try {
            // Both tabs are added and removed before their requests can complete, because
            // commitNow runs each transaction at once.
            Fragment1 personal = new Fragment1();
            Fragment2 medical = new Fragment2();
            main.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, personal)
                    .add(R.id.fragment_container, medical).commitNow();
            main.getSupportFragmentManager().beginTransaction().remove(personal).remove(medical).commitNow();
            // ApiClientJson sets no call factory, so Retrofit's factory is an OkHttpClient, whose
            // dispatcher counts the calls in flight.
            OkHttpClient client = (OkHttpClient) ApiClientJson.getClient().callFactory();
            // Zero running calls means both failed replies have come back before the toast count
            // is checked.
            waitFor(() -> client.dispatcher().runningCallsCount() == 0);
            assertEquals(0, ShadowToast.shownToastCount());
        } finally {
            serverErrors(false);
        }
    }

    @Test
    public void editProfileSaveKeepsStoredValuesWhenDialogsAreSubmittedUnpicked() throws Exception {
        String id = register("Keep Values", freshPhone());
        // Sets timezone, extra phone, height and weight directly on the server, so the screen
        // loads stored values that it must keep.
        json(api().updateUser(id, "Keep Values", null, null, null, "Asia/Kolkata", null, null, null, null, null, null, "9000000001",
                null, "5' 8''", "70 Kg", null, null, null, null, null, null, null, null, null, null, null));
        EditProfileActivity edit = start(EditProfileActivity.class, null);
        waitFor(() -> text(edit, R.id.tv_weight).equals("70 Kg"));
        // The weight dialog is submitted without a pick.
        click(dialog(edit, R.id.tv_weight), R.id.tv_submit_gen);
        Dialog height = dialog(edit, R.id.tv_height);
        ((ListView) height.findViewById(R.id.list_foot)).performItemClick(null, 5, 0);
        click(height, R.id.tv_submit_gen);
        // Neither unpicked dialog may replace the loaded value.
        assertEquals("5' 8''|70 Kg", text(edit, R.id.tv_height, R.id.tv_weight));
        click(edit, R.id.tv_save);
        toast("Profile updated successfully");
        JSONObject me = profileOf(id);
        // Save must keep the stored timezone and extra phone as well as the height and weight.
        assertEquals("Asia/Kolkata|9000000001|5' 8''|70 Kg", me.getString("user_timezone") + "|" + me.getString("user_extra_phone")
                + "|" + me.getString("user_height") + "|" + me.getString("user_weight"));
    }

    /**
     * server() is called before setup() runs the lifecycle, because screens such as
     * EditProfileActivity send a request as soon as they start.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        server();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Selects the Others tab, waits for its row to exist, taps it, and returns the Intent that tap
     * started after checking that it targets expected.
     */
    private static Intent fromOthers(int row, Class<?> expected) {
        MainActivity main = start(MainActivity.class, null);
        ((BottomNavigationView) main.findViewById(R.id.navigation_view)).setSelectedItemId(R.id.action_others);
        waitFor(() -> main.findViewById(row) != null);
        click(main, row);
        return next(main, expected);
    }

    private static Intent next(Activity from, Class<?> expected) {
        Intent[] started = new Intent[1];
        // Polls the activity's queue of started intents; the array slot carries the found Intent
        // out of the lambda.
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    private static Dialog dialog(Activity a, int opener) {
        click(a, opener);
        // Returns the dialog the opener's click showed, since ShadowDialog keeps the latest one
        // shown.
        return ShadowDialog.getLatestDialog();
    }

    private static <V extends View> V view(Object screen, int id) {
        // The return type is inferred from the caller, e.g. EditText or TextView, and a wrong type
        // fails with ClassCastException.
        return screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((Dialog) screen).findViewById(id);
    }

    private static void click(Object screen, int id) {
        view(screen, id).performClick();
    }

    /** (id, text) pairs in order; a null text clicks the view. */
    private static void type(Object screen, Object... idText) {
        for (int i = 0; i < idText.length; i += 2) {
            if (idText[i + 1] == null) {
                // ids come boxed as Integer; e.g. (et_title, "x", btn_submit, null) sets the title
                // and then clicks submit. An odd-length list throws
                // ArrayIndexOutOfBoundsException.
                click(screen, (Integer) idText[i]);
            } else {
                ((EditText) view(screen, (Integer) idText[i])).setText((String) idText[i + 1]);
            }
        }
    }

    /** The texts of the views, joined by "|" ("" for a view not shown yet). */
    private static String text(Object screen, int... ids) {
        StringJoiner out = new StringJoiner("|");
        for (int id : ids) {
            TextView v = view(screen, id);
            // e.g. three views give "Asha Verma|Delhi|YES".
            out.add(v == null ? "" : v.getText());
        }
        return out.toString();
    }

    private static String error(Object screen, int... ids) {
        StringJoiner out = new StringJoiner("|");
        for (int id : ids) {
            // A field without an error gives "null" through String.valueOf.
            out.add(String.valueOf(((EditText) view(screen, id)).getError()));
        }
        return out.toString();
    }

    private static void toast(String text) {
        // Waits until the latest toast has this text; an earlier toast with the same text also
        // satisfies it unless toasts were reset.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String pref(String key) {
        // Reads the same "HealersHand" file as the app, but a missing key gives null here instead
        // of the app's default.
        return RuntimeEnvironment.getApplication().getSharedPreferences("HealersHand", Context.MODE_PRIVATE).getString(key, null);
    }

    private static String freshPhone() {
        return String.valueOf(nextPhone++);
    }

    private static ApiInterface api() {
        server();
        // Uses the app's own client, so the test server is reached at the same base URL.
        return ApiClientJson.getClient().create(ApiInterface.class);
    }

    private static JSONObject json(Call<String> call) throws Exception {
        // execute runs synchronously on the test thread; a null body from a non-2xx reply makes
        // the JSONObject constructor throw.
        return new JSONObject(call.execute().body());
    }

    /** A fresh account made through the server, signed in. */
    private static String register(String name, String phone) throws Exception {
        // first1 is the old password the change-password test types. The id is data[0].userid of
        // the reply.
        String id = json(api().registeration(name, phone, "first1")).getJSONArray("data").getJSONObject(0).getString("userid");
        signIn(id, name);
        return id;
    }

    private static JSONObject profileOf(String id) throws Exception {
        // The first entry of data.personal_details, which carries the user_ fields the tests read.
        return json(api().profilePersonal(id)).getJSONObject("data").getJSONArray("personal_details").getJSONObject(0);
    }

    /** The gallery as the picker answers it: a content Uri whose DATA column names the picked file. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric builds the provider itself, so tests set it before
         * registering.
         */
        static File picked;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            // One row whose DATA column holds the picked file's path.
            cursor.addRow(new Object[]{picked.getPath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Serves the file's bytes when the Uri is opened for reading.
            return ParcelFileDescriptor.open(picked, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
