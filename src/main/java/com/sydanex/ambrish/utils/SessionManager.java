/*
 * Stores the signed-in user in the private "ielts_session" preferences file under the
 * Constant.KEY_USER_* keys, plus a logged-in flag. createLoginSession writes every field and the
 * flag together. updateUserDetail rewrites only the names and phone, leaving the id, email and
 * flag as they were. Readers return null for keys never written, and isLoggedIn returns false.
 */
package com.sydanex.ambrish.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Keeps the signed-in user in a private SharedPreferences file.
 */
public class SessionManager {

    private static final String PREF_NAME = "ielts_session";
    private static final String KEY_IS_LOGGED_IN = "is_logged_in";

    private SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores the user's details and marks the session as logged in.
     */
    public void createLoginSession(String id, String fname, String lname, String email, String phone) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(KEY_IS_LOGGED_IN, true);
        editor.putString(Constant.KEY_USER_ID, id);
        editor.putString(Constant.KEY_USER_FNAME, fname);
        editor.putString(Constant.KEY_USER_LNAME, lname);
        editor.putString(Constant.KEY_USER_EMAIL, email);
        editor.putString(Constant.KEY_USER_PHONE, phone);
        // apply writes to memory at once and to disk in the background, so reads through these
        // preferences see the values immediately.
        editor.apply();
    }

    public boolean isLoggedIn() {
        return pref.getBoolean(KEY_IS_LOGGED_IN, false);
    }

    public String getUserID() {
        return pref.getString(Constant.KEY_USER_ID, null);
    }

    /**
     * Returns id, first name, last name, phone and email under the Constant.KEY_USER_* keys.
     */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        // A key never stored maps to null instead of being left out, so the map always has five
        // entries.
        user.put(Constant.KEY_USER_ID, pref.getString(Constant.KEY_USER_ID, null));
        user.put(Constant.KEY_USER_FNAME, pref.getString(Constant.KEY_USER_FNAME, null));
        user.put(Constant.KEY_USER_LNAME, pref.getString(Constant.KEY_USER_LNAME, null));
        user.put(Constant.KEY_USER_PHONE, pref.getString(Constant.KEY_USER_PHONE, null));
        user.put(Constant.KEY_USER_EMAIL, pref.getString(Constant.KEY_USER_EMAIL, null));
        return user;
    }

    public void updateUserDetail(String fname, String lname, String phone) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(Constant.KEY_USER_FNAME, fname);
        editor.putString(Constant.KEY_USER_LNAME, lname);
        editor.putString(Constant.KEY_USER_PHONE, phone);
        editor.apply();
    }
}
