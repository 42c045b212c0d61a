/*
 * Holds a static setup hook whose body is empty, so calls have no effect.
 */
package com.rendazo.effectapp.glitchphoto.activity;

import android.content.Context;

public class NativeLoader {

    public static void native_setup(Context object) {
    }
}
