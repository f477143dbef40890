/*
 * Application subclass that publishes itself through a static field, caches the application
 * context in onCreate and registers the FontAwesome module with Iconify so icon fonts can be
 * drawn.
 */
package com.ralrivo.apps.config;

import android.app.Application;
import android.content.Context;

import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;

public class AppDelegate extends Application {
    private Context context;
    private static AppDelegate instance;

    public Context getContext() {
        return context;
    }

    /**
     * Returns null until onCreate has run, so PrefsStore and other callers depend on the
     * application having started.
     */
    public static synchronized AppDelegate getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();

        // enabled iconic font
        Iconify.with(new FontAwesomeModule());
    }
}
