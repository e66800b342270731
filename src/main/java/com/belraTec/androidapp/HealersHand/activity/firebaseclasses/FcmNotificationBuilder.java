/*
 * Collects push fields through chained setters; send then turns them into one JSON body and posts
 * it in the background. Callers start with initialize, set whichever fields they have and finish
 * with send. No field is required, and a builder can be sent more than once, since send does not
 * clear anything.
 */
package com.belraTec.androidapp.HealersHand.activity.firebaseclasses;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Builds a push message for the chat partner and posts it as FCM-style JSON
 * ({"to": receiver token, "data": {...}}) to the URL in the system property
 * "healershand.fcm.url". The post runs on its own thread; failures are only logged.
 */
public class FcmNotificationBuilder {

    private static final String TAG = "FcmNotificationBuilder";
    /**
     * Used when the system property is not set.
     */
    private static final String FCM_URL = "https://fcm.googleapis.com/fcm/send";

    String mTitle;
    String mMessage;
    MessageModel mChatData;
    String mUsername;
    String mUid;
    /**
     * The sender's own token, sent inside data as fcm_token.
     */
    String mFirebaseToken;
    /**
     * The device the push goes to; it becomes the top-level "to" value.
     */
    String mReceiverFirebaseToken;

    /**
     * Private, so instances come only from initialize.
     */
    private FcmNotificationBuilder() {
    }

    public static FcmNotificationBuilder initialize() {
        return new FcmNotificationBuilder();
    }

    public FcmNotificationBuilder title(String title) {
        mTitle = title;
        return this;
    }

    public FcmNotificationBuilder message(String message) {
        mMessage = message;
        return this;
    }

    public FcmNotificationBuilder chatdata(MessageModel chatData) {
        mChatData = chatData;
        return this;
    }

    public FcmNotificationBuilder username(String username) {
        mUsername = username;
        return this;
    }

    public FcmNotificationBuilder uid(String uid) {
        mUid = uid;
        return this;
    }

    public FcmNotificationBuilder firebaseToken(String firebaseToken) {
        mFirebaseToken = firebaseToken;
        return this;
    }

    public FcmNotificationBuilder receiverFirebaseToken(String receiverFirebaseToken) {
        mReceiverFirebaseToken = receiverFirebaseToken;
        return this;
    }

    /**
     * Starts the post and returns at once.
     */
    public void send() {
        // The body is built on the calling thread, so a JSON error stops here and no thread is
        // started.
        final String body;
        try {
            body = getValidJsonBody().toString();
        } catch (JSONException e) {
            Log.e(TAG, "Push not built", e);
            return;
        }
        // The property is read on each send, so changing it affects only later pushes.
        final String url = System.getProperty("healershand.fcm.url", FCM_URL);
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(url, body);
            }
        }, "fcm-send").start();
    }

    /**
     * Android's JSONObject.put drops the key when the value is null, so unset fields are simply
     * absent. chatdata is nested only when a message was given.
     */
    private JSONObject getValidJsonBody() throws JSONException {
        JSONObject data = new JSONObject();
        data.put("title", mTitle);
        data.put("text", mMessage);
        data.put("username", mUsername);
        data.put("uid", mUid);
        data.put("fcm_token", mFirebaseToken);
        if (mChatData != null) {
            JSONObject chat = new JSONObject();
            chat.put("text", mChatData.getText());
            chat.put("sender", mChatData.getSender());
            chat.put("timestamp", mChatData.getTimestamp());
            chat.put("filetype", mChatData.getFiletype());
            chat.put("seenStatus", mChatData.getSeenStatus());
            data.put("chatdata", chat);
        }
        JSONObject json = new JSONObject();
        json.put("to", mReceiverFirebaseToken);
        json.put("data", data);
        return json;
    }

    private static void post(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            // Each timeout is 15000 ms, so a stalled server holds the thread about 15 s to connect
            // and up to 15 s per read.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // Reading the status completes the exchange. Any code outside 200-299, such as 401, is
            // logged and the push is dropped.
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                Log.e(TAG, "Push refused: HTTP " + code);
            }
        } catch (Exception e) {
            Log.e(TAG, "Push failed", e);
        } finally {
            // Disconnect runs on every path, including failures, and is skipped only when no
            // connection was opened.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
