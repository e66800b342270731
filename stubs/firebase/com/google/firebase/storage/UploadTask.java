/*
 * Stand-in for the Firebase SDK's com.google.firebase.storage.UploadTask (the SDK is not served
 * by any registry this build can use). In-process: copies the file behind a file:// or content://
 * Uri to its place under <app files dir>/firebase-storage on a worker thread, then completes a
 * real play-services-tasks Task on the main looper. Holds only what the app calls.
 */
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UploadTask {

    /** The result of a finished upload (the app reads nothing from it). */
    public static class TaskSnapshot {
        TaskSnapshot() {
        }
    }

    private final TaskCompletionSource<TaskSnapshot> source = new TaskCompletionSource<>();

    UploadTask(final File target, final Uri uri) {
        final Context context = FirebaseApp.getInstance().getApplicationContext();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                Exception failure = null;
                try {
                    copy(context, uri, target);
                } catch (Exception e) {
                    failure = e;
                }
                final Exception result = failure;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            source.setResult(new TaskSnapshot());
                        } else {
                            source.setException(result);
                        }
                    }
                });
            }
        }, "firebase-storage-upload");
        worker.start();
    }

    /** listener.onComplete runs on the main thread once the upload has succeeded or failed. */
    public Task<TaskSnapshot> addOnCompleteListener(OnCompleteListener<TaskSnapshot> listener) {
        return source.getTask().addOnCompleteListener(listener);
    }

    private static void copy(Context context, Uri uri, File target) throws IOException {
        if (uri == null) {
            throw new FileNotFoundException("no file to upload");
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        InputStream in = "file".equals(uri.getScheme())
                ? new FileInputStream(uri.getPath())
                : context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException("cannot open " + uri);
        }
        File partial = new File(target.getPath() + ".part");
        try (InputStream input = in; OutputStream out = new FileOutputStream(partial)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            partial.delete();
            throw e;
        }
        if (!partial.renameTo(target)) {
            partial.delete();
            throw new IOException("cannot store " + target);
        }
    }
}
