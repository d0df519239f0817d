/*
 * Application subclass that, when the process starts, stores itself in a static field for code
 * without a context, as Prefs does, and loads five OpenSans typefaces from the assets into public
 * static fields.
 */
package com.prilezo.utils;

import android.app.Application;
import android.graphics.Typeface;

/**
 * Application: keeps the instance for code without a context and loads the OpenSans typefaces
 * once.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    public static Typeface fontRegular, fontBold, fontCondBold, fontItalic, fontSemiBold;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first; getInstance returns null until onCreate has run.
        instance = this;
        // Each face is read from the assets once, so later code reuses these objects instead of
        // loading the files again.
        fontRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        fontBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf");
        fontCondBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-CondBold.ttf");
        fontItalic = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Italic.ttf");
        fontSemiBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
    }
}
