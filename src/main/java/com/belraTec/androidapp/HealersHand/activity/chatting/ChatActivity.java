/*
 * Runs a one-to-one chat screen backed by Firebase Realtime Database and Storage. Partner details
 * and an optional chat id come from the launching Intent, and the current user's ids come from
 * shared preferences. When a chat id is known, a child listener on Chats/<chatId>/messages fills
 * the adapter and a parallel key list. When none is known, the first send creates the chat, writes
 * index entries under Patience and Doctor, then attaches that listener. Photos picked from the
 * gallery or taken with the camera are uploaded to Storage, and their download link is sent
 * through the same text path, with firstMsg and chatId choosing which send method runs.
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

public class ChatActivity extends AppCompatActivity {
    ImageView setting_iv,userimg_iv;
    TextView name_tv,lastseen_tv;
    StorageReference filepath;
    String mCurrentPhotoPath;
    /**
     * Request code for the camera intent started in SelectImage; onActivityResult matches it to
     * run the captured-photo upload.
     */
    private static final int CAPTUREIMAGE = 123;
    RecyclerView ChattingList_rv;
    RecyclerView.SmoothScroller smoothScroller;


    /**
     * Message keys in delivery order; replaced with a fresh list in onCreate, intializeView and
     * every onMessgaeListener call.
     */
    List<String> ChatList_ArrayIndex;
    LinearLayout AttachLayout;
    EditText MessageTextArea;
    ImageView SendButtonMessage;


    ChatMessageAdapter adapter;


    /**
     * Request code for the gallery chooser; onActivityResult also requires a non-null data Uri
     * before handling it.
     */
    private static final int PICK_IMAGE_REQUEST = 234;

    DatabaseReference mFirebaseDatabaseRec;
    Uri filePath;
    StorageReference storageReference;
    BottomSheetDialog dialog;
    /**
     * Content Uri handed to the camera as EXTRA_OUTPUT; it is saved and restored with the instance
     * state so the capture result can still be uploaded if the activity is recreated while the
     * camera app is in front.
     */
    Uri fileUri;
    ProgressBar progress_bar;
    String currentUser,currentUserToken;
    String userName,userImage;
    String partnerID;
    String lastScene,sindex;
    /**
     * An empty string means no chat exists yet; it is filled from the "chatid" extra or by
     * getnewChatId on the first send.
     */
    String chatId="",currentuserid;
    String friendToken;
    ImageView backbtn;
    Query messagesQuery;
    ChildEventListener messagesListener;
    /**
     * indexvalue holds the last seen message index as text; its "0" default parses to 0, so with
     * no stored messages the next message gets index 1.
     */
    int index=0;String indexvalue="0";
    /**
     * While true, a send creates a new chat through sendfirstmodel; sendfirstmodel clears it, so
     * later sends go through sendmessages.
     */
    boolean firstMsg=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        // Must run first: every view field and Firebase reference used below is assigned there.
        intializeView();

        // Stored ids of the signed-in user; currentuserid goes into each message's sender field,
        // and currentUser is written as the block status.
        currentuserid= SharedpreferenceUtility.getInstance(ChatActivity.this).getString("currentuserid");
        System.out.println("<<cuid "+ currentuserid);

        currentUser= SharedpreferenceUtility.getInstance(ChatActivity.this).getString("currentUser");
        currentUserToken= SharedpreferenceUtility.getInstance(ChatActivity.this).getString("currentUserToken");

        Intent intent = getIntent();
        partnerID = intent.getStringExtra("partnerid");
        lastScene = intent.getStringExtra("lastscene");
        userName = intent.getStringExtra("name");
        userImage = intent.getStringExtra("photo");
        friendToken= intent.getStringExtra("friendToken");
        // The presence of the extra alone decides the mode: with it the chat already exists, and
        // without it the first send creates one.
        if(intent.hasExtra("chatid")){
            firstMsg=false;
            chatId= intent.getStringExtra("chatid");
            System.out.println("<<< "+partnerID);

        }
        else{
            firstMsg=true;
        }
        // A failed image load is ignored so that the rest of the header and the screen still set
        // up.
        try {
            Picasso.with(this).load(userImage).into(userimg_iv);
        }
        catch (Exception e){

        }

        name_tv.setText(userName);
        lastseen_tv.setText(lastScene);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        ChattingList_rv.setLayoutManager(layoutManager);

        adapter=new ChatMessageAdapter(ChatActivity.this);
        ChattingList_rv.setAdapter(adapter);

        setting_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettingDialog();
            }
        });
         // Scrolling with this snaps the target item to the top of the list rather than just
         // bringing it into view.
         smoothScroller= new LinearSmoothScroller(this) {
            @Override
            protected int getVerticalSnapPreference() {
                return  LinearSmoothScroller.SNAP_TO_START;
            }
        };
        smoothScroller.setTargetPosition(adapter.getItemCount());


        AttachLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomSheetDialog();
            }
        });
        SendButtonMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empty text is rejected; whitespace-only text has a length above zero and is
                // sent.
                if(MessageTextArea.getText().toString().length()>0){
                    if(firstMsg){
                        sendfirstmodel(MessageTextArea.getText().toString());

                    }
                    else{
                        sendmessages(MessageTextArea.getText().toString());


                    }

                    // Clearing right away is harmless because both send methods take the text as a
                    // parameter before any asynchronous work.
                    MessageTextArea.setText("");
                }
                else{
                    Toast.makeText(ChatActivity.this, "Enter Message",Toast.LENGTH_SHORT).show();
                }
            }
        });

        ChatList_ArrayIndex=new ArrayList<>();

        // With no chat id the listener is attached later by sendfirstmodel, once an id exists.
        if(!chatId.equals("")){
            onMessgaeListener(chatId);

        }
    }

    /**
     * Builds and sends a push through FcmNotificationBuilder; the partner id goes in as username
     * and currentUser as uid, and the chat_head_id argument is passed as the sender token.
     */
    private void sendPushNotificationToReceiver(String message, String chat_head_id, String friendToken,MessageModel messageModel) {
        FcmNotificationBuilder.initialize()
                .title("New Message")
                .message(message)
                .chatdata(messageModel)
                .username(partnerID)
                .uid(currentUser)
                .firebaseToken(chat_head_id)
                .receiverFirebaseToken(friendToken)
                .send();
    }
    /**
     * Attaches a child listener to the chat's messages. Stored messages are delivered one by one
     * through onChildAdded, then each new one as it arrives. The key list is reset so it stays in
     * step with what this listener adds to the adapter.
     */
    public void onMessgaeListener(String chatId){
        ChatList_ArrayIndex=new ArrayList<>();
        try {
            // limitToLast(40) delivers only the newest 40 children at first, then every child
            // added after them; push keys sort chronologically, so this is the latest 40 messages.
            messagesQuery = FirebaseDatabase.getInstance().getReference("Chats").child(chatId).child("messages").limitToLast(40);
            messagesListener = messagesQuery.addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                    try {
                        MessageModel messageModel= new MessageModel();
                        // getValue maps the whole snapshot into a MessageModel; if the value
                        // cannot be mapped, the exception is caught below and the child is skipped
                        // before its key is recorded.
                        String  message = dataSnapshot.getValue(MessageModel.class).getText();
                        messageModel.setText(dataSnapshot.getValue(MessageModel.class).getText());
                        messageModel.setSender(dataSnapshot.getValue(MessageModel.class).getSender());
                        messageModel.setTimestamp(dataSnapshot.getValue(MessageModel.class).getTimestamp());
                        messageModel.setSeenStatus(dataSnapshot.getValue(MessageModel.class).getSeenStatus());
                        messageModel.setIndex(dataSnapshot.getValue(MessageModel.class).getIndex());
                        messageModel.setName(dataSnapshot.getValue(MessageModel.class).getSender());
                        messageModel.setFiletype("Text");
                        System.out.println("<<message " +message);

                        // Kept parallel to the adapter: position i here is the key of adapter
                        // item i. onChildChanged relies on this to locate items.
                        ChatList_ArrayIndex.add(dataSnapshot.getKey());
                        // Tracks the index of the newest delivered message, which sendmessages
                        // falls back to when its own read finds nothing.
                        indexvalue=messageModel.getIndex();

                        adapter.addMessage(messageModel,currentUser,partnerID);

                        // Scrolls to the item count, one past the last position, so the list moves
                        // to the newest message.
                        ChattingList_rv.smoothScrollToPosition(adapter.getItemCount());
                        smoothScroller.setTargetPosition(adapter.getItemCount());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                    MessageModel messageModel= dataSnapshot.getValue(MessageModel.class);
                    // Located by key; a message that was never added to the list is skipped.
                    int UpdatedIndex = ChatList_ArrayIndex.indexOf(dataSnapshot.getKey());
                    // A negative result from indexOf means the key is unknown, so nothing is
                    // updated.
                    if (UpdatedIndex < 0) return;
                    // Replaces the item at the key's position and then redraws the whole list,
                    // since only the position is known here.
                    adapter.updateMessage(messageModel,UpdatedIndex);
                    adapter.notifyDataSetChanged();



                }

                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {
                    // Only redraws; neither the adapter contents nor the key list change on
                    // removal.
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onChildMoved(DataSnapshot dataSnapshot, String s) {
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
        catch (Exception e){

        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The gallery path needs a returned Uri; the camera path below has none because the photo
        // is written to fileUri.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            progress_bar.setVisibility(View.VISIBLE);
            SendButtonMessage.setVisibility(View.GONE);
            filePath = data.getData();
            try {

                // The local String shadows the Uri field: the picked Uri is resolved to a path,
                // compressed, and the field is replaced with the compressed file's Uri. If any
                // step throws, the field keeps the picked Uri and the upload below still runs with
                // it.
                String filePath = Util.getPath(this.filePath, this);
                File compressedImageFile = Util.compressFile(new File(filePath));
                String extension = filePath.substring(filePath.lastIndexOf("."));
                this.filePath = Uri.fromFile(compressedImageFile);

            } catch (Exception e) {
                progress_bar.setVisibility(View.GONE);
                SendButtonMessage.setVisibility(View.VISIBLE);
                e.printStackTrace();
            }
            try {
                // push().getKey() only generates a unique key on the device without writing
                // anything; it is used to give the stored image a distinct name.
                String user_node_key = mFirebaseDatabaseRec.child(currentUser).child("wdcfdcdaca").child(partnerID).push().getKey();
                // The object name has no slash, so it sits at the storage root, for example
                // images<key>.jpg.
                filepath = storageReference.child("images" + user_node_key + ".jpg");

                // Upload, then fetch the download URL, then send it as a message; the progress bar
                // and send button are restored on success and on failure.
                filepath.putFile(filePath).addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {
                        if (task.isSuccessful()) {
                            filepath.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri uri) {

                                    String image_url = uri.toString();
                                    progress_bar.setVisibility(View.GONE);
                                    SendButtonMessage.setVisibility(View.VISIBLE);
                                    // Sent as a text message carrying the image link.
                                    if(firstMsg) sendfirstmodel(image_url); else sendmessages(image_url);

                                }
                            });
                        } else {
                            progress_bar.setVisibility(View.GONE);
                            SendButtonMessage.setVisibility(View.VISIBLE);
                            Toast.makeText(ChatActivity.this, "Photo Upload Failed Try Again", Toast.LENGTH_SHORT).show();
                        }


                    }
                });

            }catch (Exception e){
                progress_bar.setVisibility(View.GONE);
                SendButtonMessage.setVisibility(View.VISIBLE);
                e.printStackTrace();
            }

        }
        else if(requestCode==CAPTUREIMAGE && resultCode==RESULT_OK){
            // fileUri was set in SelectImage before the camera started, or restored from the saved
            // state.
            progress_bar.setVisibility(View.VISIBLE);
            SendButtonMessage.setVisibility(View.GONE);
            try {
                String user_node_key = mFirebaseDatabaseRec.child(currentUser).child("").child(partnerID).push().getKey();
                // Captured photos are stored as videos<key> with no file extension.
                filepath = storageReference.child( "videos" + user_node_key);

                filepath.putFile(fileUri).addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {
                        if (task.isSuccessful()) {
                            filepath.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri uri) {
                                    progress_bar.setVisibility(View.GONE);
                                    SendButtonMessage.setVisibility(View.VISIBLE);
                                    String image_url = uri.toString();



                                    // Sent as a text message carrying the image link.
                                    if(firstMsg) sendfirstmodel(image_url); else sendmessages(image_url);
                                }
                            });
                        }
                        else {
                            progress_bar.setVisibility(View.GONE);
                            SendButtonMessage.setVisibility(View.VISIBLE);
                            Toast.makeText(ChatActivity.this, "Photo Upload Failed Try Again", Toast.LENGTH_SHORT).show();
                        }


                    }
                });

            }catch (Exception e){
                progress_bar.setVisibility(View.GONE);
                SendButtonMessage.setVisibility(View.VISIBLE);
                e.printStackTrace();
            }

        }
    }
    /**
     * Reads users/<partnerID>/info once and overwrites userName and userImage; the header views
     * are not updated here.
     */
    public void getUserData(){
        FirebaseDatabase.getInstance().getReference("users").child(partnerID).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                userName = dataSnapshot.child("info").getValue(UserInfo.class).getName();
                userImage = dataSnapshot.child("info").getValue(UserInfo.class).getPhoto();



            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }
    /**
     * Whole seconds since the epoch as text: for example 5,250 ms gives 5 after the integer
     * division.
     */
    public String gettimestamp(){
        long unixTime = System.currentTimeMillis() / 1000L;
        return String.valueOf(unixTime);
    }
    /**
     * Seconds since the epoch plus a push key, so two chats created within the same second differ.
     */
    public String getnewChatId(){
        long unixTime = System.currentTimeMillis() / 1000L;
        return "ChatId"+String.valueOf(unixTime)+mFirebaseDatabaseRec.push().getKey();
    }
    /**
     * Assigns the next index by reading the newest stored message first. Example: if the last
     * stored index is "7", it parses to 7 and the new message gets "8".
     */
    public void sendmessages(String msg){

        // Reads the last message once; the message is written in the callback, so its index
        // follows the stored newest one.
        FirebaseDatabase.getInstance().getReference().child("Chats").child(chatId).child("messages").limitToLast(1).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // With no stored messages the loop body never runs, and indexvalue keeps the value
                // last set by the listener or by an earlier send.
                for (DataSnapshot shot : dataSnapshot.getChildren()) {
                    indexvalue=shot.getValue(MessageModel.class).getIndex();

                }


                System.out.println("<<i "+sindex+"    "+ indexvalue);
                // Indexes are stored as strings, so a non-numeric value makes parseInt throw
                // inside the callback and nothing is written.
                index = Integer.parseInt(indexvalue);

                Map<String, Object> map = new HashMap<>();
                map.put("index",String.valueOf(index+1));
                map.put("text",msg);
                map.put("name",partnerID);
                map.put("sender",currentuserid);
                // timestamp holds a clock time from getTime, such as "9:05", not epoch seconds.
                map.put("timestamp",getTime());
                map.put("seenStatus","s");
                // The write happens only after the read returns, so two quick sends can both read
                // the same last index.
                FirebaseDatabase.getInstance().getReference("Chats").child(chatId).child("messages").push().setValue(map);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
    /**
     * Creates a new chat id, writes the first message with index "1", and records the chat under
     * both participants. Each write is started without waiting for the others.
     */
    public void sendfirstmodel(String msg) {
        chatId = getnewChatId();
        Map<String, Object> firstMessage = new HashMap<>();
        firstMessage.put("index", "1");
        firstMessage.put("text", msg);
        firstMessage.put("name", partnerID);
        firstMessage.put("sender", currentuserid);
        firstMessage.put("timestamp", getTime());
        firstMessage.put("seenStatus", "s");
        FirebaseDatabase.getInstance().getReference("Chats").child(chatId).child("messages").push().setValue(firstMessage);

        FirebaseDatabase db = FirebaseDatabase.getInstance();
        Map<String, Object> patientChatEntry = new HashMap<>();
        patientChatEntry.put("blockstatus","");
        patientChatEntry.put("chatID",chatId);
        patientChatEntry.put("partner",partnerID);
        // The patient's entry names the doctor as partner, and the doctor's entry below names the
        // patient, so each side can find the other.
        db.getReference("Patience").child(currentuserid).child("chats").child(chatId).setValue(patientChatEntry);// creating chat id on current user child
        Map<String, Object> doctorChatEntry = new HashMap<>();
        doctorChatEntry.put("blockstatus","");
        doctorChatEntry.put("chatID",chatId);
        doctorChatEntry.put("partner",currentuserid);
        db.getReference("Doctor").child(partnerID).child("chats").child(chatId).setValue(doctorChatEntry);

        // The listener is attached only after the first message's write is started, so its first
        // delivery includes that message.
        onMessgaeListener(chatId);
        // Cleared last so that later sends, including uploaded links, go through sendmessages with
        // this chatId.
        firstMsg=false;

    }
    private void intializeView() {
        setting_iv=findViewById(R.id.setting_iv);
        userimg_iv=findViewById(R.id.userimg_iv);
        name_tv=findViewById(R.id.username_tv);
        lastseen_tv=findViewById(R.id.lastseen_tv);

        ChattingList_rv=findViewById(R.id.recycler_chatlist);
        AttachLayout=findViewById(R.id.AttachLayout);
        progress_bar = findViewById(R.id.progress_bar);
        progress_bar.setVisibility(View.GONE);
        MessageTextArea=findViewById(R.id.MessageArea);
        SendButtonMessage=findViewById(R.id.SendButtonMessage);

        // Firebase is initialised before the Storage and Database instances are requested on the
        // next lines.
        FirebaseApp.initializeApp(this);
        storageReference = FirebaseStorage.getInstance().getReference();
        mFirebaseDatabaseRec = FirebaseDatabase.getInstance().getReference();

        ChatList_ArrayIndex=new ArrayList<>();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the listener stops its callbacks from touching this activity's views after it
        // is destroyed; messagesQuery is always set together with messagesListener.
        if (messagesListener != null) messagesQuery.removeEventListener(messagesListener);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera output Uri across recreation, since onActivityResult for CAPTUREIMAGE
        // uploads from fileUri.
        outState.putParcelable("file_uri", fileUri);
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        fileUri=savedInstanceState.getParcelable("file_uri");
    }

    /**
     * The gallery option opens the image chooser, and the VideoLayout option starts the camera
     * through SelectImage; each option closes the sheet after launching.
     */
    public void showBottomSheetDialog(){
        View view = getLayoutInflater().inflate(R.layout.bottomsheet, null);
        dialog = new BottomSheetDialog(this);
        dialog.setContentView(view);
        LinearLayout GallaryUpload=dialog.findViewById(R.id.GallaryLayout);
        LinearLayout VideoUpload = dialog.findViewById(R.id.VideoLayout);



        GallaryUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFileChooser();
                HideBottomSheet();
            }
        });
        VideoUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectImage();
                HideBottomSheet();
            }
        });

        dialog.show();
    }
    /**
     * Uses the dialog field set in showBottomSheetDialog, so it is only valid after that method
     * has run; it is called only from that sheet's click handlers.
     */
    public void HideBottomSheet(){
        if(dialog.isShowing()){
            dialog.dismiss();
        }
    }


    /**
     * ACTION_PICK on external images returns a content Uri that onActivityResult resolves to a
     * file path before compressing it.
     */
    private void showFileChooser() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
    }
    /**
     * Creates an empty .jpg in DCIM/Camera for the camera to fill. It throws IOException if the
     * file cannot be created there, and SelectImage then reports that without starting the camera.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // createTempFile adds a unique number between this prefix and ".jpg", so two photos taken
        // in the same second still get different files.
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),"Camera");
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Records the file path with a "file:" prefix; the upload itself uses fileUri.
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }
    /**
     * Builds the output Uri through FileProvider first, then starts the camera with it; the result
     * arrives as CAPTUREIMAGE.
     */
    public void SelectImage(){

        try {
            // The authority string must match the FileProvider declared for the app. If creation
            // fails, the camera is not launched.
            fileUri = FileProvider.getUriForFile(
                    ChatActivity.this,
                    "com.belraTec.androidapp.HealersHand.provider",
                    createImageFile());
        }
        catch (Exception e){
            Toast.makeText(ChatActivity.this, "Cannot create photo file", Toast.LENGTH_SHORT).show();
            return;
        }
        // The camera writes the full photo to EXTRA_OUTPUT, which is why the result Intent's data
        // is not read for this request.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,fileUri);
        startActivityForResult(intent, CAPTUREIMAGE);

    }


    /**
     * Returns a 24-hour H:mm clock time: 9:05 gives "9:05" and 14:30 gives "14:30". Hours are not
     * padded, but minutes are.
     */
    public String getTime(){
        Calendar c=Calendar.getInstance();
        // HOUR_OF_DAY runs from 0 to 23, so midnight past five minutes reads "0:05".
        int currenthr=c.get(Calendar.HOUR_OF_DAY);
        int currentmin=c.get(Calendar.MINUTE);
        String min;
        // pad minutes to two digits
        if(currentmin<10){
            min =  "0"+currentmin;
        }
        else{
            min=currentmin+"";
        }
        return currenthr+":"+min;
    }

    /**
     * The block option writes blockstatus to both participants' entries for this chat and then
     * closes the sheet.
     */
    public void openSettingDialog(){
        BottomSheetDialog dialog=new BottomSheetDialog(ChatActivity.this);
        dialog.setContentView(R.layout.setting_dialog);
        TextView block_tv=dialog.findViewById(R.id.block_tv);


        block_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,Object> map=new HashMap<>();
                // The blocker's currentUser value is stored, so the value records who blocked, not
                // just that blocking happened.
                map.put("blockstatus", currentUser);

                FirebaseDatabase db= FirebaseDatabase.getInstance();
                // updateChildren changes only blockstatus and leaves chatID and partner in each
                // entry as they are.
                db.getReference("Patience").child(currentuserid).child("chats").child(chatId).updateChildren(map);
                db.getReference("Doctor").child(partnerID).child("chats").child(chatId).updateChildren(map);
                dialog.dismiss();


            }
        });




        dialog.show();
    }
}
