package com.tds.common.log;

import android.util.Log;

/**
 * Stand-in for the common library's logger: writes errors to the Android log under its name.
 */
public class Logger {
    private final String name;

    private Logger(String name) {
        this.name = name;
    }

    public static Logger get(String name) {
        return new Logger(name);
    }

    public void e(String tag, Throwable throwable) {
        Log.e(name, tag, throwable);
    }

    public void e(String tag, String message) {
        Log.e(name, tag + ": " + message);
    }
}
