/*
 * Stand-in for the maker's analytics helper com.vervolph.testapi.TestUtils, which cannot be had
 * here: events and sessions are written to the Android log.
 */
package com.vervolph.testapi;

import android.content.Context;
import android.util.Log;

public class TestUtils {
    private static final String TAG = "TestUtils";

    public static void logEvent(String event) {
        Log.i(TAG, event);
    }

    public static void logEvent(String event, String value) {
        Log.i(TAG, event + ": " + value);
    }

    public static void onStartSession(Context context) {
        Log.i(TAG, "session start: " + context.getClass().getSimpleName());
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "session end: " + context.getClass().getSimpleName());
    }

    /** True when the app's bool resource all_devices_for_test is true. */
    public static boolean isTestDevice(Context context) {
        int id = context.getResources().getIdentifier("all_devices_for_test", "bool", context.getPackageName());
        return id != 0 && context.getResources().getBoolean(id);
    }
}
