/*
 * Stand-in for the Firebase SDK's com.google.firebase.storage.FirebaseStorage (the SDK is not
 * served by any registry this build can use). In-process: the "bucket" is the folder
 * <app files dir>/firebase-storage, the files dir taken from the Context given to
 * FirebaseApp.initializeApp. Holds only what the app calls.
 */
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseStorage {

    private final File bucket;

    private FirebaseStorage(File bucket) {
        this.bucket = bucket;
    }

    /** Needs FirebaseApp.initializeApp(context) first (the app calls it just before). */
    public static FirebaseStorage getInstance() {
        File filesDir = FirebaseApp.getInstance().getApplicationContext().getFilesDir();
        return new FirebaseStorage(new File(filesDir, "firebase-storage"));
    }

    /** The root of the bucket. */
    public StorageReference getReference() {
        return new StorageReference(bucket, "");
    }
}
