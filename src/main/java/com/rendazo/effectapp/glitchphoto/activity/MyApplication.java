/*
 * An application class whose onCreate only calls AdApplication's onCreate.
 */
package com.rendazo.effectapp.glitchphoto.activity;

import androidx.appcompat.app.AdApplication;

public class MyApplication extends AdApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
