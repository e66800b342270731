/*
 * These Robolectric tests drive one-to-one chat, group chat, the chat list tab, the doctor list
 * and chat history, then read the results back from Firebase Realtime Database paths. open builds
 * a chat screen from the extras its callers pass. send types text, clicks send and, for non-empty
 * text, waits until the text appears in the message list. read, keys, messages and value fetch a
 * path once through a single-value listener and wait for the snapshot. Most ids come from fresh,
 * so users, chats and groups created in one test stay apart from those of another. Tests that
 * change seeded doctor data save it first and write it back in a finally block.
 */
package com.belraTec.androidapp.HealersHand;

import static com.belraTec.androidapp.HealersHand.AppTestSupport.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import com.belraTec.androidapp.HealersHand.activity.MainActivity;
import com.belraTec.androidapp.HealersHand.activity.chathistory.ChatHistoryActivity;
import com.belraTec.androidapp.HealersHand.activity.chatting.ChatActivity;
import com.belraTec.androidapp.HealersHand.activity.chatting.GroupChatActivity;
import com.belraTec.androidapp.HealersHand.activity.firebaseclasses.MessageModel;
import com.belraTec.androidapp.HealersHand.fragment.ChatFrag;
import com.google.firebase.database.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * TS is passed as the partner extra whenever a group chat screen is opened. PNG is Base64 text
     * that the tests decode and write to a .png file used as the picked picture.
     */
    private static final String TS = "1700000000", PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC";

    @Test
    public void messageSentAsAReplyArrivesContinuesNumbering() {
        String me = fresh();
        signIn(me, "Lata");
        ChatActivity chat = open(ChatActivity.class, "2", null);
        send(chat, "Fever");
        GroupChatActivity group = open(GroupChatActivity.class, TS, fresh());
        send(group, "Hi");
        // The one-to-one chat's id is the first key under the user's chats, created by the first
        // message sent.
        String chatPath = "Chats/" + keys("Patience/" + me + "/chats").get(0) + "/messages";
        String groupPath = "groups/" + group.getIntent().getStringExtra("chatid") + "/messages";
        // The reply carries index "2" as a string, as another participant's message would be
        // stored.
        Map<String, String> reply = Map.of("index", "2", "text", "Rest", "sender", "2");
        db(chatPath).push().setValue(reply);
        // send waits until its own text shows, so the app must number this message from the stored
        // messages.
        send(chat, "Still fever"); // before the reply is shown
        db(groupPath).push().setValue(reply);
        send(group, "Thanks");
        // One-to-one messages store the sender's user id, group messages the display name, and
        // both continue at 3 after the reply.
        assertEquals(asList("1:Fever:" + me, "2:Rest:2", "3:Still fever:" + me), messages(chatPath));
        assertEquals(asList("1:Hi:Lata", "2:Rest:2", "3:Thanks:Lata"), messages(groupPath));
    }

    @Test
    public void newGroupConversationsKeepTheirOwnMessages() {
        String a = fresh(), b = fresh();
        // Using the id as the display name makes the sender field equal the id in group messages
        // too.
        signIn(a, a);
        GroupChatActivity chatA = open(GroupChatActivity.class, TS, null);
        signIn(b, b);
        // The second sign-in comes after the first screen is built. The later checks that a1 and
        // a2 are stored with sender a show that each screen keeps the user it was opened with.
        GroupChatActivity chatB = open(GroupChatActivity.class, TS, null);
        send(chatA, "a1");
        send(chatB, "b1");
        send(chatA, "a2");
        String idA = keys("users/" + a + "/chats").get(0), idB = keys("users/" + b + "/chats").get(0);
        // Group screens opened with no chat id each create their own group under the signed-in
        // user.
        assertNotEquals(idA, idB);
        assertEquals(asList("1:a1:" + a, "2:a2:" + a), messages("groups/" + idA + "/messages"));
        assertEquals(asList("1:b1:" + b), messages("groups/" + idB + "/messages"));
        assertFalse(shown(chatA).contains("b1"));
    }

    @Test
    public void pickedAndTakenPicturesAppearInChats() throws Exception {
        signIn(fresh(), "Rekha");
        // Places the public directories under external storage, as on a device.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath()); // as on a device
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").mkdirs();
        // Covers both chat kinds with both attach options, so four uploads in total.
        for (Activity chat : asList(open(ChatActivity.class, "1", null), open(GroupChatActivity.class, TS, fresh()))) {
            for (int option : new int[] {R.id.GallaryLayout, R.id.VideoLayout}) {
                chat.findViewById(R.id.AttachLayout).performClick();
                ShadowDialog.getLatestDialog().findViewById(option).performClick();
                Intent started = shadowOf(chat).getNextStartedActivityForResult().intent;
                Uri output = started.getParcelableExtra(MediaStore.EXTRA_OUTPUT); // the camera's; null for the gallery
                File picked = new File(chat.getCacheDir(), "t7pick.png");
                // The picture bytes go into the camera's output Uri when one was given, otherwise
                // into a cache file that is returned as the gallery pick.
                try (OutputStream out = output != null ? chat.getContentResolver().openOutputStream(output) : new FileOutputStream(picked)) {
                    out.write(Base64.decode(PNG, Base64.DEFAULT));
                }
                // A camera result carries no data, so the app has to read the image back from the
                // Uri it supplied.
                shadowOf(chat).receiveResult(started, Activity.RESULT_OK, output != null ? null : new Intent().setData(Uri.fromFile(picked)));
                // Gallery picks are expected under the images storage path, the other option under
                // videos.
                String stored = option == R.id.GallaryLayout ? "/images" : "/videos";
                // The wait needs exactly one matching row per option, so a shown duplicate keeps
                // the condition false.
                waitFor(() -> shown(chat).stream().filter(t -> t.contains("firebase-storage" + stored)).count() == 1);
            }
        }
    }

    @Test
    public void leftChatScreensStopListening() {
        String me = fresh(), groupId = fresh();
        MainActivity main = main(me, "Tara", R.id.action_chat);
        RecyclerView chats = main.findViewById(R.id.chat_recyclerview);
        ((BottomNavigationView) main.findViewById(R.id.navigation_view)).setSelectedItemId(R.id.action_feeds);
        waitFor(() -> true);
        // A message sent after leaving must not reach the chat list's adapter.
        send(open(ChatActivity.class, "1", null), "After leaving");
        GroupChatActivity group = open(GroupChatActivity.class, TS, groupId);
        RecyclerView messages = group.findViewById(R.id.recycler_chatlist);
        // recreate destroys this instance; messages still points at the old screen's list.
        group.recreate();
        send(open(GroupChatActivity.class, TS, groupId), "After rotating");
        // Both lists stay empty, so neither the left tab nor the destroyed group screen picked up
        // the later messages.
        assertEquals(asList(0, 0), asList(chats.getAdapter().getItemCount(), messages.getAdapter().getItemCount()));
    }

    private static String fresh() {
        // Built from System.nanoTime, so two calls at different clock readings give different ids.
        return "t7-" + System.nanoTime();
    }

    private static MainActivity main(String me, String name, int tab) {
        signIn(me, name);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation_view)).setSelectedItemId(tab);
        waitFor(() -> true);
        return main;
    }

    /** With the extras its callers pass (a doctor's chat icon: no chat id; a chat row: its id). */
    static <T extends Activity> T open(Class<T> screen, String partner, String chatId) {
        // The partner id doubles as the display name; photo, token and last-seen are empty
        // strings.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("partnerid", partner)
                .putExtra("name", partner).putExtra("photo", "").putExtra("friendToken", "").putExtra("lastscene", "");
        // The chat id extra is added only when given, so a new chat's intent has no such extra at
        // all.
        return Robolectric.buildActivity(screen, chatId == null ? i : i.putExtra("chatid", chatId)).setup().get();
    }

    /**
     * Checks which screen the last click started, then builds that screen from the same intent, so
     * its extras carry over.
     */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    private static List<View> rows(Activity a, int recycler, int atLeast) {
        RecyclerView rv = a.findViewById(recycler);
        // atLeast 0 waits only until an adapter is set; larger values wait for that many items.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= atLeast);
        // A 4000 px square layout gives view holders to as many rows as fit, so
        // findViewHolderForAdapterPosition can reach them.
        int size = View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY);
        rv.measure(size, size);
        rv.layout(0, 0, 4000, 4000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) out.add(rv.findViewHolderForAdapterPosition(i).itemView);
        return out;
    }

    private static List<String> shown(Activity a) {
        List<String> out = new ArrayList<>();
        // Collects the texts of every laid-out message row in the chat list.
        for (View row : rows(a, R.id.recycler_chatlist, 0)) out.addAll(texts(row));
        return out;
    }

    static void send(Activity a, String text) {
        ((EditText) a.findViewById(R.id.MessageArea)).setText(text);
        a.findViewById(R.id.SendButtonMessage).performClick();
        // Empty text is not waited for, since nothing should appear; the app shows a toast
        // instead.
        if (!text.isEmpty()) waitFor(() -> shown(a).contains(text));
    }

    private static DatabaseReference db(String path) {
        return FirebaseDatabase.getInstance().getReference(path);
    }

    private static DataSnapshot read(String path) {
        // A one-element array lets the anonymous listener hand the snapshot back to this method.
        DataSnapshot[] out = new DataSnapshot[1];
        db(path).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot s) { out[0] = s; }
            // A cancelled read leaves the holder null, so waitFor keeps polling.
            public void onCancelled(DatabaseError e) { }
        });
        waitFor(() -> out[0] != null);
        return out[0];
    }

    static List<String> keys(String path) {
        List<String> out = new ArrayList<>();
        // Keys come in the snapshot's child order; callers take element 0 when a single entry is
        // expected.
        read(path).getChildren().forEach(c -> out.add(c.getKey()));
        return out;
    }

    /** "index:text:sender" of each stored message, in order. */
    private static List<String> messages(String path) {
        List<String> out = new ArrayList<>();
        read(path).getChildren().forEach(c -> out.add(c.getValue(MessageModel.class).getIndex() + ":"
                + c.getValue(MessageModel.class).getText() + ":" + c.getValue(MessageModel.class).getSender()));
        return out;
    }

    private static String value(String path) {
        // Gives null when nothing is stored at the path.
        return read(path).getValue(String.class);
    }

    @Test
    public void chatWithDoctorFromDoctorList() {
        String me = fresh();
        MainActivity main = main(me, "Ravi", R.id.action_all_doctors);
        rows(main, R.id.recy_appointment, 3).stream().filter(r -> texts(r).contains("Dr. Priya Sharma")).findFirst().get()
                .findViewById(R.id.iv_chat).performClick();
        ChatActivity chat = next(main, ChatActivity.class);
        assertTrue(texts(chat.getWindow().getDecorView()).contains("Priya Sharma"));
        EditText field = chat.findViewById(R.id.MessageArea);
        send(chat, "");
        // An empty message is refused with an "Enter Message" toast.
        assertEquals("Enter Message", ShadowToast.getTextOfLatestToast());
        send(chat, "Hello doctor");
        // The input field is cleared after a successful send.
        assertEquals("", field.getText().toString());
        String chatId = keys("Patience/" + me + "/chats").get(0);
        assertEquals("2", value("Patience/" + me + "/chats/" + chatId + "/partner"));
        // The chat is recorded under both the patient and the doctor, each entry naming the other
        // side as partner.
        assertEquals(me, value("Doctor/2/chats/" + chatId + "/partner"));
        send(chat, "Is tomorrow fine?");
        assertEquals("", field.getText().toString());
        assertEquals(asList("1:Hello doctor:" + me, "2:Is tomorrow fine?:" + me), messages("Chats/" + chatId + "/messages"));
    }

    @Test
    public void chatTabListsChatsAndReopensOne() {
        String me = fresh();
        signIn(me, "Meena");
        send(open(ChatActivity.class, "3", null), "Neck pain again");
        MainActivity main = main(me, "Meena", R.id.action_chat);
        List<View> rows = rows(main, R.id.chat_recyclerview, 1);
        assertEquals(1, rows.size());
        // The row shows the doctor's full title and an offline status.
        assertTrue(texts(rows.get(0)).containsAll(asList("Dr. Anil Kapoor", "Offline")));
        rows.get(0).performClick();
        ChatActivity chat = next(main, ChatActivity.class);
        // Reopening from the list passes the stored chat id, so the screen loads that chat's
        // earlier messages.
        assertEquals(keys("Patience/" + me + "/chats").get(0), chat.getIntent().getStringExtra("chatid"));
        waitFor(() -> shown(chat).contains("Neck pain again"));
    }

    @Test
    public void attachPictureUploadsCompressedImage() throws Exception {
        signIn(fresh(), "Kiran");
        ChatActivity chat = open(ChatActivity.class, "1", null);
        chat.findViewById(R.id.AttachLayout).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.GallaryLayout).performClick();
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        File png = new File(chat.getCacheDir(), "t7pick.png");
        Files.write(png.toPath(), Base64.decode(PNG, Base64.DEFAULT));
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        View progress = chat.findViewById(R.id.progress_bar), sendButton = chat.findViewById(R.id.SendButtonMessage);
        // While the upload runs, progress is visible and the send button is hidden; the wait below
        // expects the reverse.
        assertEquals(asList(View.VISIBLE, View.GONE), asList(progress.getVisibility(), sendButton.getVisibility()));
        waitFor(() -> progress.getVisibility() == View.GONE && sendButton.getVisibility() == View.VISIBLE);
        // Exactly one stored file, named from images with a .jpg ending, must exist, and its bytes
        // must equal the compressed copy.
        File[] stored = new File(chat.getFilesDir(), "firebase-storage").listFiles((d, n) -> n.startsWith("images") && n.endsWith(".jpg"));
        assertEquals(1, stored.length);
        File compressed = new File(chat.getCacheDir(), "compressed_t7pick.jpg"); // Util.compressFile's copy
        assertArrayEquals(Files.readAllBytes(compressed.toPath()), Files.readAllBytes(stored[0].toPath()));
    }

    @Test
    public void blockWritesBlockStatusUnderBothUsers() {
        String me = fresh();
        signIn(me, "Sunil");
        ChatActivity chat = open(ChatActivity.class, "2", null);
        send(chat, "Please stop");
        String entry = "/chats/" + keys("Patience/" + me + "/chats").get(0);
        // A new chat entry starts with an empty block status.
        assertEquals("", value("Patience/" + me + entry + "/blockstatus"));
        chat.findViewById(R.id.setting_iv).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.block_tv).performClick();
        // Choosing block dismisses the settings sheet.
        assertFalse(sheet.isShowing());
        assertEquals("Sunil", value("Patience/" + me + entry + "/blockstatus"));
        // Both the patient's and the doctor's entries get the blocker's display name.
        assertEquals("Sunil", value("Doctor/2" + entry + "/blockstatus"));
    }

    @Test
    public void chatHistoryListsGroupsAndOpensGroupChat() {
        MainActivity main = main(fresh(), "Asha Verma", R.id.action_others);
        main.findViewById(R.id.tv_chat_history).performClick();
        ChatHistoryActivity history = next(main, ChatHistoryActivity.class);
        TabLayout tabs = history.findViewById(R.id.tab_layout);
        // History shows exactly two tabs: one-to-one chats first, groups second.
        assertEquals(asList(2, "Chat", "Group"), asList(tabs.getTabCount(), tabs.getTabAt(0).getText(), tabs.getTabAt(1).getText()));
        View row = rows(history, R.id.grouplist_rv, 1).get(0);
        assertTrue(texts(row).containsAll(asList("Back Pain Care", "Dr. Rakesh Mehta")));
        row.performClick();
        GroupChatActivity group = next(history, GroupChatActivity.class);
        // The seeded group row opens with its own chat id.
        assertEquals("group1", group.getIntent().getStringExtra("chatid"));
    }

    @Test
    public void groupChatSendsListsAndPushes() {
        String groupId = fresh();
        signIn(fresh(), "Gita");
        GroupChatActivity chat = open(GroupChatActivity.class, TS, groupId);
        send(chat, "Hello group");
        send(chat, "Any exercises?");
        assertEquals(asList("1:Hello group:Gita", "2:Any exercises?:Gita"), messages("groups/" + groupId + "/messages"));
        // Each sent group message triggers one push containing its text, seen on the test server.
        waitFor(() -> server().getPushes().stream().filter(p -> p.contains("Hello group") || p.contains("Any exercises?")).count() == 2);
    }

    @Test
    public void fixedChatListRowsOpenChat() {
        MainActivity main = main(fresh(), "Neha", R.id.action_visited_doctors);
        // ChatFrag is put straight into the container, so its fixed rows show regardless of the
        // selected tab.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new ChatFrag()).commitNow();
        // At least eleven fixed rows are expected; the third shows a name and a date.
        List<View> rows = rows(main, R.id.chat_recyclerview, 11);
        assertEquals(asList("Priya Sharma", "09/10/18"), texts(rows.get(2)));
        rows.get(2).performClick();
        next(main, ChatActivity.class);
    }

    // ---- chat rules

    @Test
    public void firstMessageStartsOnePatientsChatAndLaterOnesContinueIt() {
        // Two patients each message the same doctor.
        String a = fresh(), b = fresh();
        signIn(a, "Anu");
        ChatActivity chatA = open(ChatActivity.class, "1", null);
        signIn(b, "Bala");
        ChatActivity chatB = open(ChatActivity.class, "1", null);
        send(chatA, "a1");
        send(chatB, "b1");
        send(chatA, "a2");
        send(chatA, "a3");
        List<String> chatsA = keys("Patience/" + a + "/chats"), chatsB = keys("Patience/" + b + "/chats");
        // Each patient has exactly one chat, so later messages from a continue the chat their
        // first message created.
        assertEquals(asList(1, 1), asList(chatsA.size(), chatsB.size()));
        assertNotEquals(chatsA, chatsB);
        assertEquals(asList("1:a1:" + a, "2:a2:" + a, "3:a3:" + a), messages("Chats/" + chatsA.get(0) + "/messages"));
        assertEquals(asList("1:b1:" + b), messages("Chats/" + chatsB.get(0) + "/messages"));
        // The doctor holds a separate entry per patient, each naming that patient as partner.
        assertEquals(a, value("Doctor/1/chats/" + chatsA.get(0) + "/partner"));
        assertEquals(b, value("Doctor/1/chats/" + chatsB.get(0) + "/partner"));
        assertFalse(shown(chatA).contains("b1"));
    }

    @Test
    public void reopenedChatsShowEarlierMessagesAndContinueNumbering() {
        String me = fresh();
        signIn(me, "Dev");
        send(open(ChatActivity.class, "2", null), "Rash on arm");
        String chatId = keys("Patience/" + me + "/chats").get(0);
        // Passing the stored id reopens the same chat rather than starting another.
        ChatActivity again = open(ChatActivity.class, "2", chatId);
        waitFor(() -> shown(again).contains("Rash on arm"));
        send(again, "It spread");
        assertEquals(asList("1:Rash on arm:" + me, "2:It spread:" + me), messages("Chats/" + chatId + "/messages"));
        // No second chat entry was made for the patient.
        assertEquals(asList(chatId), keys("Patience/" + me + "/chats"));

        String groupId = fresh();
        send(open(GroupChatActivity.class, TS, groupId), "Morning all");
        GroupChatActivity groupAgain = open(GroupChatActivity.class, TS, groupId);
        waitFor(() -> shown(groupAgain).contains("Morning all"));
        send(groupAgain, "Any news?");
        assertEquals(asList("1:Morning all:Dev", "2:Any news?:Dev"), messages("groups/" + groupId + "/messages"));
    }

    @Test
    public void chatListHasOneRowPerChatWithItsOwnDoctor() {
        String me = fresh();
        signIn(me, "Farah"); // two chats, then the doctor's side changes a status while the list is shown
        send(open(ChatActivity.class, "3", null), "First doctor");
        send(open(ChatActivity.class, "1", null), "Second doctor");
        MainActivity main = main(me, "Farah", R.id.action_chat);
        // Rows are kept from before the status change and clicked after it, checking that the
        // change leaves two rows, each tied to its own doctor.
        List<View> rows = rows(main, R.id.chat_recyclerview, 2);
        // The doctor's info is saved so the finally block can restore it.
        Map<?, ?> info = read("Doctor/3/info").getValue(Map.class);
        try {
            db("Doctor/3/info/activeStatus").setValue("Active");
            waitFor(() -> true);
            assertEquals(2, rows(main, R.id.chat_recyclerview, 2).size());
        } finally {
            db("Doctor/3/info").setValue(info);
        }
        for (View row : rows) {
            row.performClick();
            // Partner "3" must show one doctor's title, any other partner the other's, so each row
            // keeps its own doctor.
            assertTrue(texts(row).contains(shadowOf(main).getNextStartedActivity().getStringExtra("partnerid").equals("3") ? "Dr. Anil Kapoor" : "Dr. Rakesh Mehta"));
        }
    }

    @Test
    public void chatIconOnlyForDoctorsKnownToChat() {
        Map<?, ?> doctor3 = read("Doctor/3").getValue(Map.class);
        try {
            // Removing doctor 3 leaves only the two other doctors in the database.
            db("Doctor/3").setValue(null);
            for (View row : rows(main(fresh(), "Omar", R.id.action_all_doctors), R.id.recy_appointment, 3)) {
                boolean known = texts(row).contains("Dr. Rakesh Mehta") || texts(row).contains("Dr. Priya Sharma");
                // Only rows for doctors still in the database show the chat icon; the rest hide it
                // with GONE.
                assertEquals(known ? View.VISIBLE : View.GONE, row.findViewById(R.id.iv_chat).getVisibility());
            }
        } finally {
            db("Doctor/3").setValue(doctor3);
        }
    }
}
