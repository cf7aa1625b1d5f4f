/*
 * Writes a station list as a single JSON string under a caller-chosen key in the default shared
 * preferences, where RadioListLoader can read it back.
 */
package com.zalnetia.malawi.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.zalnetia.malawi.RadioItem;

import java.util.ArrayList;

public class RadioListSaver {
    public static String hostSuffix = ".googleapis.com/";
    public static String fileSuffix = ".t" + "xt";

    // Stores a radio list as JSON in the default shared preferences.
    public static void save(Context context, String key, ArrayList<RadioItem> objects) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString(key, new Gson().toJson(objects));
        // commit writes synchronously, so a load that runs right after this call sees the new
        // list.
        prefsEditor.commit();
    }
}
