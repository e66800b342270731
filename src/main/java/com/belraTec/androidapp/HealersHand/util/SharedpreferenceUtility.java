package com.belraTec.androidapp.HealersHand.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the "HealersHand" preferences that LoginActivity writes (userid, currentuserid,
 * currentUser, userimg, useremail, userphone).
 */
public class SharedpreferenceUtility {

    private static SharedpreferenceUtility instance;
    private Context context;

    private SharedpreferenceUtility() {
    }

    /**
     * One instance; it reads through the application context of the latest caller, so a new
     * Application (a test, a restarted process) never sees an old one's preferences.
     */
    public static synchronized SharedpreferenceUtility getInstance(Context context) {
        if (instance == null) {
            instance = new SharedpreferenceUtility();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * Returns "" when the key was never written.
     */
    public String getString(String key) {
        SharedPreferences preferences = context.getSharedPreferences("HealersHand", Context.MODE_PRIVATE);
        return preferences.getString(key, "");
    }
}
