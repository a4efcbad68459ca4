/*
 * Initializes ShareHelper once per process, before any activity starts.
 */
package com.raltator.nezhalabs.book01;

import android.app.Application;

import com.raltator.nezhalabs.book01.b.ShareHelper;

public class NzApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ShareHelper.init();
    }

}
