package com.belraTec.androidapp.HealersHand;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric has no native library dir, so SoLoader.init would throw inside Fresco.initialize:
 * init does nothing and native loads fail as they would without the library.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    public static void init(Context context, int flags) {
    }

    @Implementation
    public static boolean loadLibrary(String shortName, int loadFlags) {
        throw new UnsatisfiedLinkError(shortName);
    }
}
