package com.sydanex.ambrish.utils;

/**
 * App-wide values. PARTID and CATEID hold the part the user opened; the home screen sets both
 * before CategoryListActivity starts.
 */
public class Constant {

    public static String PARTID = "1";
    public static String CATEID = "1";

    // Session keys used by SessionManager
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_USER_FNAME = "fname";
    public static final String KEY_USER_LNAME = "lname";
    public static final String KEY_USER_PHONE = "phone";
    public static final String KEY_USER_EMAIL = "email";
}
