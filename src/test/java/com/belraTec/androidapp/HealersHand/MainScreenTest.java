/*
 * Exercises navigation from MainActivity with Robolectric. Bottom-navigation tabs, shortcut rows
 * and others-tab rows are clicked, and then either the fragment in fragment_container or the class
 * of the next started intent is compared with the expected screen. The wallet tests chain
 * WalletActivity into PaymentDetail by building the payment screen from the intent the wallet
 * started, then read the checkout toast. Here tab() does not idle the looper; shown() calls
 * waitFor before looking up the fragment instead.
 */
package com.belraTec.androidapp.HealersHand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.widget.EditText;

import com.belraTec.androidapp.HealersHand.activity.AppointmentActivity;
import com.belraTec.androidapp.HealersHand.activity.BookDoctorActivity;
import com.belraTec.androidapp.HealersHand.activity.DrProfileActivity;
import com.belraTec.androidapp.HealersHand.activity.ExploreArticlesActivity;
import com.belraTec.androidapp.HealersHand.activity.FreeConsultantListActivity;
import com.belraTec.androidapp.HealersHand.activity.MainActivity;
import com.belraTec.androidapp.HealersHand.activity.MyDoctorsActivity;
import com.belraTec.androidapp.HealersHand.activity.NotificationActivity;
import com.belraTec.androidapp.HealersHand.activity.PatientDetailsActivity;
import com.belraTec.androidapp.HealersHand.activity.PatientProfile;
import com.belraTec.androidapp.HealersHand.activity.ReadArticlesActivity;
import com.belraTec.androidapp.HealersHand.activity.ReportIssueActivity;
import com.belraTec.androidapp.HealersHand.activity.SearchDoctorsActivity;
import com.belraTec.androidapp.HealersHand.activity.WalletActivity;
import com.belraTec.androidapp.HealersHand.activity.Payment.PaymentDetail;
import com.belraTec.androidapp.HealersHand.activity.chathistory.ChatHistoryActivity;
import com.belraTec.androidapp.HealersHand.activity.chathistory.singlechat.ChatFrag;
import com.belraTec.androidapp.HealersHand.fragment.AppointmentFrag;
import com.belraTec.androidapp.HealersHand.fragment.ChangePassword;
import com.belraTec.androidapp.HealersHand.fragment.FeedFrag;
import com.belraTec.androidapp.HealersHand.fragment.HomeFrag;
import com.belraTec.androidapp.HealersHand.fragment.OthersFrag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static MainActivity openMain() {
        AppTestSupport.signIn("1", "Asha Verma");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Fragment shown(MainActivity main) {
        // The condition is already true. The call is relied on to let the fragment transaction
        // posted by tab() run before the container is read.
        AppTestSupport.waitFor(() -> true);
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void tab(MainActivity main, int id) {
        ((BottomNavigationView) main.findViewById(R.id.navigation_view)).setSelectedItemId(id);
    }

    private static String next(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        // Null when the click started nothing, which the Coming Soon check depends on.
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void mainOpensOnHomeAndTabsSwitchFragments() {
        MainActivity main = openMain();
        assertTrue(shown(main) instanceof HomeFrag);
        // LinkedHashMap keeps insertion order, so the home tab comes last and checks a return to
        // HomeFrag from another tab.
        Map<Integer, Class<?>> tabs = new LinkedHashMap<>();
        tabs.put(R.id.action_all_doctors, AppointmentFrag.class);
        tabs.put(R.id.action_chat, ChatFrag.class);
        tabs.put(R.id.action_feeds, FeedFrag.class);
        tabs.put(R.id.action_others, OthersFrag.class);
        tabs.put(R.id.action_visited_doctors, HomeFrag.class);
        for (Map.Entry<Integer, Class<?>> t : tabs.entrySet()) {
            tab(main, t.getKey());
            assertEquals(t.getValue(), shown(main).getClass());
        }
    }

    @Test
    public void mainShortcutsOpenTheirScreens() {
        MainActivity main = openMain();
        main.findViewById(R.id.ll_booking).performClick();
        assertEquals(BookDoctorActivity.class.getName(), next(main));
        main.findViewById(R.id.ll_percep).performClick();
        assertEquals(FreeConsultantListActivity.class.getName(), next(main));
        main.findViewById(R.id.ll_buy_sell).performClick();
        assertEquals("Coming Soon", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
        // The Coming Soon row only shows a centred toast and starts no activity.
        assertEquals(null, next(main));
        main.findViewById(R.id.ll_wallet).performClick();
        assertEquals(WalletActivity.class.getName(), next(main));
    }

    @Test
    public void othersTabRowsOpenTheirScreens() {
        MainActivity main = openMain();
        tab(main, R.id.action_others);
        assertTrue(shown(main) instanceof OthersFrag);
        Map<Integer, Class<?>> rows = new LinkedHashMap<>();
        rows.put(R.id.tv_profile, PatientProfile.class);
        rows.put(R.id.tv_appointments, AppointmentActivity.class);
        rows.put(R.id.tv_my_doctors, MyDoctorsActivity.class);
        rows.put(R.id.tv_notifications, NotificationActivity.class);
        rows.put(R.id.tv_chat_history, ChatHistoryActivity.class);
        rows.put(R.id.tv_search_doctors, SearchDoctorsActivity.class);
        rows.put(R.id.tv_report_issue, ReportIssueActivity.class);
        rows.put(R.id.tv_change_password, ChangePassword.class);
        for (Map.Entry<Integer, Class<?>> r : rows.entrySet()) {
            // Each row's intent is taken by next before the following click, so every row is
            // matched to its own screen.
            main.findViewById(r.getKey()).performClick();
            assertEquals(r.getValue().getName(), next(main));
        }
    }

    @Test
    public void backRowsOpenMainAndClose() {
        AppTestSupport.signIn("1", "Asha Verma");
        Map<Class<? extends Activity>, Integer> screens = new LinkedHashMap<>();
        screens.put(MyDoctorsActivity.class, R.id.ll_back_mydoctors);
        screens.put(NotificationActivity.class, R.id.ll_back_notifica);
        screens.put(AppointmentActivity.class, R.id.ll_back_appointment);
        screens.put(ExploreArticlesActivity.class, R.id.ll_back_expo);
        screens.put(SearchDoctorsActivity.class, R.id.ll_back_find);
        screens.put(ReadArticlesActivity.class, R.id.back_view);
        screens.put(DrProfileActivity.class, R.id.back_view);
        screens.put(PatientDetailsActivity.class, R.id.back_view);
        for (Map.Entry<Class<? extends Activity>, Integer> s : screens.entrySet()) {
            // Screens are built without extras, so the profile and report screens start with no
            // id, and their back row must still open MainActivity.
            Activity screen = Robolectric.buildActivity(s.getKey()).setup().get();
            screen.findViewById(s.getValue()).performClick();
            // The simple class name is the message, so a failure names the screen whose back row
            // broke.
            assertEquals(s.getKey().getSimpleName(), MainActivity.class.getName(), next(screen));
            assertTrue(s.getKey().getSimpleName(), screen.isFinishing());
        }
    }

    @Test
    public void walletPresetsFillTheFieldAndAddMoneyOpensPayment() {
        MainActivity main = openMain();
        main.findViewById(R.id.ll_wallet).performClick();
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        EditText amount = wallet.findViewById(R.id.et_amount);
        int[] buttons = {R.id.btn_500, R.id.btn_1000, R.id.btn_1500, R.id.btn_2000};
        // Each preset button writes the value at the same index, e.g. btn_500 sets "5000".
        String[] set = {"5000", "10000", "15000", "20000"};
        for (int i = 0; i < buttons.length; i++) {
            wallet.findViewById(buttons[i]).performClick();
            assertEquals(set[i], amount.getText().toString());
        }
        amount.setText("750");
        wallet.findViewById(R.id.btn_add_money).performClick();
        Intent pay = shadowOf(wallet).getNextStartedActivity();
        assertEquals(PaymentDetail.class.getName(), pay.getComponent().getClassName());
        // The typed amount reaches the payment screen unchanged as the "amount" string extra.
        assertEquals("750", pay.getStringExtra("amount"));
    }

    @Test
    public void payShowsAmountAndCheckoutAnswersUnpaid() {
        PaymentDetail pay = payFromWallet("1500");
        assertEquals("1500", ((EditText) pay.findViewById(R.id.et_amount)).getText().toString());
        pay.findViewById(R.id.btn_pay).performClick();
        // The stand-in names the amount it was handed in paise: 150000 paise is INR 1500.00.
        AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("Payment failed: "));
        // The whole toast text is compared, after waitFor has made sure the latest toast is the
        // failure one.
        assertEquals("Payment failed: 0 Payment of INR 1500.00 not taken: no billing service is connected to this build",
                ShadowToast.getTextOfLatestToast());
    }

    private static PaymentDetail payFromWallet(String typed) {
        // The wallet is built on its own, without going through MainActivity, and its typed amount
        // feeds the payment intent.
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        ((EditText) wallet.findViewById(R.id.et_amount)).setText(typed);
        wallet.findViewById(R.id.btn_add_money).performClick();
        return Robolectric.buildActivity(PaymentDetail.class, shadowOf(wallet).getNextStartedActivity()).setup().get();
    }
}

