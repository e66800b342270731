/*
 * Stand-in for the Firebase SDK's com.google.firebase.database.FirebaseDatabase (the SDK is not
 * served by any registry this build can use). In-process: one database per process, the JSON
 * tree in LocalTree, seeded once from firebase-seed.json. Holds only what the app calls.
 */
package com.google.firebase.database;

import java.util.Collections;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            LocalTree.get(); // loads the seed on first use
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** The root of the tree. */
    public DatabaseReference getReference() {
        return new DatabaseReference(Collections.<String>emptyList());
    }

    /** The node at path ("a/b" allowed). */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(LocalTree.path(Collections.<String>emptyList(), path));
    }
}
