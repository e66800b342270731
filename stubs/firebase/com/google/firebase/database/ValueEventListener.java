/*
 * Stand-in for the Firebase SDK's com.google.firebase.database.ValueEventListener (the SDK is not
 * served by any registry this build can use). Called on the main looper by the in-process tree.
 */
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    /** Never called by the in-process tree (nothing denies a read). */
    void onCancelled(DatabaseError error);
}
