/*
 * Lazily creates one shared instance under the class lock, and printLog forwards each tag and
 * message to Android's debug log.
 */
package com.sydanex.ambrish.utils;

import android.util.Log;

/**
 * Single shared logger that writes debug messages.
 */
public class Mylogger {

    private static Mylogger instance;

    private Mylogger() {
    }

    public static synchronized Mylogger getInstance() {
        if (instance == null) {
            instance = new Mylogger();
        }
        return instance;
    }

    public void printLog(String tag, String msg) {
        Log.d(tag, msg);
    }
}
