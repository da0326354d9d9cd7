package com.fm.openinstall;

import android.util.Log;

/** Stand-in for the OpenInstall attribution SDK, which can't be had here: it only logs the report. */
public class OpenInstall {
    public static void reportRegister() {
        Log.i("OpenInstall", "reportRegister");
    }
}
