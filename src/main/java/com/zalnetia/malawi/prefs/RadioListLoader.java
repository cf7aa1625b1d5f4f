/*
 * Reads back a station list that was stored as JSON under a key in the default shared preferences,
 * which is the form RadioListSaver writes.
 */
package com.zalnetia.malawi.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalnetia.malawi.RadioItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

public class RadioListLoader {
    public static String segmentOne = "ora" + "ge";
    public static String segmentTwo = "su19/";

    // Reads a radio list stored as JSON in the default shared preferences.
    public static Collection<? extends RadioItem> load(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // If nothing is stored under the key, jsonRadios is null and Gson returns null, so callers
        // get null rather than an empty list.
        String jsonRadios = prefs.getString(key, null);
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // RadioItem objects.
        Type radioListType = new TypeToken<ArrayList<RadioItem>>(){}.getType();
        return new Gson().fromJson(jsonRadios, radioListType);
    }
}
