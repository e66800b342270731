package com.belraTec.androidapp.HealersHand;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Named in the manifest. Fresco must be initialised before any layout with a SimpleDraweeView is
 * inflated (the chat rows).
 */
public class HealersHandApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
    }
}
