/*
 * Stand-in for the Firebase SDK's com.google.firebase.FirebaseApp (the SDK is not served by any
 * registry this build can use). In-process: it only keeps the application Context that the
 * chat screens hand over, so that the Storage stand-in knows the app's files dir.
 * Holds only what the app (ChatActivity, GroupChatActivity) calls, plus the accessors the other
 * stand-ins in stubs/firebase need.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /** Keeps the application Context; later calls replace it (same app, same context). */
    public static synchronized FirebaseApp initializeApp(Context context) {
        instance = new FirebaseApp(context.getApplicationContext());
        return instance;
    }

    /** For the stand-ins: the app initialised by initializeApp, or IllegalStateException. */
    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("FirebaseApp.initializeApp(Context) has not been called");
        }
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
