/*
 * Runs a two-person chat screen on Firebase Realtime Database, with messages stored under
 * groups/<chatId>/messages and pictures uploaded to Firebase Storage and sent as link text.
 * onCreate reads the current user from shared preferences and the partner's details from the
 * launching Intent. When a chat id is given, onMessgaeListener streams the newest 40 messages into
 * ChatMessageAdapter and keeps ChatList_ArrayIndex aligned with it by message key. Each send,
 * typed or from an upload callback, goes to sendfirstmodel while firstMsg is true and to
 * sendmessages afterwards. sendfirstmodel creates the chat id, the first message and both users'
 * chat entries, then attaches the listener. sendmessages numbers each message after the newest
 * stored one and sends a push notification.
 */
package com.belraTec.androidapp.HealersHand.activity.chatting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.belraTec.androidapp.HealersHand.R;
import com.belraTec.androidapp.HealersHand.activity.firebaseclasses.FcmNotificationBuilder;
import com.belraTec.androidapp.HealersHand.activity.firebaseclasses.MessageModel;
import com.belraTec.androidapp.HealersHand.activity.login.UserInfo;
import com.belraTec.androidapp.HealersHand.util.SharedpreferenceUtility;
import com.belraTec.androidapp.HealersHand.util.Util;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupChatActivity extends AppCompatActivity
{
    ImageView setting_iv, userimg_iv, SendButtonMessage, backbtn;
    TextView name_tv, lastseen_tv;
    String userImage, userName;
    /**
     * currentUser comes from shared preferences and partnerID from the Intent. They form the
     * database paths for both users' chat entries and fill the sender and name fields of every
     * message written here.
     */
    String currentUser, partnerID, sindex;
    String lastScene;
    EditText MessageTextArea;
    String mCurrentPhotoPath;
    ProgressBar progress_bar;
    /**
     * The two request codes let onActivityResult tell a camera capture (CAPTUREIMAGE) from a
     * gallery pick (PICK_IMAGE_REQUEST).
     */
    private static final int CAPTUREIMAGE = 123;
    private static final int PICK_IMAGE_REQUEST = 234;
    /**
     * An empty string means no chat exists yet. onCreate tests for "" before attaching the
     * listener, and sendfirstmodel replaces it with a generated id.
     */
    String chatId = "";
    StorageReference storageReference;
    StorageReference filepath;
    String currentUserToken;
    String friendToken;
    /**
     * filePath holds the gallery pick and is later repointed at the compressed copy. fileUri is
     * the camera output target set by SelectImage and kept across recreation through the
     * saved-state bundle.
     */
    Uri filePath, fileUri;
    DatabaseReference mFirebaseDatabaseRec;
    LinearLayout AttachLayout;
    ChatMessageAdapter adapter;
    RecyclerView ChattingList_rv;
    /**
     * Holds the database key of each displayed message, in adapter order, so a changed snapshot
     * can be mapped back to its row.
     */
    List<String> ChatList_ArrayIndex;
    int index = 0;
    /**
     * The index string of the newest known message. onChildAdded and sendmessages update it, and
     * its initial "0" lets an empty read still parse to a number.
     */
    String indexvalue = "0";
    RecyclerView.SmoothScroller smoothScroller;
    /**
     * Decides which send path the button and the upload callbacks take. sendfirstmodel clears it,
     * so only one chat is ever created per screen.
     */
    boolean firstMsg = true;
    BottomSheetDialog dialog;
    /**
     * The query and listener are kept so onDestroy can detach the listener. Both stay null until
     * onMessgaeListener runs.
     */
    Query messagesQuery;
    ChildEventListener messagesListener;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        this.getSupportActionBar().hide();
        // Must run before the lines below, which set text, adapters and listeners on the views it
        // looks up and use the Firebase references it creates.
        intializeView();

        // Both values are read from shared preferences under fixed keys. The current user id is
        // used in every database path below.
        currentUser = SharedpreferenceUtility.getInstance(this).getString("currentUser");
        currentUserToken = SharedpreferenceUtility.getInstance(this).getString("currentUserToken");
        Intent intent = getIntent();
        partnerID = intent.getStringExtra("partnerid");
        lastScene = intent.getStringExtra("lastscene");
        userName = intent.getStringExtra("name");
        userImage = intent.getStringExtra("photo");
        friendToken = intent.getStringExtra("friendToken");

        // A "chatid" extra means the conversation already exists. Without it, firstMsg stays true
        // and the first send creates the chat.
        if (intent.hasExtra("chatid"))
        {
            firstMsg = false;
            chatId = intent.getStringExtra("chatid");
            System.out.println("<<< " + partnerID);
        }
        else
        {
            firstMsg = true;
        }

        // A failed image load is ignored, and the avatar view keeps whatever the layout gives it.
        try
        {
            Picasso.with(this).load(userImage).into(userimg_iv);
        } catch (Exception e)
        {

        }

        name_tv.setText(userName);
        lastseen_tv.setText(lastScene);

        LinearLayoutManager linearlayoutmanager = new LinearLayoutManager(this);
        linearlayoutmanager.setOrientation(LinearLayoutManager.VERTICAL);
        ChattingList_rv.setLayoutManager(linearlayoutmanager);
        adapter = new ChatMessageAdapter(this);
        ChattingList_rv.setAdapter(adapter);

        setting_iv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                openSettingDialog();
            }
        });

        // Scrolls so the target row lines up with the top of the list instead of the nearest edge.
        smoothScroller = new LinearSmoothScroller(this)
        {
            @Override
            protected int getVerticalSnapPreference()
            {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };

        // The target is the item count, one position past the last row. It is moved forward as
        // each message arrives.
        smoothScroller.setTargetPosition(adapter.getItemCount());
        AttachLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showBottomSheetDialog();
            }
        });


        SendButtonMessage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The field's text is read at tap time. After the first send flips firstMsg, later
                // taps go to sendmessages, which appends to the same chatId.
                if (firstMsg) sendfirstmodel(MessageTextArea.getText().toString());
                else sendmessages(MessageTextArea.getText().toString());
            }
        });

        // Reset here and again inside onMessgaeListener, so the key list starts empty whenever a
        // listener is attached.
        ChatList_ArrayIndex = new ArrayList<String>();
        // Attaches the message listener for an existing chat; sendfirstmodel attaches it for a new
        // one.
        if (!"".equals(chatId)) onMessgaeListener(chatId);
    }

    private void sendPushNotificationToReceiver(String message, String firebaseToken, String receiverFirebaseToken, MessageModel chatModel)
    {
        // Builds the notification through the builder's chained setters. username carries
        // partnerID and uid carries the sender, and the receiver is addressed by
        // receiverFirebaseToken.
        FcmNotificationBuilder.initialize()
                .title("New Message")
                .message(message)
                .chatdata(chatModel)
                .username(partnerID)
                .uid(currentUser)
                .firebaseToken(firebaseToken)
                .receiverFirebaseToken(receiverFirebaseToken)
                .send();
    }

    /**
     * Attaches one child listener to groups/<chatId>/messages. The first callbacks replay the
     * existing messages, and later ones report new or changed messages.
     */
    public void onMessgaeListener(String chatId)
    {
        // ChatList_ArrayIndex must stay parallel to the adapter, one key per position, because
        // onChildChanged looks positions up in it.
        ChatList_ArrayIndex = new ArrayList<String>();

        try
        {
            // limitToLast(40) keeps only the 40 highest keys. Push keys sort by creation time, so
            // these are the newest 40, delivered oldest first.
            messagesQuery = FirebaseDatabase.getInstance()
                    .getReference("groups")
                    .child(chatId).child("messages").limitToLast(40);
            messagesListener = messagesQuery.addChildEventListener(new ChildEventListener()
            {
                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String s)
                {
                    try
                    {
                        // Copies the stored fields into a fresh model. A snapshot that does not
                        // map, or maps to null, throws at the first getValue call, before its key
                        // is recorded, so the key list and the adapter stay the same length.
                        MessageModel model = new MessageModel();
                        String messageText = dataSnapshot.getValue(MessageModel.class).getText();
                        model.setText(dataSnapshot.getValue(MessageModel.class).getText());
                        model.setSender(dataSnapshot.getValue(MessageModel.class).getSender());
                        model.setTimestamp(dataSnapshot.getValue(MessageModel.class).getTimestamp());
                        model.setSeenStatus(dataSnapshot.getValue(MessageModel.class).getSeenStatus());
                        model.setIndex(dataSnapshot.getValue(MessageModel.class).getIndex());
                        model.setName(dataSnapshot.getValue(MessageModel.class).getSender());
                        // Every message is marked "Text", including those whose text is an
                        // uploaded image link.
                        model.setFiletype("Text");
                        System.out.println("<<message " + messageText);

                        // The key is added before the adapter call so both collections get the
                        // same position.
                        ChatList_ArrayIndex.add(dataSnapshot.getKey());
                        // Remembers the newest index seen. This is the value sendmessages starts
                        // from if its own read returns nothing.
                        indexvalue = model.getIndex();
                        adapter.addMessage(model, currentUser, partnerID);
                        // Scrolls to the new item count, which again is one past the last row.
                        ChattingList_rv.smoothScrollToPosition(adapter.getItemCount());
                        smoothScroller.setTargetPosition(adapter.getItemCount());
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onChildChanged(DataSnapshot dataSnapshot, String s)
                {
                    MessageModel newMessage = dataSnapshot.getValue(MessageModel.class);

                    // Messages are located by their key; one that was never added is skipped.
                    final int index = ChatList_ArrayIndex.indexOf(dataSnapshot.getKey());
                    if (index < 0) return;
                    // Replaces the row at the same position as the key, then redraws the whole
                    // list.
                    adapter.updateMessage(newMessage, index);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot)
                {
                    // Only redraws the list. The adapter contents and the key list are not changed
                    // here.
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onChildMoved(DataSnapshot dataSnapshot, String s)
                {
                }

                @Override
                public void onCancelled(DatabaseError databaseError)
                {
                }
            });
        } catch (Exception ex)
        {

        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // The gallery branch runs only for a successful pick that returned a content Uri.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null)
        {
            // The spinner replaces the send button until the upload finishes or fails, so no
            // message can be sent during an upload.
            progress_bar.setVisibility(View.VISIBLE);
            SendButtonMessage.setVisibility(View.GONE);
            filePath = data.getData();

            File compressedImageFile;
            try
            {
                // Resolves the picked Uri to a file path and compresses that file. If any step
                // throws, filePath keeps the picked Uri and the upload below still runs with it.
                String imagePath = Util.getPath(filePath, this);
                File srcFile = new File(imagePath);
                compressedImageFile = Util.compressFile(srcFile);
                String extension = imagePath.substring(imagePath.lastIndexOf("."));
                filePath = Uri.fromFile(compressedImageFile);
            } catch (Exception e)
            {
                progress_bar.setVisibility(View.GONE);
                SendButtonMessage.setVisibility(View.VISIBLE);
                e.printStackTrace();
            }

            try
            {
                // A push key serves as a unique file name
                String uniqueID = mFirebaseDatabaseRec.child(currentUser).child("dsfdsasd").child(partnerID).push().getKey();
                // The object name is "images" joined straight to the push key with ".jpg"
                // appended, placed at the storage root with no folder separator.
                filepath = storageReference
                        .child("images" + uniqueID + ".jpg");

                // Uploads first, then asks for the download URL. Only after that URL arrives is
                // the link posted as a message.
                filepath.putFile(filePath)
                        .addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>()
                        {
                            @Override
                            public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task)
                            {
                                // On a failed upload nothing is posted. The button comes back and
                                // a toast asks the user to retry.
                                if (task.isSuccessful())
                                {
                                    filepath.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>()
                                    {
                                        @Override
                                        public void onSuccess(Uri uri)
                                        {
                                            String photoStringLink = uri.toString();
                                            progress_bar.setVisibility(View.GONE);
                                            SendButtonMessage.setVisibility(View.VISIBLE);
                                            // Sent as a text message carrying the image link.
                                            if (firstMsg) sendfirstmodel(photoStringLink);
                                            else sendmessages(photoStringLink);
                                        }
                                    });
                                } else
                                {
                                    progress_bar.setVisibility(View.GONE);
                                    SendButtonMessage.setVisibility(View.VISIBLE);
                                    Toast.makeText(GroupChatActivity.this, "Photo Upload Failed Try Again", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            } catch (Exception e)
            {
                progress_bar.setVisibility(View.GONE);
                SendButtonMessage.setVisibility(View.VISIBLE);
                e.printStackTrace();
            }
        } else if (requestCode == CAPTUREIMAGE && resultCode == RESULT_OK)
        {
            progress_bar.setVisibility(View.VISIBLE);
            SendButtonMessage.setVisibility(View.GONE);
            try
            {
                String uniqueID = mFirebaseDatabaseRec.child(currentUser).child("nbhjbv").child(partnerID).push().getKey();
                // This name is "videos" joined to a fresh push key, with no extension.
                filepath = storageReference
                        .child("videos" + uniqueID);

                filepath.putFile(fileUri)
                        .addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>()
                        {
                            @Override
                            public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task)
                            {
                                if (task.isSuccessful())
                                {
                                    filepath.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                        @Override
                                        public void onSuccess(Uri uri) {
                                            progress_bar.setVisibility(View.GONE);
                                            SendButtonMessage.setVisibility(View.VISIBLE);
                                            String videoStringLink = uri.toString();
                                            // Sent as a text message carrying the image link.
                                            if (firstMsg) sendfirstmodel(videoStringLink);
                                            else sendmessages(videoStringLink);
                                        }
                                    });
                                } else
                                {
                                    progress_bar.setVisibility(View.GONE);
                                    SendButtonMessage.setVisibility(View.VISIBLE);
                                    Toast.makeText(GroupChatActivity.this, "Photo Upload Failed Try Again", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            } catch (Exception e)
            {
                progress_bar.setVisibility(View.GONE);
                SendButtonMessage.setVisibility(View.VISIBLE);
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads users/<partnerID>/info once and overwrites userName and userImage. The name and avatar
     * views are not refreshed here.
     */
    public void getUserData()
    {
        FirebaseDatabase.getInstance().getReference("users")
                .child(partnerID).addListenerForSingleValueEvent(new ValueEventListener()
        {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot)
            {
                userName = dataSnapshot.child("info").getValue(UserInfo.class).getName();
                userImage = dataSnapshot.child("info").getValue(UserInfo.class).getPhoto();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Returns Unix time in whole seconds as a decimal string. For example, 12345678 ms gives
     * "12345".
     */
    public String gettimestamp()
    {
        long time = System.currentTimeMillis() / 1000L;
        return Long.valueOf(time).toString();
    }

    /**
     * Builds the id from "ChatId", the current seconds and a fresh push key from the root
     * reference.
     */
    public String getnewChatId()
    {
        long time = System.currentTimeMillis() / 1000L;
        // A push key follows the seconds, so two chats created in the same second differ.
        return "ChatId" + Long.valueOf(time).toString() + mFirebaseDatabaseRec.push().getKey();
    }

    /**
     * Must only run once chatId is set, since every path here is built from it. The write happens
     * asynchronously after a one-time read.
     */
    public void sendmessages(String msg)
    {

        // Reads the last message once; the message is written in the callback, so its index
        // follows the stored newest one.
        FirebaseDatabase.getInstance()
                .getReference()
                .child("groups")
                .child(chatId)
                .child("messages").limitToLast(1).addListenerForSingleValueEvent(new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                // The query returns at most one child. With no messages stored, the loop does not
                // run and indexvalue keeps its previous value.
                for (DataSnapshot ds : dataSnapshot.getChildren())
                {
                    MessageModel modelIndex = ds.getValue(MessageModel.class);
                    indexvalue = modelIndex.getIndex();
                }
                System.out.println("<<i " + sindex + "    " + indexvalue);

                // A non-numeric stored index makes parseInt throw.
                index = Integer.parseInt(indexvalue);
                HashMap<String, String> hashMap1 = new HashMap<>();
                // Continues the sequence from the last message. For example, "7" becomes "8", and
                // the initial "0" becomes "1".
                hashMap1.put("index", "" + (index + 1));
                hashMap1.put("text", msg);
                // name holds the partner id, as in sendfirstmodel, while sender holds the current
                // user.
                hashMap1.put("name", partnerID);
                hashMap1.put("sender", currentUser);
                // The timestamp is the local hour and minute from getTime, for example "14:05",
                // not epoch seconds.
                hashMap1.put("timestamp", getTime());
                hashMap1.put("seenStatus", "s");

                // push() gives each message a time-ordered key, so the listener receives messages
                // in write order.
                FirebaseDatabase.getInstance().getReference("groups")
                        .child(chatId)
                        .child("messages")
                        .push()
                        .setValue(hashMap1);
            }

            @Override
            public void onCancelled(DatabaseError databaseError)
            {

            }
        });

        // Built and sent right away, without waiting for the database write in the callback above.
        MessageModel model = new MessageModel(msg, currentUser, getTime(), "group", "seen");

        sendPushNotificationToReceiver(msg, "YOUR_FCM_TOKEN", friendToken, model);


    }


    /**
     * Creates a new chat on the first send. It must run before any sendmessages call, because that
     * method needs the chatId set here.
     */
    public void sendfirstmodel(String msg)
    {
        chatId = getnewChatId();
        HashMap<String, String> hashMap = new HashMap<>();
        // Starts the sequence at "1" so the next sendmessages reads it and writes "2".
        hashMap.put("index", "1");
        hashMap.put("text", msg);
        hashMap.put("name", partnerID);
        hashMap.put("sender", currentUser);
        hashMap.put("timestamp", getTime());
        hashMap.put("seenStatus", "s");

        FirebaseDatabase database = FirebaseDatabase.getInstance();


        // The first message goes under a push key, like every later one.
        database.getReference("groups")
                .child(chatId)
                .child("messages").push().setValue(hashMap);

        // Each user gets an entry under users/<id>/chats/<chatId> naming the other user as
        // partner. blockstatus starts empty, and openSettingDialog later fills it.
        HashMap<String, String> hashMap1 = new HashMap<>();
        hashMap1.put("blockstatus", "");
        hashMap1.put("chatID", chatId);
        hashMap1.put("partner", partnerID);
        DatabaseReference usersRef = database.getReference("users");
        usersRef.child(currentUser).child("chats").child(chatId).setValue(hashMap1);


        HashMap<String, String> hashMap2 = new HashMap<>();
        hashMap2.put("blockstatus", "");
        hashMap2.put("chatID", chatId);
        hashMap2.put("partner", currentUser);
        usersRef.child(partnerID).child("chats").child(chatId).setValue(hashMap2);
        // The listener is attached only after the writes are issued. Clearing firstMsg afterwards
        // sends every later message through sendmessages, and unlike that method, no push
        // notification is sent here.
        onMessgaeListener(chatId);
        firstMsg = false;

    }


    private void intializeView()
    {
        setting_iv = findViewById(R.id.setting_iv);
        userimg_iv = findViewById(R.id.userimg_iv);
        name_tv = findViewById(R.id.username_tv);
        lastseen_tv = findViewById(R.id.lastseen_tv);
        ChattingList_rv = findViewById(R.id.recycler_chatlist);
        AttachLayout = findViewById(R.id.AttachLayout);
        progress_bar = findViewById(R.id.progress_bar);
        // Hidden at start, so the send button is the visible control until an upload begins.
        progress_bar.setVisibility(View.GONE);

        MessageTextArea = findViewById(R.id.MessageArea);
        SendButtonMessage = findViewById(R.id.SendButtonMessage);
        // Initializes Firebase before the storage and database instances below are requested.
        FirebaseApp.initializeApp(this);
        storageReference = FirebaseStorage.getInstance().getReference();
        mFirebaseDatabaseRec = FirebaseDatabase.getInstance().getReference();
        ChatList_ArrayIndex = new ArrayList<String>();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Detaches the message listener so no callbacks reach this screen's views after it is
        // destroyed. messagesListener is null when no chat was ever opened.
        if (messagesListener != null) messagesQuery.removeEventListener(messagesListener);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saves the camera target Uri, so the capture result can still be uploaded if the activity
        // is recreated while the camera app is open.
        outState.putParcelable("file_uri", fileUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        fileUri = savedInstanceState.getParcelable("file_uri");
    }

    public void showBottomSheetDialog()
    {
        // Builds a new dialog on each tap. Gallery leads to showFileChooser, and the second option
        // leads to SelectImage, which opens the camera.
        View view = getLayoutInflater().inflate(R.layout.bottomsheet, null);
        dialog = new BottomSheetDialog(this);
        dialog.setContentView(view);
        LinearLayout gallaryLayout = dialog.findViewById(R.id.GallaryLayout);
        LinearLayout videoLayout = dialog.findViewById(R.id.VideoLayout);


        gallaryLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showFileChooser();
                HideBottomSheet();

            }
        });

        videoLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                SelectImage();
                HideBottomSheet();
            }
        });
        dialog.show();
    }

    public void HideBottomSheet()
    {
        // Dismisses the most recently built dialog if it is still showing.
        if (dialog.isShowing())
        {
            dialog.dismiss();

        }
    }

    private void showFileChooser()
    {
        // Picks from the shared image collection through a chooser. The result arrives in
        // onActivityResult under PICK_IMAGE_REQUEST.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
    }

    private File createImageFile() throws IOException
    {
        // The prefix holds the local date and time as yyyyMMdd_HHmmss. createTempFile adds its own
        // unique characters and ".jpg".
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // The DCIM/Camera directory must already exist. If it does not, createTempFile throws
        // IOException, and SelectImage does not launch the camera.
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        // Stores the path with a "file:" prefix. The upload uses fileUri instead of this value.
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    public void SelectImage()
    {
        try
        {
            File photoFile = createImageFile();
            // The authority string must match the FileProvider declared in the manifest, or
            // getUriForFile throws. If this fails, the camera is not launched.
            fileUri = FileProvider.getUriForFile(this, "com.belraTec.androidapp.HealersHand.provider", photoFile);
        } catch (Exception ex)
        {
            Toast.makeText(this, "Cannot create photo file", Toast.LENGTH_SHORT).show();
            return;
        }


        // EXTRA_OUTPUT makes the camera write the full image into fileUri rather than return a
        // thumbnail in the result Intent.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(cameraIntent, CAPTUREIMAGE);
    }

    /**
     * Formats local time as a 24-hour clock with an unpadded hour and a two-digit minute. For
     * example, 9 h 5 min becomes "9:05", and 14 h 30 min becomes "14:30".
     */
    public String getTime()
    {
        Calendar calender = Calendar.getInstance();
        int timeHour = calender.get(Calendar.HOUR_OF_DAY);
        int min = calender.get(Calendar.MINUTE);
        return min < 10 ? timeHour + ":0" + min : timeHour + ":" + min;
    }

    public void openSettingDialog()
    {
        final BottomSheetDialog settingDialog = new BottomSheetDialog(this);
        settingDialog.setContentView(R.layout.setting_dialog);

        TextView block_tv = settingDialog.findViewById(R.id.block_tv);

        block_tv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                // updateChildren changes only blockstatus, setting it to the current user's id in
                // both users' entries for this chat. The chatID and partner fields stay as they
                // are.
                Map<String, Object> postValues = new HashMap<>();
                postValues.put("blockstatus", currentUser);

                FirebaseDatabase database = FirebaseDatabase.getInstance();
                database.getReference("users").child(currentUser).child("chats").child(chatId).updateChildren(postValues);
                database.getReference("users").child(partnerID).child("chats").child(chatId).updateChildren(postValues);
                settingDialog.dismiss();
            }
        });
        settingDialog.show();
    }
}
