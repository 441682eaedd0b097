/*
 * Application subclass whose onCreate only calls through to the superclass.
 */
package com.soldelor;

import android.app.Application;

public class MyApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
