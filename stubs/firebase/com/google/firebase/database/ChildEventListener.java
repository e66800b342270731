/*
 * Stand-in for the Firebase SDK's com.google.firebase.database.ChildEventListener (the SDK is not
 * served by any registry this build can use). Called on the main looper by the in-process tree;
 * previousChildName is the key of the child before this one (null for the first).
 */
package com.google.firebase.database;

public interface ChildEventListener {

    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    /** Never called: children keep key order, which no write changes. */
    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    /** Never called by the in-process tree (nothing denies a read). */
    void onCancelled(DatabaseError error);
}
