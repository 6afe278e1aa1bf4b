/*
 * Writes a playlist and the index to play into the private preferences file named by STORAGE.
 * storeAudio serializes the whole list to one JSON string with Gson, replacing any earlier list.
 * storeAudioIndex stores the index separately, and nothing ties the index to the list's size.
 */
package com.sydanex.ambrish.utils.audioplayer;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Saves the playlist (as JSON) and the index to play in a private SharedPreferences file.
 */
public class StorageUtil {

    private static final String STORAGE = "com.sydanex.ambrish.STORAGE";
    private static final String KEY_AUDIO_LIST = "audioArrayList";
    private static final String KEY_AUDIO_INDEX = "audioIndex";

    private Context context;

    public StorageUtil(Context context) {
        this.context = context;
    }

    public void storeAudio(ArrayList<Audio> arrayList) {
        SharedPreferences preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
        String json = new Gson().toJson(arrayList);
        preferences.edit().putString(KEY_AUDIO_LIST, json).apply();
    }

    public void storeAudioIndex(int index) {
        SharedPreferences preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
        preferences.edit().putInt(KEY_AUDIO_INDEX, index).apply();
    }
}
