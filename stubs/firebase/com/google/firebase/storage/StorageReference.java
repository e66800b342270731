/*
 * Stand-in for the Firebase SDK's com.google.firebase.storage.StorageReference (the SDK is not
 * served by any registry this build can use). In-process: a path below
 * <app files dir>/firebase-storage. putFile copies the file there; getDownloadUrl answers the
 * stored copy's file:// URI. Results come through real play-services-tasks Tasks, completed on
 * the main looper. Holds only what the app calls.
 */
package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileNotFoundException;

public class StorageReference {

    private final File bucket;
    private final String path; // "a/b.jpg", "" for the root

    StorageReference(File bucket, String path) {
        this.bucket = bucket;
        this.path = path;
    }

    /** The object at the relative path below this one. */
    public StorageReference child(String pathString) {
        StringBuilder out = new StringBuilder(path);
        for (String part : pathString.split("/")) {
            if (part.isEmpty()) continue;
            if (part.equals(".") || part.equals("..")) {
                throw new IllegalArgumentException("bad storage path: " + pathString);
            }
            if (out.length() > 0) out.append('/');
            out.append(part);
        }
        return new StorageReference(bucket, out.toString());
    }

    /** Uploads (copies) the file behind uri, on a worker thread. */
    public UploadTask putFile(Uri uri) {
        return new UploadTask(file(), uri);
    }

    /** The stored object's file:// URI, or a failure if nothing was uploaded here. */
    public Task<Uri> getDownloadUrl() {
        final TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        final File file = file();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (file.isFile()) {
                    source.setResult(Uri.fromFile(file));
                } else {
                    source.setException(new FileNotFoundException("Object does not exist at location: " + path));
                }
            }
        });
        return source.getTask();
    }

    private File file() {
        if (path.isEmpty()) {
            throw new IllegalArgumentException("the bucket root is not an object");
        }
        return new File(bucket, path);
    }
}
