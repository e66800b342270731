package com.belraTec.androidapp.HealersHand;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.BackendServer;

/** Starts the stand-in backend once, points the app's settings at it, and waits on the main looper. */
public final class AppTestSupport {

    private static BackendServer server;

    private AppTestSupport() {
    }

    public static synchronized BackendServer server() {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("healershand.api.url", server.baseUrl());
            System.setProperty("healershand.fcm.url", server.fcmUrl());
        }
        return server;
    }

    /**
     * With on, the API setting points at a path the stand-in does not serve, so every call gets an
     * HTTP error status and a null body; with off, back at the stand-in. Tests turn it off in finally.
     */
    public static void serverErrors(boolean on) {
        System.setProperty("healershand.api.url", server().baseUrl() + (on ? "missing/" : ""));
    }

    /** The preferences that LoginActivity writes for a signed-in user. */
    public static void signIn(String userid, String name) {
        server();
        RuntimeEnvironment.getApplication().getSharedPreferences("HealersHand", Context.MODE_PRIVATE).edit()
                .putString("userid", userid).putString("currentuserid", userid)
                .putString("currentUser", name).commit();
    }

    /** Runs the main looper until the condition holds, failing after five seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every shown text of a view tree, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            } else if (hint != null && hint.length() > 0) {
                out.add(hint.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
