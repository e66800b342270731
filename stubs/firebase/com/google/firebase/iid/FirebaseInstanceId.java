/*
 * Stand-in for the Firebase SDK's com.google.firebase.iid.FirebaseInstanceId (the SDK is not
 * served by any registry this build can use). In-process: the token is a random UUID made once
 * and kept for the life of the process (LoginActivity asks before any Context reaches Firebase,
 * so there is nowhere to keep it per install). Holds only what the app calls.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }
}
